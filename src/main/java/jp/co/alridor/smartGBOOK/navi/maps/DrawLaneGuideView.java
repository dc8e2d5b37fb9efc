/*
 * Draws a horizontal row of lane-guidance cells, one per entering lane, each with a colored
 * background, turn arrows in a lit (white) or unlit (gray) form, optional lane-add or lane-drop
 * markings, and dotted dividers between cells. Setup runs in a fixed order: setEnterLaneNum
 * allocates one DrawKind set per lane, then addLane fills those sets, and the setters record the
 * add and drop totals, scale, start point and narrow-mode flag. When the framework calls onDraw,
 * it scales the canvas, works out each cell's X, and calls the private helpers in a fixed order,
 * so later shapes cover earlier ones. All helpers share two Paint objects and the
 * BACK_GROUND_WIDTH_INNER width chosen at the start of onDraw, so each helper sets its own color,
 * style and stroke before drawing.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.EnumSet;

/** タイトルの説明
 * タイトル：DrawLaneGuideView
 */
public class DrawLaneGuideView extends View {

    /**
     * 矢印横、横幅
     */
    private static final float ARROW_WIDTH = 6;

    /**
     * 背景横幅
     */
    public static final float BACK_GROUND_WIDTH = 34;
    
    /**
     * 枠内に収まらないときに使える幅
     * 基本は 34
     */
    private float BACK_GROUND_WIDTH_INNER;
    
    /**
     * 背景縦幅
     */
    public static final float BACK_GROUND_HEIGHT = 46;
    
    /**
     * 矢印の茎、横幅
     */
    private static final float ARROW_BUTTOM_WIDTH = 4;

    /**
     * 横、縦幅
     */
    private static final float HORIZONTAL_ARROW_HEIGHT = 19;

    /**
     * 矢印上部境界
     */
    private static final float ARROW_TOP_PADDING = 2;

    /**
     * 矢印縦、縦幅
     */
    private static final float ARROW_HEIGHT = 40;
    
    /**
     * ＵＴ ーン、上部上昇値 (ＵＴ ーンの縦幅は　30) 
     */
    private static final float ARROW_U_TURN_TOP = 30;

    /**
     * 矢印縦横、矢印の頭の高さ
     */
    private static final float ARROW_HEAD_HEIGHT = 12;
    
    /**
     * 斜め、上部境界
     */
    private static final float DIAGONALLY_ARROW_TOP_PADDING = 4;

    /**
     * 斜め後ろ、上部境界
     */
    private static final float BACK_DIAGONALLY_ARROW_TOP_PADDING = 20;

    /**
     * 斜め、縦幅(矢印ヘッド含む)
     */
    private static final float DIAGONALLY_ARROW_HEIGHT = 29;

    /**
     * 斜め後ろ、縦幅(矢印ヘッド含む)
     */
    private static final float BACK_DIAGONALLY_ARROW_HEIGHT = 42;

    /**
     * 斜め、縦線の開始位置
     */
    private static final float DIAGONALLY_ARROW_REST_HEIGHT = 24;

    /**
     * 斜め後ろ、調整値
     */
    private static final float BACK_DIAGONALLY_ARROW_ADJUSTED = 2;

    /**
     * 左車線増加線、下の余白
     */
    private static final float INCREASE_LANE_UP_PADDING = 3;

    /**
     * 左車線増加減、左上の線のy値
     */
    private static final float INCREASE_LANE_UP_LINE_POS = 28;

    /**
     * 左車線増加減、左右の線
     */
    private static final float INCREASE_LANE_HORIZONTAL_POS = 38;

    /**
     * 左車線増加減、下の余白
     */
    private static final float INCREASE_LANE_DOWN_PADDING = 6;

    /**
     * 車線増加線、線の太さ
     */
    private static final float STROKE_WIDTH = 3;

    /**
     * 左車線増加減、左下上昇幅
     */
    private static final float INCREASE_LANE_SLANTING_UP_PADDING = 8;

    /**
     * 左車線減少、上の線
     */
    private static final float DECREASE_LANE_UP_LINE = 6;
    
    /**
     * 左車線減少、上の線の倍数
     */
    private static final float DECREASE_LANE_UP_LINE_MULTIPLE = 5;

    /**
     * 左車線減少、中の線
     */
    private static final float DECREASE_LANE_DOWN_LINE = 15;

    /**
     * 左車線減少、中の線の倍数
     */
    private static final float DECREASE_LANE_DOWN_LINE_MULTIPLE = 11;

    /**
     * 左車線減少、右方向の余白
     */
    private static final float DECREASE_LANE_DOWN_PADDING_R = 28;

    /**
     * 左車線減少、左方向の余白   
     */ 
    private static final float DECREASE_LANE_DOWN_PADDING_L = 6;

    /**
     * 左車線減少、矢印上部余白   
     */ 
    private static final float DECREASE_LANE_ARROW_TOP_PADDING = 14;

    /**
     * 左車線減少、矢印下部余白   
     */ 
    private static final float DECREASE_LANE_BUTTOM_PADDING = 4;
    
    /**
     * 横の間の線の幅
     */
    private static final float DEVIDER_HEIGHT = 10;
    
    /**
     * 左車線減少線、点と点の最小幅
     */
    private static final float BASIS_HEIGHT = BACK_GROUND_HEIGHT - 1;
    
    /**
     * 描画の種類
     *
     */
    public enum DrawKind {

        /** onDrawBackGround() 描画タイプON */
        BACK_GURAND_ON,
        /** onDrawBackGround() 描画タイプOFF */
        BACK_GURAND_OFF,
        /** onDrawStraight() 直進タイプON */
        STRAIGHT_ON,
        /** onDrawStraight() 直進タイプOFF */
        STRAIGHT_OFF,
        /** onDrawLeft() 左曲がりタイプON */
        LEFT_ON,
        /** onDrawLeft() 左曲がりタイプOFF */
        LEFT_OFF,
        /** onDrawRight() 右曲がりタイプON */
        RIGHT_ON,
        /** onDrawRight() 右曲がりタイプOFF */
        RIGHT_OFF,
        /** onDrawDiagonallyFrontLeft() 斜め左向曲がりタイプON */
        DIAGONALLY_FRONT_LEFT_ON,
        /** onDrawDiagonallyFrontLeft() 斜め左向曲がりタイプOFF */
        DIAGONALLY_FRONT_LEFT_OFF,
        /** onDrawDiagonallyFrontRight() 斜め右向曲がりタイプON */
        DIAGONALLY_FRONT_RIGHT_ON,
        /** onDrawDiagonallyFrontRight() 斜め右向曲がりタイプOFF */
        DIAGONALLY_FRONT_RIGHT_OFF,
        /** onDrawDiagonallyBackLeft() 斜め後ろ左向曲がりタイプON */
        DIAGONALLY_BACK_LEFT_ON,
        /** onDrawDiagonallyBackLeft() 斜め後ろ左向曲がりタイプOFF */
        DIAGONALLY_BACK_LEFT_OFF,
        /** onDrawDiagonallyBackRight() 斜め後ろ右向曲がりタイプON */
        DIAGONALLY_BACK_RIGHT_ON,
        /** onDrawDiagonallyBackRight() 斜め後ろ右向曲がりタイプOFF */
        DIAGONALLY_BACK_RIGHT_OFF,
        /** onDrawUturn() ＵＴ ーンタイプON */
        UTREN_ON,
        /** onDrawUturn() ＵＴ ーンタイプOFF */
        UTREN_OFF,

        /** 左車線パーン追加タイプON */
        LEFT_LANE_ADD,
        /** 左車線パーン引くタイプON */
        LEFT_LANE_DEL,
        /** 右車線パーン追加タイプON */
        RIGHT_LANE_ADD,
        /** 右車線パーン引くタイプON */
        RIGHT_LANE_DEL,                
    };
    
    /**
     * 入車線数
     */
    private int mEnterLaneNum;
    
    /**
     * 開始点X位置
     */
    private float mFirstDrawPointX;

    /**
     * 背景枠サイズフラグ
     */
    private boolean mBackGroundNotFitFlag;

    /**
     * 車線情報高さ
     */
    private float mLaneInfoHight;
    
    /**
     * 左車線増加数
     */
    private int mEnterLeftAddLaneNum;

    /**
     * 右車線増加数
     */
    private int mEnterRightAddLaneNum;

    /**
     * 左車線減少数
     */
    private int mEnterLeftReduceLaneNum;

    /**
     * 右車線減少数
     */
    private int mEnterRightReduceLaneNum;
    
    /**
     * 文字サイズの倍率
     */
    private float mScale;

    /***
     * 矢印ユーザーオフセットX
     */
    private int userOffsetX;

    /**
     * Shared fill paint for backgrounds, arrow heads, stems and dividers. Every helper sets its
     * anti-alias flag, style and color before drawing, because the previous helper leaves its own
     * settings on this object.
     */
    Paint paint = new Paint();
    /**
     * Shared stroke paint for the U-turn outline and the lane-add and lane-drop lines. Its stroke
     * width (4 for the U-turn, 3 elsewhere) and cap stay on the object between calls, so a helper
     * that does not set one of them inherits the last caller's value.
     */
    Paint paintLine = new Paint();
    
    /**
     * 描画の種類
     */
    EnumSet<DrawKind>[] mDrawKind;

    /**
     * コンストラクタ
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public DrawLaneGuideView(Context context, AttributeSet attrs) {
        // Starting state: no lanes, full-width cells, scale 1, zero user offset and a 45-unit lane
        // area. The Point_ and hight_padding fields give the column and row origins that testDraw
        // lays its sample sheet on.
        super(context, attrs);
        Point_001 = mLaneInfoHight;
        
        // Columns step right by one full 34-unit cell, so Point_00n = Point_001 + 34 * (n - 1).
        // For example, Point_003 is Point_001 + 68 and Point_009 is Point_001 + 272.
        Point_002 = Point_001 + BACK_GROUND_WIDTH;
        Point_003 = Point_001 + BACK_GROUND_WIDTH * 2;
        Point_004 = Point_001 + BACK_GROUND_WIDTH * 3;
        Point_005 = Point_001 + BACK_GROUND_WIDTH * 4;
        Point_006 = Point_001 + BACK_GROUND_WIDTH * 5;
        Point_007 = Point_001 + BACK_GROUND_WIDTH * 6;
        Point_008 = Point_001 + BACK_GROUND_WIDTH * 7;
        Point_009 = Point_001 + BACK_GROUND_WIDTH * 8;

        // Rows for the sample sheet step down by 50 units, which is a 46-unit cell plus a 4-unit
        // gap, starting 4 units from the top: 4, 54, 104, 154, 204.
        hight_padding1 = 4;
        hight_padding2 = 54;
        hight_padding3 = 104;
        hight_padding4 = 154;
        hight_padding5 = 204;
        userOffsetX = 0;
        mEnterLaneNum = 0;
        mBackGroundNotFitFlag = false;
        // Unscaled height of the lane area. onDraw centers the cells vertically in it, and
        // setHight divides by it to get mScale.
        mLaneInfoHight = 45;
        // Scale 1 makes drawing units equal to pixels until setHight is called.
        mScale = 1;
    }

    /**
     * Column origins used by testDraw. They are computed once in the constructor and never updated
     * afterwards.
     */
    float Point_001;
    float Point_002;
    float Point_003;
    float Point_004;
    float Point_005;
    float Point_006;
    float Point_007;
    float Point_008;    
    float Point_009;
    float hight_padding1;
    float hight_padding2;
    float hight_padding3;
    float hight_padding4;
    float hight_padding5;
    
    /**
     * Draws every registered lane from left to right. For each lane index, its DrawKind set
     * decides which helpers run, in this order: background, all unlit arrows, all lit arrows,
     * lane-add marks, lane-drop marks, and finally the divider on the cell's left edge. Later
     * drawing covers earlier drawing, so a lit arrow is painted over an unlit one in the same
     * cell. The U-turn and lane-drop helpers repaint the background before drawing, which hides
     * the arrows drawn before them.
     */
    @Override
    protected void onDraw(Canvas canvas) {        
        super.onDraw(canvas);
        
        // The scale is concatenated onto the canvas, so every coordinate below is in unscaled cell
        // units (34 by 46). With setHight(90), mScale is 2 and one cell covers 68 by 92 pixels on
        // screen.
        Matrix matrix = new Matrix();
        matrix.postScale(mScale, mScale); // 拡大率
        canvas.concat(matrix);
        
        // Vertical offset that centers a 46-unit cell in the 45-unit lane area: 45/2 - 46/2 =
        // -0.5, which Math.round turns into 0, so the cells start at the top edge.
        float Y = Math.round(mLaneInfoHight / 2 - BACK_GROUND_HEIGHT / 2);

        // In narrow mode the cells are half width, 17 instead of 34. Every helper reads this
        // field, so it has to be set here, before any helper runs in this pass.
        if(mBackGroundNotFitFlag){
            BACK_GROUND_WIDTH_INNER = BACK_GROUND_WIDTH / 2;
        }else{
            BACK_GROUND_WIDTH_INNER = BACK_GROUND_WIDTH;
        }
        
        // Running counts of lanes already drawn with each add or drop kind in this pass. Comparing
        // a count with the configured total selects the first, middle or last piece of a marking
        // that spans several lanes. The counts restart at 0 on every onDraw.
        int leftAddLaneNumCount = 0;
        int rightAddLaneNumCount = 0;
        int leftReduceLaneNumCount = 0;
        int rightReduceLaneNumCount = 0;
        
        // The loop bound is the lane count from setEnterLaneNum, so mDrawKind must hold at least
        // that many sets. With a count of 0, nothing is drawn.
        for(int i = 0; i < mEnterLaneNum; i++){
            
            // Cells sit side by side with no gaps. With a first point of 10 at full width, lane 2
            // starts at 10 + 2*34 = 78; in narrow mode it starts at 10 + 2*17 = 44.
            float X = (i * BACK_GROUND_WIDTH_INNER) + mFirstDrawPointX;
            
            // isOpen carries the cell's lit or unlit background into the add and drop markings so
            // their colors match the cell. isline decides whether a divider is drawn at the left
            // edge.
            boolean isOpen = false;
            boolean isline = false;
            
            // 背景点灯状態か判断
            if(mDrawKind[i].contains(DrawKind.BACK_GURAND_ON)){
                // A lit background turns on both the divider and the lit (blue and white) colors
                // for the markings drawn later in this cell.
                onDrawBackGround(canvas, X, Y, true);
                isline = true;
                isOpen = true;
            }
            // 背景消灯状態か判断
            if(mDrawKind[i].contains(DrawKind.BACK_GURAND_OFF)){
                // The unlit check runs after the lit one. If a lane carries both background kinds,
                // the cell ends up dark gray and isOpen is false.
                onDrawBackGround(canvas, X, Y, false);
                isline = true;
                isOpen = false;
            }
            // Unlit arrows go first so that lit arrows in the same lane are painted over them. A
            // lane can combine several arrows, for example an unlit left turn under a lit straight
            // arrow.
            if(mDrawKind[i].contains(DrawKind.STRAIGHT_OFF)){
                onDrawStraight(canvas, X, Y, false);
            }
            if(mDrawKind[i].contains(DrawKind.LEFT_OFF)){
                onDrawLeft(canvas, X, Y, false);
            }
            if(mDrawKind[i].contains(DrawKind.RIGHT_OFF)){
                onDrawRight(canvas, X, Y, false);
            }
            if(mDrawKind[i].contains(DrawKind.DIAGONALLY_FRONT_LEFT_OFF)){
                onDrawDiagonallyFrontLeft(canvas, X, Y, false);
            }
            if(mDrawKind[i].contains(DrawKind.DIAGONALLY_FRONT_RIGHT_OFF)){
                onDrawDiagonallyFrontRight(canvas, X, Y, false);
            }
            if(mDrawKind[i].contains(DrawKind.DIAGONALLY_BACK_LEFT_OFF)){
                onDrawDiagonallyBackLeft(canvas, X, Y, false);
            }
            if(mDrawKind[i].contains(DrawKind.DIAGONALLY_BACK_RIGHT_OFF)){
                onDrawDiagonallyBackRight(canvas, X, Y, false);
            }
            if(mDrawKind[i].contains(DrawKind.UTREN_OFF)){
                // onDrawUturn repaints the cell background before drawing its own shape, which
                // covers the unlit arrows drawn above. This branch also turns on the divider when
                // no background kind is set.
                onDrawUturn(canvas, X, Y, false);
                isline = true;
            }
            
            if(mDrawKind[i].contains(DrawKind.STRAIGHT_ON)){
                onDrawStraight(canvas, X, Y, true);
            }
            if(mDrawKind[i].contains(DrawKind.LEFT_ON)){
                onDrawLeft(canvas, X, Y, true);
            }
            if(mDrawKind[i].contains(DrawKind.RIGHT_ON)){
                onDrawRight(canvas, X, Y, true);
            }
            if(mDrawKind[i].contains(DrawKind.DIAGONALLY_FRONT_LEFT_ON)){
                onDrawDiagonallyFrontLeft(canvas, X, Y, true);
            }
            if(mDrawKind[i].contains(DrawKind.DIAGONALLY_FRONT_RIGHT_ON)){
                onDrawDiagonallyFrontRight(canvas, X, Y, true);
            }
            if(mDrawKind[i].contains(DrawKind.DIAGONALLY_BACK_LEFT_ON)){
                onDrawDiagonallyBackLeft(canvas, X, Y, true);
            }
            if(mDrawKind[i].contains(DrawKind.DIAGONALLY_BACK_RIGHT_ON)){
                onDrawDiagonallyBackRight(canvas, X, Y, true);
            }
            if(mDrawKind[i].contains(DrawKind.UTREN_ON)){
                // The lit U-turn repaints the background as well, so it hides every arrow drawn
                // earlier in this cell, lit or unlit.
                onDrawUturn(canvas, X, Y, true);
                isline = true;
            }
            
            // Lane-add markings. A single added lane gets a self-contained bracket. Several added
            // lanes get a first piece, middle pieces and a last piece whose lines meet at the cell
            // edges. For example, with mEnterLeftAddLaneNum = 3 and three flagged lanes, counts 0,
            // 1 and 2 select the piece with the slant, the plain bar, and the piece ending in a
            // vertical line.
            if(mDrawKind[i].contains(DrawKind.LEFT_LANE_ADD)){
            	
                if(mEnterLeftAddLaneNum == 1){
                    onDrawLeftLaneIncrease(canvas, X, Y, isOpen);                    
                }else{
                    // A last piece is chosen only when the count reaches the configured total
                    // minus 1. If fewer lanes are flagged than the total says, the marking ends on
                    // a middle piece.
                    if(leftAddLaneNumCount == 0){
                        onDrawLaneIncreaseEndPointLeft(canvas, X, Y, isOpen);                            
                    }else if(leftAddLaneNumCount == mEnterLeftAddLaneNum - 1 ){
                        onDrawLaneIncreaseStartPointLeft(canvas, X, Y, isOpen);                            
                    }else{
                        onDrawLaneIncreaseMiddlePoint(canvas, X, Y, isOpen);                            
                    }                
                }
                
                // The count goes up after drawing, so the next flagged lane sees the next
                // position.
                leftAddLaneNumCount++;
            }
            
            // Lane-drop markings use the same single, first, middle or last selection. Each drop
            // helper repaints the whole cell and draws its own lowered straight arrow, covering
            // every arrow drawn earlier in this cell.
            if(mDrawKind[i].contains(DrawKind.LEFT_LANE_DEL)){
            	
                if(mEnterLeftReduceLaneNum == 1){
                    onDrawLeftLaneDecrease(canvas, X, Y, isOpen);
                }else{   
                    // For left drops, the first flagged lane gets the corner piece with its
                    // vertical near the left side. The last flagged lane gets the piece whose line
                    // slants in from the cell top.
                    if(leftReduceLaneNumCount == 0){
                        onDrawLaneDecreaseEndPointLeft(canvas, X, Y, isOpen);                            
                    }else if (leftReduceLaneNumCount == mEnterLeftReduceLaneNum -1 ){
                        onDrawLaneDecreaseStartPointLeft(canvas, X, Y, isOpen);                            
                    }else{
                        onDrawLaneDecreaseMiddlePoint(canvas, X, Y, isOpen);                            
                    }                
                }
                
                leftReduceLaneNumCount++;
            }
            
            // Right adds are mirrored. The first flagged lane gets the piece with the vertical
            // near its left side, and the last gets the piece with the slant on its right, so the
            // bracket opens toward the right.
            if(mDrawKind[i].contains(DrawKind.RIGHT_LANE_ADD)){
            	
                // 増設車線位置決定
                if(mEnterRightAddLaneNum == 1){
                    // 増設車線表示
                    onDrawRightLaneIncrease(canvas, X, Y, isOpen);                    
                }else{
                    // 先頭
                    if(rightAddLaneNumCount == 0){
                        onDrawLaneIncreaseStartPointRight(canvas, X, Y, isOpen);                            
                    }else if (rightAddLaneNumCount == mEnterRightAddLaneNum -1 ){
                        onDrawLaneIncreaseEndPointRight(canvas, X, Y, isOpen);                            
                    }else{
                        onDrawLaneIncreaseMiddlePoint(canvas, X, Y, isOpen);                            
                    }                
                }                
                rightAddLaneNumCount++;
            }
            
            // For right drops, the first flagged lane gets the piece whose line slants down to its
            // right edge. The last gets the piece that ends in a vertical near its right side.
            if(mDrawKind[i].contains(DrawKind.RIGHT_LANE_DEL)){
            	
                if(mEnterRightReduceLaneNum == 1){
                    onDrawRightLaneDecrease(canvas, X, Y, isOpen);                    
                }else{
                    if(rightReduceLaneNumCount == 0){
                        onDrawLaneDecreaseStartPointRight(canvas, X, Y, isOpen);
                    }else if(rightReduceLaneNumCount == mEnterRightReduceLaneNum -1 ){
                        onDrawLaneDecreaseEndPointRight(canvas, X, Y, isOpen);
                    }else{
                        onDrawLaneDecreaseMiddlePoint(canvas, X, Y, isOpen);
                    }
                }
                rightReduceLaneNumCount++;
            }
            
            // The divider sits one unit left of the cell's X, so its 2-unit width straddles the
            // boundary with the previous lane. Lane 0 has no left neighbor, so it never gets a
            // divider.
            if(i > 0 && i < mEnterLaneNum && isline){
                onDrawLine(canvas, X - 1, Y);
            }
        }
    }

    /**
     * Draws a fixed sample sheet of the shapes: up to nine columns at the Point_ positions and
     * five rows at the hight_padding offsets. Each cell gets a background plus one or more arrows
     * or add and drop pieces, and the sheet ends with the dividers between columns. The cell width
     * comes from whatever BACK_GROUND_WIDTH_INNER holds when this runs.
     */
    private void testDraw(Canvas canvas) {

        // 第一行目
        onDrawBackGround(canvas, Point_001, hight_padding1, true);
        onDrawStraight(canvas, Point_001, hight_padding1, true);

        onDrawBackGround(canvas, Point_002, hight_padding1, false);
        onDrawStraight(canvas, Point_002, hight_padding1, false);

        onDrawBackGround(canvas, Point_003, hight_padding1, true);
        onDrawDiagonallyFrontLeft(canvas, Point_003, hight_padding1, true);

        onDrawBackGround(canvas, Point_004, hight_padding1, false);
        onDrawDiagonallyFrontLeft(canvas, Point_004, hight_padding1, false);

        onDrawBackGround(canvas, Point_005, hight_padding1, true);
        onDrawLeft(canvas, Point_005, hight_padding1, true);

        onDrawBackGround(canvas, Point_006, hight_padding1, false);
        onDrawLeft(canvas, Point_006, hight_padding1, false);

        onDrawBackGround(canvas, Point_007, hight_padding1, true);
        onDrawDiagonallyFrontRight(canvas, Point_007, hight_padding1, true);

        onDrawBackGround(canvas, Point_008, hight_padding1, false);
        onDrawDiagonallyFrontRight(canvas, Point_008, hight_padding1, false);

        onDrawBackGround(canvas, Point_009, hight_padding1, true);
        onDrawRight(canvas, Point_009, hight_padding1, true);

        // 第二行目
        onDrawBackGround(canvas, Point_001, hight_padding2, false);
        onDrawRight(canvas, Point_001, hight_padding2, false);

        onDrawBackGround(canvas, Point_002, hight_padding2, true);
        onDrawLeft(canvas, Point_002, hight_padding2, false);
        onDrawStraight(canvas, Point_002, hight_padding2, true);
        // Neighboring columns pair a first piece with a last piece, so the multi-lane add lines
        // can be seen joining across the shared cell edge.
        onDrawLaneIncreaseEndPointLeft(canvas, Point_002, hight_padding2, true);

        onDrawBackGround(canvas, Point_003, hight_padding2, true);
        onDrawStraight(canvas, Point_003, hight_padding2, true);
        onDrawLaneIncreaseStartPointLeft(canvas, Point_003, hight_padding2, true);

        // 閉じている車線
        onDrawBackGround(canvas, Point_004, hight_padding2, false);
        onDrawStraight(canvas, Point_004, hight_padding2, false);
        onDrawLaneIncreaseEndPointLeft(canvas, Point_004, hight_padding2, false);

        onDrawBackGround(canvas, Point_005, hight_padding2, false);
        onDrawStraight(canvas, Point_005, hight_padding2, false);
        onDrawLaneIncreaseStartPointLeft(canvas, Point_005, hight_padding2, false);

        // 右車線追加
        onDrawBackGround(canvas, Point_006, hight_padding2, true);
        onDrawStraight(canvas, Point_006, hight_padding2, false);
        onDrawRight(canvas, Point_006, hight_padding2, true);
        onDrawLaneIncreaseStartPointRight(canvas, Point_006, hight_padding2, true);

        onDrawBackGround(canvas, Point_007, hight_padding2, true);
        onDrawStraight(canvas, Point_007, hight_padding2, true);
        onDrawLaneIncreaseMiddlePoint(canvas, Point_007, hight_padding2, true);

        // 右車線追加+ON
        onDrawBackGround(canvas, Point_008, hight_padding2, true);
        onDrawStraight(canvas, Point_008, hight_padding2, true);
        onDrawRight(canvas, Point_008, hight_padding2, true);
        onDrawLaneIncreaseMiddlePoint(canvas, Point_008, hight_padding2, true);

        onDrawBackGround(canvas, Point_009, hight_padding2, true);
        onDrawDiagonallyFrontRight(canvas, Point_009, hight_padding2, false);
        onDrawStraight(canvas, Point_009, hight_padding2, true);
        onDrawLaneIncreaseEndPointRight(canvas, Point_009, hight_padding2, true);

        // 第三行目
        onDrawBackGround(canvas, Point_001, hight_padding3, false);
        onDrawStraight(canvas, Point_001, hight_padding3, false);
        onDrawRight(canvas, Point_001, hight_padding3, false);
        onDrawLaneIncreaseStartPointRight(canvas, Point_001, hight_padding3, false);

        onDrawBackGround(canvas, Point_002, hight_padding3, false);
        onDrawStraight(canvas, Point_002, hight_padding3, false);
        onDrawRight(canvas, Point_002, hight_padding3, false);
        onDrawLaneIncreaseMiddlePoint(canvas, Point_002, hight_padding3, false);

        onDrawBackGround(canvas, Point_003, hight_padding3, false);
        onDrawStraight(canvas, Point_003, hight_padding3, false);
        onDrawRight(canvas, Point_003, hight_padding3, false);
        onDrawLaneIncreaseEndPointRight(canvas, Point_003, hight_padding3, false);

        onDrawBackGround(canvas, Point_004, hight_padding3, true);
        onDrawDiagonallyBackLeft(canvas, Point_004, hight_padding3, true);

        onDrawBackGround(canvas, Point_005, hight_padding3, false);
        onDrawDiagonallyBackLeft(canvas, Point_005, hight_padding3, false);

        onDrawBackGround(canvas, Point_006, hight_padding3, true);
        onDrawDiagonallyBackRight(canvas, Point_006, hight_padding3, true);

        onDrawBackGround(canvas, Point_007, hight_padding3, false);
        onDrawDiagonallyBackRight(canvas, Point_007, hight_padding3, false);

        onDrawBackGround(canvas, Point_008, hight_padding3, true);
        onDrawUturn(canvas, Point_008, hight_padding3, true);

        onDrawBackGround(canvas, Point_009, hight_padding3, false);
        onDrawUturn(canvas, Point_009, hight_padding3, false);

        // 第四行目
        onDrawBackGround(canvas, Point_001, hight_padding4, true);
        onDrawDiagonallyFrontLeft(canvas, Point_001, hight_padding4, false);
        onDrawDiagonallyBackLeft(canvas, Point_001, hight_padding4, false);
        onDrawRight(canvas, Point_001, hight_padding4, false);
        onDrawStraight(canvas, Point_001, hight_padding4, true);
        onDrawLeft(canvas, Point_001, hight_padding4, true);
        onDrawDiagonallyFrontRight(canvas, Point_001, hight_padding4, true);
        onDrawDiagonallyBackRight(canvas, Point_001, hight_padding4, true);

        // 左車線増設
        onDrawBackGround(canvas, Point_002, hight_padding4, true);
        onDrawLeft(canvas, Point_002, hight_padding4, false);
        onDrawStraight(canvas, Point_002, hight_padding4, true);
        onDrawLeftLaneIncrease(canvas, Point_002, hight_padding4, true);

        // 右車線増設
        onDrawBackGround(canvas, Point_003, hight_padding4, true);
        onDrawRight(canvas, Point_003, hight_padding4, false);
        onDrawStraight(canvas, Point_003, hight_padding4, true);
        onDrawRightLaneIncrease(canvas, Point_003, hight_padding4, true);

        // 左車線減少
        onDrawBackGround(canvas, Point_004, hight_padding4, true);
        onDrawStraight(canvas, Point_004, hight_padding4, true);
        onDrawLeftLaneDecrease(canvas, Point_004, hight_padding4, true);

        // 右車線減少
        onDrawBackGround(canvas, Point_005, hight_padding4, true);
        onDrawStraight(canvas, Point_005, hight_padding4, true);
        onDrawRightLaneDecrease(canvas, Point_001, hight_padding4, true);

        // 第五行目
        onDrawBackGround(canvas, Point_001, hight_padding5, true);
        onDrawStraight(canvas, Point_001, hight_padding5, true);
        onDrawLaneDecreaseEndPointLeft(canvas, Point_001, hight_padding5, true);

        onDrawBackGround(canvas, Point_002, hight_padding5, true);
        onDrawStraight(canvas, Point_002, hight_padding5, true);
        onDrawLaneDecreaseStartPointLeft(canvas, Point_002, hight_padding5, true);

        onDrawBackGround(canvas, Point_003, hight_padding5, true);
        onDrawStraight(canvas, Point_003, hight_padding5, true);        

        onDrawBackGround(canvas, Point_004, hight_padding5, true);
        onDrawStraight(canvas, Point_004, hight_padding5, true);

        onDrawBackGround(canvas, Point_005, hight_padding5, true);
        onDrawStraight(canvas, Point_005, hight_padding5, true);
        onDrawLaneDecreaseStartPointRight(canvas, Point_005, hight_padding5, true);

        onDrawBackGround(canvas, Point_006, hight_padding5, true);
        onDrawStraight(canvas, Point_006, hight_padding5, true);
        onDrawLaneDecreaseEndPointRight(canvas, Point_006, hight_padding5, true);

        // 線を引こう
        onDrawLine(canvas, Point_002 - 1, hight_padding1);
        onDrawLine(canvas, Point_003 - 1, hight_padding1);
        onDrawLine(canvas, Point_004 - 1, hight_padding1);
        onDrawLine(canvas, Point_005 - 1, hight_padding1);
        onDrawLine(canvas, Point_006 - 1, hight_padding1);
        onDrawLine(canvas, Point_007 - 1, hight_padding1);
        onDrawLine(canvas, Point_008 - 1, hight_padding1);
        onDrawLine(canvas, Point_009 - 1, hight_padding1);

        // Each row repeats the eight dividers at columns two through nine, placed one unit left of
        // the column start, the same offset onDraw uses.
        onDrawLine(canvas, Point_002 - 1, hight_padding2);
        onDrawLine(canvas, Point_003 - 1, hight_padding2);
        onDrawLine(canvas, Point_004 - 1, hight_padding2);
        onDrawLine(canvas, Point_005 - 1, hight_padding2);
        onDrawLine(canvas, Point_006 - 1, hight_padding2);
        onDrawLine(canvas, Point_007 - 1, hight_padding2);
        onDrawLine(canvas, Point_008 - 1, hight_padding2);
        onDrawLine(canvas, Point_009 - 1, hight_padding2);

        onDrawLine(canvas, Point_002 - 1, hight_padding3);
        onDrawLine(canvas, Point_003 - 1, hight_padding3);
        onDrawLine(canvas, Point_004 - 1, hight_padding3);
        onDrawLine(canvas, Point_005 - 1, hight_padding3);
        onDrawLine(canvas, Point_006 - 1, hight_padding3);
        onDrawLine(canvas, Point_007 - 1, hight_padding3);
        onDrawLine(canvas, Point_008 - 1, hight_padding3);
        onDrawLine(canvas, Point_009 - 1, hight_padding3);

        onDrawLine(canvas, Point_002 - 1, hight_padding4);
        onDrawLine(canvas, Point_003 - 1, hight_padding4);
        onDrawLine(canvas, Point_004 - 1, hight_padding4);
        onDrawLine(canvas, Point_005 - 1, hight_padding4);
        onDrawLine(canvas, Point_006 - 1, hight_padding4);
        onDrawLine(canvas, Point_007 - 1, hight_padding4);
        onDrawLine(canvas, Point_008 - 1, hight_padding4);
        onDrawLine(canvas, Point_009 - 1, hight_padding4);        

        onDrawLine(canvas, Point_002 - 1, hight_padding5);
        onDrawLine(canvas, Point_003 - 1, hight_padding5);
        onDrawLine(canvas, Point_004 - 1, hight_padding5);
        onDrawLine(canvas, Point_005 - 1, hight_padding5);
        onDrawLine(canvas, Point_006 - 1, hight_padding5);
        onDrawLine(canvas, Point_007 - 1, hight_padding5);
        onDrawLine(canvas, Point_008 - 1, hight_padding5);
        onDrawLine(canvas, Point_009 - 1, hight_padding5);
    }

    /** 背景を表示するオブジェクトを描画する処理です。 */
    private void onDrawBackGround(Canvas canvas, float posX, float posY, boolean isOpen) {
                
        // 点灯状態
        paint.setAntiAlias(true);
        // Fills one cell, from posX across the current cell width and 46 units down, in blue when
        // lit and dark gray when unlit. Every arrow and marking drawn afterwards sits on this
        // rectangle.
        paint.setStyle(Style.FILL_AND_STROKE);
        if (isOpen) {
            paint.setColor(Color.BLUE);
        } else {
            // 消灯状態
            paint.setColor(Color.DKGRAY);
        }
        
        // 背景の色
        canvas.drawRect(posX + 0, posY + 0, posX + BACK_GROUND_WIDTH_INNER, posY + BACK_GROUND_HEIGHT,
                paint);
    }

    /* 直角矢印表示処理 */
	private void onDrawStraight(Canvas canvas, float X, float Y, boolean isOpen) {
        
        // 描画設定初期化
        paint.setAntiAlias(true);
        // Straight arrow centered in the cell: a triangle head with its tip 2 units below the cell
        // top and a 12-unit-wide base 12 units lower, then a 4-unit stem from the head base down
        // to y 40. At full width the tip is at X+17 and the base spans X+11 to X+23.
        paint.setStyle(Style.FILL_AND_STROKE);
        if (isOpen) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.GRAY);
        }

        // 矢印の頭の作成
        Path path = new Path();
        /* 矢印の頭 */
        path.moveTo(X + BACK_GROUND_WIDTH_INNER / 2, Y + ARROW_TOP_PADDING);
        path.lineTo(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_WIDTH, Y
                + ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X + BACK_GROUND_WIDTH_INNER / 2 + ARROW_WIDTH, Y
                + ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        // The three points are not closed explicitly. The fill style still fills the region they
        // enclose, so the head appears as a solid triangle.
        canvas.drawPath(path, paint);

        // 矢印の茎の描画
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
    }

    /* 左斜め矢印 (左向き) */
    private void onDrawDiagonallyFrontLeft(Canvas canvas, float X, float Y, boolean isOpen) {
        
	 // 描画設定初期化
        paint.setAntiAlias(true);
        // Front-left arrow. A straight head and upper stem are built in the left quarter of the
        // cell, then turned by 315 degrees (45 counter-clockwise) about the point where the head
        // meets the stem, so the tip leans up and to the left. An unrotated center stem from y 24
        // to 40 forms the lower leg.
        paint.setStyle(Style.FILL_AND_STROKE);        
        // save and restore limit the rotation to the head and upper stem. Without the restore, the
        // center stem and every later helper would also be drawn rotated.
        canvas.save(); // 現在の状態を保存する
        // At full width the pivot is (X+8.5, Y+16), the middle of the head's base.
        canvas.rotate(315, X + (BACK_GROUND_WIDTH_INNER / 4), Y + DIAGONALLY_ARROW_TOP_PADDING +
                ARROW_HEAD_HEIGHT); // 矢印の回転
        
        if (isOpen) {
            paint.setColor(Color.WHITE);
        } else {
        	paint.setColor(Color.GRAY);
        }
        
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X + BACK_GROUND_WIDTH_INNER / 4, Y + DIAGONALLY_ARROW_TOP_PADDING);
        path.lineTo(X + BACK_GROUND_WIDTH_INNER / 4 - ARROW_WIDTH, Y + DIAGONALLY_ARROW_TOP_PADDING
                + ARROW_HEAD_HEIGHT);
        path.lineTo(X + BACK_GROUND_WIDTH_INNER / 4 + ARROW_WIDTH, Y + DIAGONALLY_ARROW_TOP_PADDING
                + ARROW_HEAD_HEIGHT);

        canvas.drawPath(path, paint);
        
        // 茎の部分
        canvas.drawRect(X + (BACK_GROUND_WIDTH_INNER / 4) - ARROW_BUTTOM_WIDTH / 2, Y
                + ARROW_HEAD_HEIGHT,
                X + (BACK_GROUND_WIDTH_INNER / 4) + ARROW_BUTTOM_WIDTH / 2, Y
                        + DIAGONALLY_ARROW_HEIGHT, paint);
        canvas.restore(); // 保存した状態を戻す

        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DIAGONALLY_ARROW_REST_HEIGHT, X
                + BACK_GROUND_WIDTH_INNER / 2 + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
    }

    /* 右斜め矢印 (右向き) */
    private void onDrawDiagonallyFrontRight(Canvas canvas, float X, float Y, boolean isOpen) {

        // 描画設定初期化
        paint.setAntiAlias(true);
        // Mirror of the front-left arrow. The head and upper stem sit at three quarters of the
        // cell width (X+25.5 at full width) and are turned 45 degrees clockwise about the head
        // base, so the tip leans up and to the right. They then join the same unrotated center
        // stem.
        paint.setStyle(Style.FILL_AND_STROKE);        
        canvas.save(); // 現在の状態を保存する
        canvas.rotate(45, X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4), Y
                + DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT); // 矢印の回転
        
        if (isOpen) {
            paint.setColor(Color.WHITE);
        } else {
        	paint.setColor(Color.GRAY);
        }
        
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4), Y
                + DIAGONALLY_ARROW_TOP_PADDING);
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4)
                - ARROW_WIDTH, Y + DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4)
                + ARROW_WIDTH, Y + DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        
        canvas.drawPath(path, paint);
        
        // 茎の部分
        canvas.drawRect(X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4)
                - ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEAD_HEIGHT, X
                + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4)
                + ARROW_BUTTOM_WIDTH / 2, Y + DIAGONALLY_ARROW_HEIGHT,
                paint);
        canvas.restore(); // 保存した状態を戻す

        canvas.drawRect(X + (BACK_GROUND_WIDTH_INNER / 2) - ARROW_BUTTOM_WIDTH / 2, Y
                + DIAGONALLY_ARROW_REST_HEIGHT, X
                + (BACK_GROUND_WIDTH_INNER / 2) + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
    }

    /* 左矢印(左曲がり) */
    private void onDrawLeft(Canvas canvas, float X, float Y, boolean isOpen) {
        
        // 描画設定初期化
        paint.setAntiAlias(true);
        // Left-turn arrow. It is a left-pointing triangle with its tip at X+2 on the cell's mid
        // height (Y+23) and its base at X+12 spanning Y+17 to Y+29. A bar from X+12 to X+19 runs
        // across the middle, and the center stem runs from y 24 to 40. The head and bar use fixed
        // offsets from the left edge, while the stem follows the cell width.
        paint.setStyle(Style.FILL_AND_STROKE);

        if (isOpen) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.GRAY);
        }

        // 矢印の頭先端から描画
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X + 2, Y + BACK_GROUND_HEIGHT / 2);
        path.lineTo(X + ARROW_HEAD_HEIGHT, Y + BACK_GROUND_HEIGHT / 2
                - ARROW_WIDTH);
        path.lineTo(X + ARROW_HEAD_HEIGHT, Y + BACK_GROUND_HEIGHT / 2
                + ARROW_WIDTH);
        canvas.drawPath(path, paint);

        // 矢印の頭の茎と繋がる部分
        canvas.drawRect(X + ARROW_HEAD_HEIGHT, Y + BACK_GROUND_HEIGHT / 2
                - ARROW_BUTTOM_WIDTH / 2, X + 19, Y + BACK_GROUND_HEIGHT / 2
                + ARROW_BUTTOM_WIDTH / 2, paint);
        
        // 矢印の茎
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DIAGONALLY_ARROW_REST_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
    }

    /* 右矢印 (右曲がり) */
    private void onDrawRight(Canvas canvas, float X, float Y, boolean isOpen) {

        // 描画設定初期化
        paint.setAntiAlias(true);
        // Right-turn arrow, measured from the cell's right edge. The tip is at X + width - 2 and
        // the head base at X + width - 12, with the bar between offsets width - 19 and width - 12
        // and the same center stem. At full width the tip is at X+32 and the base at X+22.
        paint.setStyle(Style.FILL_AND_STROKE);

        if (isOpen) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.GRAY);
        }

        // 矢印の頭先端から描画
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X + (BACK_GROUND_WIDTH_INNER - 2), Y + BACK_GROUND_HEIGHT / 2);
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER - ARROW_HEAD_HEIGHT), Y + BACK_GROUND_HEIGHT
                / 2 - ARROW_WIDTH);
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER - ARROW_HEAD_HEIGHT), Y + BACK_GROUND_HEIGHT
                / 2 + ARROW_WIDTH);
        
        canvas.drawPath(path, paint);
        
        canvas.drawRect(X + (BACK_GROUND_WIDTH_INNER - ARROW_HEAD_HEIGHT), Y
                + BACK_GROUND_HEIGHT / 2 - ARROW_BUTTOM_WIDTH / 2, X
                + (BACK_GROUND_WIDTH_INNER - 19), Y + BACK_GROUND_HEIGHT / 2
                + ARROW_BUTTOM_WIDTH / 2, paint);
        
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DIAGONALLY_ARROW_REST_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
    }
    
    /* 左はね上がり矢印 (左向き) */
    private void onDrawDiagonallyBackLeft(Canvas canvas, float X, float Y, boolean isOpen) {

        // 描画設定初期化
        paint.setAntiAlias(true);
        // Back-left arrow. The head (tip at y 20) and stem (y 30 to 42) are laid out in the left
        // quarter, then rotated 225 degrees about (X + width/4, Y+30). The rotation points the tip
        // down and to the left of the pivot, and swings the stem up and to the right. At full
        // width the stem ends near (X+17, Y+21.5), where the unrotated center stem begins at 4*5 =
        // 20.
        paint.setStyle(Style.FILL_AND_STROKE);        
        canvas.save(); // 現在の状態を保存する
        canvas.rotate(225, X + (BACK_GROUND_WIDTH_INNER / 4), Y + BACK_DIAGONALLY_ARROW_HEIGHT -
                ARROW_HEAD_HEIGHT); // 矢印の回転
        if (isOpen) {
            paint.setColor(Color.WHITE);
        } else {
        	paint.setColor(Color.GRAY);
        }
        
        // 矢印の頭先端
        Path path = new Path();
        path.moveTo(X + BACK_GROUND_WIDTH_INNER / 4, Y + BACK_DIAGONALLY_ARROW_TOP_PADDING);
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER / 4) - ARROW_WIDTH, Y
                + BACK_DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER / 4) + ARROW_WIDTH, Y
                + BACK_DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        canvas.drawPath(path, paint);

        // 矢印の茎
        canvas.drawRect(X + (BACK_GROUND_WIDTH_INNER / 4) - ARROW_BUTTOM_WIDTH / 2, Y
                + BACK_DIAGONALLY_ARROW_HEIGHT - ARROW_HEAD_HEIGHT, X
                + (BACK_GROUND_WIDTH_INNER / 4) + ARROW_BUTTOM_WIDTH / 2, Y
                + BACK_DIAGONALLY_ARROW_HEIGHT, paint);
        
        // Restoring here keeps the center stem below vertical, so the arrow reads as a stem rising
        // to y 20 that then bends back downward.
        canvas.restore(); // 保存した状態を戻す

        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DIAGONALLY_ARROW_TOP_PADDING * 5, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
    }

    /* 右はね上がり矢印 (右向き) */
    private void onDrawDiagonallyBackRight(Canvas canvas, float X, float Y, boolean isOpen) {

        // 描画設定初期化
        paint.setAntiAlias(true);
        // Mirror of the back-left arrow. The rotation of 135 degrees about (X + 3*width/4, Y+30)
        // points the tip down and to the right and swings the stem up and to the left, to about
        // (X+17, Y+21.5) at full width, where it meets the center stem.
        paint.setStyle(Style.FILL_AND_STROKE);
        canvas.save(); // 現在の状態を保存する
        canvas.rotate(135, X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4), Y
                + BACK_DIAGONALLY_ARROW_HEIGHT - ARROW_HEAD_HEIGHT); // 矢印の回転
        if (isOpen) {
            paint.setColor(Color.WHITE);
        } else {
        	paint.setColor(Color.GRAY);
        }
        // 矢印の頭先端
        Path path = new Path();
        path.moveTo(X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4), Y
                + BACK_DIAGONALLY_ARROW_TOP_PADDING);
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4)
                - ARROW_WIDTH, Y + BACK_DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4)
                + ARROW_WIDTH, Y + BACK_DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        
        canvas.drawPath(path, paint);

        // 矢印の茎
        canvas.drawRect(X + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4)
                - ARROW_BUTTOM_WIDTH / 2, Y + BACK_DIAGONALLY_ARROW_HEIGHT - ARROW_HEAD_HEIGHT, X
                + (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4)
                + ARROW_BUTTOM_WIDTH / 2, Y + BACK_DIAGONALLY_ARROW_HEIGHT, paint);
        
        canvas.restore(); // 保存した状態を戻す

        canvas.drawRect(X + (BACK_GROUND_WIDTH_INNER / 2) - ARROW_BUTTOM_WIDTH / 2, Y
                + DIAGONALLY_ARROW_TOP_PADDING * 5, X + (BACK_GROUND_WIDTH_INNER / 2)
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
    }

     /* Ｕターン表示処理 */
    private void onDrawUturn(Canvas canvas, float X, float Y, boolean isOpen) {
        
        // The U-turn repaints the cell background first, so anything drawn earlier in the cell is
        // covered by this shape.
        onDrawBackGround(canvas, X, Y, isOpen);
        // 描画設定初期化
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);
        // A stroke width of 4 matches the 4-unit filled stems of the other arrows.
        paintLine.setStrokeWidth(4);
        paintLine.setStyle(Style.STROKE);

        if (isOpen) {
            paint.setColor(Color.WHITE);
            paintLine.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.GRAY);
            paintLine.setColor(Color.GRAY);
        }

        // 矢印の頭の作成
        Path path = new Path();
        // 円弧
        canvas.drawArc(new RectF(X + (BACK_GROUND_WIDTH_INNER/4),Y + (BACK_GROUND_HEIGHT/6),X + (BACK_GROUND_WIDTH_INNER/4)+(BACK_GROUND_WIDTH_INNER/2),Y + (BACK_GROUND_HEIGHT*2/3)),180,180,false,paintLine);    
        //縦線
        canvas.drawLine(X + (BACK_GROUND_WIDTH_INNER/4), Y + (BACK_GROUND_HEIGHT/3), X + (BACK_GROUND_WIDTH_INNER/4), Y + ARROW_HEIGHT, paintLine);
        // The arc's box spans x from width/4 to 3*width/4 and y from 46/6 to 2*46/3 (about 7.7 to
        // 30.7). Starting at 180 and sweeping 180 degrees, it draws the top half as the bend. The
        // left leg runs from y 46/3 to 40, and the right leg stops at y 18, where the downward
        // head begins with its tip at y 30.
        canvas.drawLine(X + (BACK_GROUND_WIDTH_INNER/4)+(BACK_GROUND_WIDTH_INNER/2), Y + (BACK_GROUND_HEIGHT/3), X + (BACK_GROUND_WIDTH_INNER/4)+(BACK_GROUND_WIDTH_INNER/2), Y + (ARROW_U_TURN_TOP - ARROW_HEAD_HEIGHT), paintLine);
        
        /* 矢印の頭 */
        path.moveTo(X + (BACK_GROUND_WIDTH_INNER/4)+(BACK_GROUND_WIDTH_INNER/2), Y + ARROW_U_TURN_TOP);
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER/4)+(BACK_GROUND_WIDTH_INNER/2) - ARROW_WIDTH, Y + (ARROW_U_TURN_TOP - ARROW_HEAD_HEIGHT));
        path.lineTo(X + (BACK_GROUND_WIDTH_INNER/4)+(BACK_GROUND_WIDTH_INNER/2) + ARROW_WIDTH, Y + (ARROW_U_TURN_TOP - ARROW_HEAD_HEIGHT));
        canvas.drawPath(path, paint);
    }

    /* 左の車線が増える描画 */
    public void onDrawLeftLaneIncrease(Canvas canvas, float X, float Y, boolean isOpen) {
        
        // 車線追加部分の背景を塗る
        paint.setAntiAlias(true);
        // A single added lane on the left repaints only the cell's bottom strip, then draws 3-unit
        // round-capped lines. These are a horizontal at y 38 from X+8 to X+width-6, a short slant
        // from (X+8, 38) up to (X+3, 28), and a vertical from the right end of the horizontal down
        // to the cell bottom.
        paint.setStyle(Style.FILL_AND_STROKE);

        if (isOpen) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.DKGRAY);
        }
        
        // Starting at 34.5 leaves the arrow head untouched and repaints only the lower 11.5 units,
        // which also covers the stem between y 34.5 and 40.
        canvas.drawRect(X + 0, Y + 34.5f, X + BACK_GROUND_WIDTH_INNER, Y + BACK_GROUND_HEIGHT, paint);
        
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
                                        
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 左の車線の数が１本増える時に表示する横線
        canvas.drawLine(X  + INCREASE_LANE_SLANTING_UP_PADDING, Y + INCREASE_LANE_HORIZONTAL_POS, X + (BACK_GROUND_WIDTH_INNER - ARROW_WIDTH), Y +INCREASE_LANE_HORIZONTAL_POS, paintLine);
        // 増加部分の短い斜線
        canvas.drawLine(X + INCREASE_LANE_SLANTING_UP_PADDING, Y + INCREASE_LANE_HORIZONTAL_POS , X + ARROW_WIDTH/2 , Y + INCREASE_LANE_UP_LINE_POS, paintLine);
        // 右の縦線
        canvas.drawLine( X + (BACK_GROUND_WIDTH_INNER - ARROW_WIDTH), Y +INCREASE_LANE_HORIZONTAL_POS, X + (BACK_GROUND_WIDTH_INNER - ARROW_WIDTH), Y +BACK_GROUND_HEIGHT, paintLine);
    }

    /* 右の車線が増える描画 */
    public void onDrawRightLaneIncrease(Canvas canvas, float X, float Y, boolean isOpen) {

        // 車線追加部分の背景を塗る
        paint.setAntiAlias(true);
        // Mirror of the single left add: a horizontal at y 38 from X+6 to X+width-8, a slant up to
        // (X+width-3, 28), and a vertical at X+6 from y 38 down to the cell bottom.
        paint.setStyle(Style.FILL_AND_STROKE);
        if (isOpen) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.DKGRAY);
        }
        
        canvas.drawRect(X + 0, Y + 34.5f, X + BACK_GROUND_WIDTH_INNER, Y + BACK_GROUND_HEIGHT, paint);
        
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 右の車線の数が１本増える時に表示する横線
        canvas.drawLine(X + ARROW_WIDTH, Y + INCREASE_LANE_HORIZONTAL_POS,  X + BACK_GROUND_WIDTH_INNER - INCREASE_LANE_SLANTING_UP_PADDING,  Y +INCREASE_LANE_HORIZONTAL_POS, paintLine);
        // 増加部分の短い斜線
        canvas.drawLine( X + BACK_GROUND_WIDTH_INNER - INCREASE_LANE_SLANTING_UP_PADDING, Y + INCREASE_LANE_HORIZONTAL_POS,   X + BACK_GROUND_WIDTH_INNER - ARROW_WIDTH/2,   Y + INCREASE_LANE_UP_LINE_POS, paintLine);
        // 左の縦線
        canvas.drawLine( X + ARROW_WIDTH, Y +INCREASE_LANE_HORIZONTAL_POS, X + ARROW_WIDTH, Y +BACK_GROUND_HEIGHT, paintLine);
    }

    /* 車線が増える描画の右の一番端の車線 */
    private void onDrawLaneIncreaseStartPointLeft(Canvas canvas, float X, float Y, boolean isOpen) {

        // 車線追加部分の背景を塗る
        paint.setAntiAlias(true);
        // Last piece of a multi-lane left add. The horizontal starts at the cell's left edge to
        // meet the previous piece and stops at X+width-6, where a vertical drops to the cell
        // bottom. This piece has no slant.
        paint.setStyle(Style.FILL_AND_STROKE);
        if (isOpen) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.DKGRAY);
        }
        
        canvas.drawRect(X + 0, Y + 34.5f, X + BACK_GROUND_WIDTH_INNER, Y + BACK_GROUND_HEIGHT, paint);
        
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 左の車線の数が１本増える時に表示する横線
        canvas.drawLine( X + 0, Y + INCREASE_LANE_HORIZONTAL_POS,  X + (BACK_GROUND_WIDTH_INNER- ARROW_WIDTH), Y +INCREASE_LANE_HORIZONTAL_POS, paintLine);
        // 右の縦線
        canvas.drawLine( X + (BACK_GROUND_WIDTH_INNER- ARROW_WIDTH), Y +INCREASE_LANE_HORIZONTAL_POS, X + (BACK_GROUND_WIDTH_INNER- ARROW_WIDTH), Y +BACK_GROUND_HEIGHT, paintLine);
    }
    
    /* 車線が増える描画の左の一番端の車線 */
    private void onDrawLaneIncreaseEndPointLeft(Canvas canvas, float X, float Y, boolean isOpen) {

        // 車線追加部分の背景を塗る
        paint.setAntiAlias(true);
        // First piece of a multi-lane left add. The slant rises from (X+8, 38) to (X+3, 28), and
        // the horizontal runs all the way to the right edge so the next piece continues it.
        paint.setStyle(Style.FILL_AND_STROKE);
        if (isOpen) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.DKGRAY);
        }
        
        canvas.drawRect(X, Y + 34.5f, X + BACK_GROUND_WIDTH_INNER, Y + BACK_GROUND_HEIGHT, paint);
        
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
                                              
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 左の車線の数が１本増える時に表示する横線
        canvas.drawLine( X + INCREASE_LANE_SLANTING_UP_PADDING, Y + INCREASE_LANE_HORIZONTAL_POS, X + BACK_GROUND_WIDTH_INNER, Y + INCREASE_LANE_HORIZONTAL_POS, paintLine);
        // 増加部分の短い斜線
        canvas.drawLine( X + INCREASE_LANE_SLANTING_UP_PADDING , Y + INCREASE_LANE_HORIZONTAL_POS , X + ARROW_WIDTH/2,  Y + INCREASE_LANE_UP_LINE_POS, paintLine);
    }

    /* 車線が増える描画の右の終点の車線 */
    private void onDrawLaneIncreaseStartPointRight(Canvas canvas, float X, float Y, boolean isOpen) {

        // 車線追加部分の背景を塗る
        paint.setAntiAlias(true);
        // First piece of a multi-lane right add: a vertical at X+6 from y 38 to the cell bottom,
        // and a horizontal from there to the right edge.
        paint.setStyle(Style.FILL_AND_STROKE);
        if (isOpen) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.DKGRAY);
        }
        
        canvas.drawRect(X + 0, Y + 34.5f, X + BACK_GROUND_WIDTH_INNER, Y + BACK_GROUND_HEIGHT, paint);
        
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 右の車線の数が増える時に表示する横線
        canvas.drawLine( X + ARROW_WIDTH,  Y + INCREASE_LANE_HORIZONTAL_POS,  X + BACK_GROUND_WIDTH_INNER, Y +INCREASE_LANE_HORIZONTAL_POS, paintLine);
        // 左の縦線
        canvas.drawLine( X + ARROW_WIDTH, Y + INCREASE_LANE_HORIZONTAL_POS,   X + ARROW_WIDTH, Y +BACK_GROUND_HEIGHT , paintLine);
    }

    /* 車線が増える描画の左の終点の車線 */
    private void onDrawLaneIncreaseEndPointRight(Canvas canvas, float X, float Y, boolean isOpen) {
        
        // Last piece of a multi-lane right add. The horizontal comes in from the left edge and
        // stops at X+width-8, then slants up to (X+width-3, 28).
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);
        if (isOpen) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.DKGRAY);
        }
        
        /*車線追加部分の背景を塗る*/
        canvas.drawRect(X, Y + 34.5f, X + BACK_GROUND_WIDTH_INNER, Y + BACK_GROUND_HEIGHT, paint);
        
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 右の車線の数が増える時に表示する横線
        canvas.drawLine( X , Y + INCREASE_LANE_HORIZONTAL_POS,  X + (BACK_GROUND_WIDTH_INNER - INCREASE_LANE_SLANTING_UP_PADDING), Y +INCREASE_LANE_HORIZONTAL_POS, paintLine);
        // 増加部分の短い斜線
        canvas.drawLine( X  + BACK_GROUND_WIDTH_INNER - INCREASE_LANE_SLANTING_UP_PADDING, Y + INCREASE_LANE_HORIZONTAL_POS,   X + BACK_GROUND_WIDTH_INNER - ARROW_WIDTH/2 , Y +INCREASE_LANE_UP_LINE_POS, paintLine);
    }
    
    /* 車線が増える描画の中間車線 */
    private void onDrawLaneIncreaseMiddlePoint(Canvas canvas, float X, float Y, boolean isOpen) {

        // 車線追加部分の背景を塗る
        paint.setAntiAlias(true);
        // Middle piece shared by left and right adds. It draws the bottom strip plus a full-width
        // horizontal at y 38, so the line meets both neighboring pieces.
        paint.setStyle(Style.FILL_AND_STROKE);
        if (isOpen) {
            paint.setColor(Color.BLUE);
        } else {
            paint.setColor(Color.DKGRAY);
        }
        
        canvas.drawRect(X, Y + 34.5f, X + BACK_GROUND_WIDTH_INNER, Y + BACK_GROUND_HEIGHT, paint);
        
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        // No stroke cap is set here, so the line uses whatever cap the previous caller left on
        // paintLine.
        paintLine.setStrokeWidth(STROKE_WIDTH);
        
        // 車線の数が増える時に表示する横線
        canvas.drawLine( X , Y + INCREASE_LANE_HORIZONTAL_POS,  X + BACK_GROUND_WIDTH_INNER, Y +INCREASE_LANE_HORIZONTAL_POS, paintLine);
    }
    
    /* 左の車線が減る描画 */
    public void onDrawLaneDecreaseStartPointLeft(Canvas canvas, float X, float Y, boolean isOpen){

        // 背景描画
        onDrawBackGround(canvas, X, Y, isOpen);
        
        // Last piece of a multi-lane left drop. After repainting the cell, it draws a straight
        // arrow moved down to start at y 14 (head to 26, stem to 40) to leave room above. A line
        // then runs from the cell top at three quarters of the width down to y 5, and slants to
        // the left edge at y 11, where the previous piece's horizontal ends.
        if(isOpen){
            paint.setColor(Color.WHITE);    
        }else{
            paint.setColor(Color.GRAY);
        }

        // 描画設定初期化
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);

        // 矢印の頭の作成
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X+BACK_GROUND_WIDTH_INNER/2, Y + DECREASE_LANE_ARROW_TOP_PADDING);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 - ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 + ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        canvas.drawPath(path, paint);

        // 矢印の茎の描画
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
        
        // 減少線の描画
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        // A 3-unit width with round caps lets the line ends overlap neatly where pieces in
        // neighboring cells meet.
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 減少線矢線
        canvas.drawLine(X + (BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER / 4),  Y,  X + (BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER / 4)  , Y + DECREASE_LANE_UP_LINE_MULTIPLE,  paintLine);
        // 減少線矢線斜線部分
        canvas.drawLine( X + (BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER / 4) , Y + DECREASE_LANE_UP_LINE_MULTIPLE,  X + 0, Y + DECREASE_LANE_DOWN_LINE_MULTIPLE,  paintLine);
    }
    
    /* 左の車線が減る描画の左下の端の車線 */
    public void onDrawLaneDecreaseEndPointLeft(Canvas canvas, float X, float Y, boolean isOpen){
        
        // 背景描画
        onDrawBackGround(canvas, X, Y, isOpen);
        
        // First piece of a multi-lane left drop. After the same repaint and lowered arrow, it
        // draws a horizontal at y 11 from X+6 to X+34 (the full cell width) and a vertical at X+6
        // from y 42 up to it, forming a corner on the left side.
        if(isOpen){
            paint.setColor(Color.WHITE);    
        }else{
            paint.setColor(Color.GRAY);            
        }               

        // 描画設定初期化
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);

        // 矢印の頭の作成
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X+BACK_GROUND_WIDTH_INNER/2, Y + DECREASE_LANE_ARROW_TOP_PADDING);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 - ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 + ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        canvas.drawPath(path, paint);

        // 矢印の茎の描画
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
        
        // 減少線分の横線
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 減少線切れ目
        canvas.drawLine( X + DECREASE_LANE_DOWN_PADDING_L,  Y + DECREASE_LANE_DOWN_LINE_MULTIPLE ,  X + BACK_GROUND_WIDTH , Y + DECREASE_LANE_DOWN_LINE_MULTIPLE, paintLine);
        // 減少線下端
        canvas.drawLine( X + DECREASE_LANE_DOWN_PADDING_L,  Y + BACK_GROUND_HEIGHT-DECREASE_LANE_BUTTOM_PADDING,  X + DECREASE_LANE_DOWN_PADDING_L, Y + DECREASE_LANE_DOWN_LINE_MULTIPLE, paintLine);
        
    }

    /* 右の車線が減る描画 */
    public void onDrawLaneDecreaseStartPointRight(Canvas canvas, float X, float Y, boolean isOpen){

        // 背景描画
        onDrawBackGround(canvas, X, Y, isOpen);
        
        // First piece of a multi-lane right drop. After the repaint and lowered arrow, a line runs
        // from the cell top at one quarter of the width down to y 5, then slants to the right edge
        // at y 11, where the next piece's horizontal starts.
        if(isOpen){
            paint.setColor(Color.WHITE);    
        }else{
            paint.setColor(Color.GRAY);
        }
        
        // 描画設定初期化
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);

        // 矢印の頭の作成
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X+BACK_GROUND_WIDTH_INNER/2, Y + DECREASE_LANE_ARROW_TOP_PADDING);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 - ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 + ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        canvas.drawPath(path, paint);

        // 矢印の茎の描画
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
        
        // 減少線の描画
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 減少線矢線
        canvas.drawLine(X + (BACK_GROUND_WIDTH_INNER / 2 - BACK_GROUND_WIDTH_INNER/4),  Y,  X + (BACK_GROUND_WIDTH_INNER / 2 - BACK_GROUND_WIDTH_INNER/4)  , Y + DECREASE_LANE_UP_LINE_MULTIPLE,  paintLine);
        // 減少線矢線斜線部分
        canvas.drawLine( X + (BACK_GROUND_WIDTH_INNER / 2  - BACK_GROUND_WIDTH_INNER/4) , Y + DECREASE_LANE_UP_LINE_MULTIPLE,  X + BACK_GROUND_WIDTH_INNER , Y + DECREASE_LANE_DOWN_LINE_MULTIPLE,  paintLine);
    }
    
    /* 右の車線が減る描画の右下端の車線 */
    public void onDrawLaneDecreaseEndPointRight(Canvas canvas, float X, float Y, boolean isOpen){

        // 背景描画
        onDrawBackGround(canvas, X, Y, isOpen);
        
        // Last piece of a multi-lane right drop: a horizontal at y 11 from the left edge to X+28,
        // and a vertical at X+28 from y 42 up to it, forming a corner on the right side.
        if(isOpen){
            paint.setColor(Color.WHITE);
        }else{
            paint.setColor(Color.GRAY);            
        }
        
        // 描画設定初期化
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);

        // 矢印の頭の作成
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X+BACK_GROUND_WIDTH_INNER/2, Y + DECREASE_LANE_ARROW_TOP_PADDING);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 - ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 + ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        
        canvas.drawPath(path, paint);

        // 矢印の茎の描画
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
        
        // 減少線分の横線
        if(isOpen){
            paintLine.setColor(Color.WHITE);    
        }else{
            paintLine.setColor(Color.GRAY);
        }

        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 減少線切れ目
        canvas.drawLine( X ,  Y + DECREASE_LANE_DOWN_LINE_MULTIPLE ,  X + DECREASE_LANE_DOWN_PADDING_R, Y + DECREASE_LANE_DOWN_LINE_MULTIPLE, paintLine);
        // 減少線下端
        canvas.drawLine( X + DECREASE_LANE_DOWN_PADDING_R,  Y  + BACK_GROUND_HEIGHT-DECREASE_LANE_BUTTOM_PADDING,  X + DECREASE_LANE_DOWN_PADDING_R , Y + DECREASE_LANE_DOWN_LINE_MULTIPLE, paintLine);
    }
    
    /* 車線が減る描画の中端点の車線 */
    public void onDrawLaneDecreaseMiddlePoint(Canvas canvas, float X, float Y, boolean isOpen) {

        // 背景描画
        onDrawBackGround(canvas, X, Y, isOpen);
       
        // Middle piece of a multi-lane drop on either side. It draws the repaint, the lowered
        // arrow and a full-width horizontal at y 11 that links the neighboring pieces.
        if(isOpen){
            paint.setColor(Color.WHITE);
        }else{
            paint.setColor(Color.GRAY);            
        }     
           
        // 描画設定初期化
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);

        // 矢印の頭の作成
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X+BACK_GROUND_WIDTH_INNER/2, Y + DECREASE_LANE_ARROW_TOP_PADDING);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 - ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 + ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        canvas.drawPath(path, paint);

        // 矢印の茎の描画
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
        
        // 減少線分の横線
        if(isOpen){
            paintLine.setColor(Color.WHITE);
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 減少線切れ目
        canvas.drawLine( X ,  Y + DECREASE_LANE_DOWN_LINE_MULTIPLE ,  X + (BACK_GROUND_WIDTH_INNER),   Y + DECREASE_LANE_DOWN_LINE_MULTIPLE, paintLine);
    }
    
    /* 左の車線が減る描画 */
    public void onDrawLeftLaneDecrease(Canvas canvas, float X, float Y, boolean isOpen){

        // 背景描画
        onDrawBackGround(canvas, X, Y, isOpen);
        
        // A single dropped lane on the left stays inside one cell. After the repaint and lowered
        // arrow, the line runs from the top at three quarters of the width down to y 6, slants to
        // (X+6, 15), then drops to y 42.
        if(isOpen){
            paint.setColor(Color.WHITE);
        }else{
            paint.setColor(Color.GRAY);
        }

        // 描画設定初期化
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);

        // 矢印の頭の作成
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X+BACK_GROUND_WIDTH_INNER/2, Y + DECREASE_LANE_ARROW_TOP_PADDING);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 - ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 + ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        
        canvas.drawPath(path, paint);

        // 矢印の茎の描画
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
        
        // 減少線の描画
        if(isOpen){
            paintLine.setColor(Color.WHITE);
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 減少線矢線
        canvas.drawLine(X + (BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER/4),  Y,  X + (BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER/4)  , Y + DECREASE_LANE_UP_LINE,  paintLine);
        // 減少線矢線斜線部分
        canvas.drawLine( X + (BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER /4) ,  Y + DECREASE_LANE_UP_LINE,  X + DECREASE_LANE_DOWN_PADDING_L, Y + DECREASE_LANE_DOWN_LINE,  paintLine);
        // 減少線下線部分
        canvas.drawLine( X + DECREASE_LANE_DOWN_PADDING_L,  Y + DECREASE_LANE_DOWN_LINE , X + DECREASE_LANE_DOWN_PADDING_L, Y + BACK_GROUND_HEIGHT-DECREASE_LANE_BUTTOM_PADDING,  paintLine);
    }

    /* 右が減る描画 */
    public void onDrawRightLaneDecrease(Canvas canvas, float X, float Y, boolean isOpen){

        // 背景描画
        onDrawBackGround(canvas, X, Y, isOpen);
       
        // Mirror of the single left drop: from the top at one quarter of the width down to y 6, a
        // slant to (X+28, 15), then straight down to y 42.
        if(isOpen){
            paint.setColor(Color.WHITE);
        }else{
            paint.setColor(Color.GRAY);
        }
        
        // 描画設定初期化
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);

        // 矢印の頭の作成
        Path path = new Path();
        // 矢印の頭先端
        path.moveTo(X+BACK_GROUND_WIDTH_INNER/2, Y + DECREASE_LANE_ARROW_TOP_PADDING);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 - ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        path.lineTo(X+BACK_GROUND_WIDTH_INNER/2 + ARROW_WIDTH, Y + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT);
        canvas.drawPath(path, paint);

        // 矢印の茎の描画
        canvas.drawRect(X + BACK_GROUND_WIDTH_INNER / 2 - ARROW_BUTTOM_WIDTH / 2, Y
                + DECREASE_LANE_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT, X + BACK_GROUND_WIDTH_INNER / 2
                + ARROW_BUTTOM_WIDTH / 2, Y + ARROW_HEIGHT, paint);
        
        // 減少線の描画
        if(isOpen){
            paintLine.setColor(Color.WHITE);
        }else{
            paintLine.setColor(Color.GRAY);
        }
        
        paintLine.setStrokeWidth(STROKE_WIDTH);
        paintLine.setStrokeCap(Cap.ROUND);
        
        // 減少線矢線
        canvas.drawLine(X + (BACK_GROUND_WIDTH_INNER / 2 - BACK_GROUND_WIDTH_INNER/4),  Y,  X + (BACK_GROUND_WIDTH_INNER / 2 - BACK_GROUND_WIDTH_INNER/4)  , Y + DECREASE_LANE_UP_LINE,  paintLine);
        // 減少線矢線斜線部分
        canvas.drawLine( X + (BACK_GROUND_WIDTH_INNER / 2 - BACK_GROUND_WIDTH_INNER /4) ,  Y + DECREASE_LANE_UP_LINE,  X + DECREASE_LANE_DOWN_PADDING_R, Y + DECREASE_LANE_DOWN_LINE,  paintLine);
        // 減少線下線部分
        canvas.drawLine( X + DECREASE_LANE_DOWN_PADDING_R,  Y + DECREASE_LANE_DOWN_LINE , X + DECREASE_LANE_DOWN_PADDING_R, Y + BACK_GROUND_HEIGHT-DECREASE_LANE_BUTTOM_PADDING  ,  paintLine);
    }
    
    /* 車線間の線を描画します*/
    public void onDrawLine(Canvas canvas, float X, float Y) {
        
        // Divider made of four light gray dashes, each 2 units wide. Dash k covers y from 10k + 4
        // to 10k + 10, so the dashes run from y 4 to 40 with 4-unit gaps. It uses the shared fill
        // paint, so the next helper has to set its own color.
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);
        
        paint.setColor(Color.LTGRAY);
        
        for(int i = 0; i < 4; i++) {
            canvas.drawRect(X + 0, Y + DEVIDER_HEIGHT * i + DEVIDER_HEIGHT / 2 - 1, X + 2,
                    Y + DEVIDER_HEIGHT * i + DEVIDER_HEIGHT, paint);            
        }
    }

    /***
     * 入車線数設定処理(初期化含)
     * @param num 入車線数
     */
    public void setEnterLaneNum(int num) {
        // Replaces every lane's set with a new empty DrawKind set, so earlier addLane calls are
        // discarded. It must run before addLane. For 0 or less, the array is not reallocated and
        // onDraw draws no lanes, since its loop bound is this count.
        mEnterLaneNum = num;
        if(mEnterLaneNum > 0 ){
            mDrawKind = new EnumSet[ mEnterLaneNum ];
        }

        for(int i=0; i<mEnterLaneNum; i++){
            mDrawKind[i] = EnumSet.noneOf(DrawKind.class);
        }
    }

    /***
     * 入車線数を取得する
     * @return 入車線数
     */
    public int getEnterLaneNum(){
        return mEnterLaneNum;
    }
    
    /***
     * 描画車線種類の追加登録処理
     * @param kind　描画車線タイプ
     * @param index　対象車線index
     */
    public void addLane(DrawKind kind, int index) {
    	// The index must be from 0 to the lane count minus 1, or the array access throws. Adding a
    	// kind already in the set has no effect, and one lane can hold any mix of kinds.
    	mDrawKind[index].add( kind );
    }
    
    /***
     * 開始点座標設定
     * @param initPosX X座標
     */
    public void setFirstDrawPointX(int initPosX) {
        // The start point is divided by mScale because onDraw multiplies every coordinate by it.
        // With scale 2, offset 10 and initPosX 100, this stores 55, which lands at pixel 110. Call
        // setHight first so the current scale is used. A scale of 0 skips the division instead of
        // dividing by zero.
        if(mScale!=0){
		    // ユーザ−オフセットを設定
		    mFirstDrawPointX = (userOffsetX + initPosX)/mScale;
		}else{
	        mFirstDrawPointX = (userOffsetX + initPosX);
	    }
    }
    
    /***
     * 背景枠サイズ設定
     * @param flag 設定したい場合にtrue
     */
    public void setBackGroundNotFitFlag(boolean flag) {
        // true halves the drawn cell width to 17 from the next onDraw onward.
        mBackGroundNotFitFlag = flag;
    }

    /***
     * パーン追加(左)車線数設定処理
     * @param num 追加数
     */
    public void setEnterLeftAddLaneNum(int num){
        // Total number of lanes flagged with LEFT_LANE_ADD. onDraw compares its running count with
        // this: 1 selects the single bracket, and otherwise the last piece is drawn when the count
        // reaches this value minus 1.
        mEnterLeftAddLaneNum = num;
    }

    /***
     * パーン追加(右)車線数設定処理
     * @param num 右車線数
     */
    public void setEnterRightAddLaneNum(int num){
        // Total number of lanes flagged with RIGHT_LANE_ADD, used the same way to pick the single,
        // first, middle or last right-add piece.
        mEnterRightAddLaneNum = num;
    }

    /***
     * パーン引く(左)車線数設定処理
     * @param num 左車線数
     */
    public void setEnterLeftReduceLaneNum(int num){
        // Total number of lanes flagged with LEFT_LANE_DEL, deciding between the single left-drop
        // shape and the multi-lane pieces.
        mEnterLeftReduceLaneNum = num;
    }

    /***
     * パーン引く(右)車線数設定処理
     * @param num 右車線数
     */
    public void setEnterRightReduceLaneNum(int num){
        // Total number of lanes flagged with RIGHT_LANE_DEL, deciding between the single
        // right-drop shape and the multi-lane pieces.
        mEnterRightReduceLaneNum = num;
    }
    
    /***
     * 文字の高さに合わせて拡縮する
     * mLaneInfoHight は 45 固定
     * @param hight 高さ
     */
    public void setHight(int hight){
        // The int height is divided by the float 45, so the scale can be fractional: 90 gives 2,
        // and 30 gives about 0.667. A height of 0 gives a scale of 0, which setFirstDrawPointX
        // checks before dividing.
        mScale =  hight / mLaneInfoHight;
    }

    /***
     * 文字サイズ取得処理
     * @return 文字倍率
     */
    public float getScale(){
        return mScale;
    }
    
    /***
     * エリア幅サイズ取得処理
     * @return 文字エリア幅
     */
    public float getBackGroundWidth(){
        // Scaled width of one full cell, for example 34 * 2 = 68 pixels at scale 2. It always uses
        // the full 34, even when narrow mode halves the cells that are drawn.
        return BACK_GROUND_WIDTH * mScale;
    }
    

     /***
     * ユーザーオフセットX座標設定処理
     * @param offsetX ユーザーオフセットX座標
     */
    public void setUserOffsetX(int offsetX) {
        // The offset is added to initPosX only inside setFirstDrawPointX, so it takes effect at
        // the next call to that method.
        userOffsetX = offsetX;
    }
}
