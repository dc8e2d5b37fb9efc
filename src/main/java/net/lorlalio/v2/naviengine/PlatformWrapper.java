/*
 * Measures and draws text with android.graphics, turns it into OpenGL ES textures, and reads asset
 * files. Measuring and drawing split text into lines at "\r". Horizontal mode stacks lines
 * downward, and vertical right-to-left mode turns each line into a column of single characters.
 * CreateFontTexture sizes a box from CalcDrawTextSize plus outline, border and frame, can center
 * it in a supplied pixel buffer, and draws the layers into a vertically flipped power-of-two
 * bitmap that it uploads as a texture. GetAssetFileData needs init to have set appContext.
 */
package net.lorlalio.v2.naviengine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 *Javaのプラットフォームへの依存を吸収
 */
public class PlatformWrapper {
	/**
	 * Set by init; GetAssetFileData dereferences it, so init must run first.
	 */
	public static Context appContext;

	public static void init(final Context context)
	{
		appContext = context;
	}

	/**
	 * Values for writingMode; VERTICAL_LR is measured like VERTICAL_RL, but CreateFontTexture
	 * draws no text for it.
	 */
	public static final int HORIZONTAL_TB    = 0;
	public static final int VERTICAL_RL      = 1;
	public static final int VERTICAL_LR      = 2;

	/**
	 * width and height are the power-of-two texture size, not the size of the drawn content.
	 */
	public static class GLTextureInfo{
		public int textureID;
		public int width;
		public int height;
		GLTextureInfo( int id, int w, int h ){
			textureID = id;
			width = w;
			height = h;
		}
	}

	public static float[] CalcDrawWidthPerChar( String strText, float textSize, boolean isBold ){
		//	塗り
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setTextSize( textSize );
		if( !isBold ){
			paint.setTypeface( Typeface.create((Typeface)null, Typeface.NORMAL) );
		}else{
			paint.setTypeface( Typeface.create((Typeface)null, Typeface.BOLD) );
		}

		float[] charWidths = new float[ strText.length() ];
		// getTextWidths returns how many widths it wrote, and the copy trims the array to that
		// count.
		int widthNum = paint.getTextWidths( strText, charWidths );

		return Arrays.copyOf( charWidths, widthNum  );
	}

	//---
	public static class DrawTextSizeInfo{
		public int baselineHeight;	//	フォントのleading
		public int width;
		public int height;
		DrawTextSizeInfo( int _w, int _h, int _baselineHeight ){
			baselineHeight = _baselineHeight;
			width = _w;
			height = _h;
		}
	};
	//---
	public static DrawTextSizeInfo CalcDrawTextSize( String strText, float textSize, boolean isBold, int writingMode ){
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setTextSize( textSize );
		if( !isBold ){
			paint.setTypeface( Typeface.create((Typeface)null, Typeface.NORMAL) );
		}else{
			paint.setTypeface( Typeface.create((Typeface)null, Typeface.BOLD) );
		}

		return CalcDrawTextSize( strText, paint, writingMode );
	}

//	---
	public static DrawTextSizeInfo CalcDrawTextSize( String strText, Paint paint, int writingMode ){

		// Any mode other than the three constants gives a 0 by 0 size with only the font leading
		// filled in.
		if( writingMode==HORIZONTAL_TB ){
			//	横書き
			return CalcDrawTextSizeHorizontal( strText, paint );
		}
		else if( writingMode==VERTICAL_RL || writingMode==VERTICAL_LR ){
			//	縦書き
			return CalcDrawTextSizeVertical( strText, paint );
		}else{
			//	失敗
			return new DrawTextSizeInfo( 0, 0, paint.getFontMetricsInt().leading );
		}
	}

	public static DrawTextSizeInfo CalcDrawTextSizeHorizontal( String strText, Paint paint ){

		//"\r" で改行
		String[] strTexts = strText.split( "\\r" );

			// String.split drops trailing empty pieces, so "a\r\r" counts as one line, while an
			// empty string still counts as one line of height.
			float maxWidth = 0;
			for(int i = 0; i < strTexts.length ; i++) {
				float oneLineWidth = CalcDrawHorizontal1LineTextWidth( strTexts[i], paint );
				if( oneLineWidth > maxWidth ){
					maxWidth = oneLineWidth;
				}
			}
			// Height is one font spacing per line, e.g. three lines at spacing 20 give 60.
			float maxHeight = paint.getFontSpacing() * (float)strTexts.length;
			return new DrawTextSizeInfo( (int)maxWidth, (int)maxHeight, paint.getFontMetricsInt().leading );
    }

	public static DrawTextSizeInfo CalcDrawTextSizeVertical( String strText, Paint paint ){

		//"\r" で改行
		String[] strTexts = strText.split( "\\r" );

		float maxHeight = 0;
		for(int i = 0; i < strTexts.length ; i++) {
			float oneLineHeight = CalcDrawVertical1LineTextHeight( strTexts[i], paint );
			if( oneLineHeight > maxHeight ){
				maxHeight = oneLineHeight;
			}
		}
		// Columns stand side by side, so width is one font spacing per column and height is the
		// tallest column.
		float maxWidth = paint.getFontSpacing() * (float)strTexts.length;
		return new DrawTextSizeInfo( (int)maxWidth, (int)maxHeight, paint.getFontMetricsInt().leading );
	}


	public static float CalcDrawVertical1LineTextHeight( String strText, Paint paint ){
		//1文字ごとの送り幅
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Example: spacing 24, top -22, ascent -19, bottom 6 and descent 5 give a pitch of 24 - 3
		// - 1 = 20, and a four-character column measures 20 × 4 + 6 = 86.
		float charPitch = paint.getFontSpacing() + (fontMetrics.top - fontMetrics.ascent) - (fontMetrics.bottom - fontMetrics.descent);

		return charPitch * strText.length() + fontMetrics.bottom;
	}

	public static float CalcDrawHorizontal1LineTextWidth( String strText, Paint paint ){
		//1文字ずつの幅
		float[] charWidths = new float[ strText.length() ];
		int widthNum = paint.getTextWidths( strText, charWidths );
		float width = 0;
		for( int i=0; i<widthNum; ++i ){
			width += charWidths[i];
		}

		return width;
	}


	//------------------------------------------------------------------------------------------------------
	//	縦描き
	public static void drawTextVerticalRL( Canvas canvas, String strText, float initX, float initY, int canvasWidth, int canvasHeight, Paint paint ){
		//文字間隔
		float fontEdge = paint.getFontSpacing();

			//1文字ごとの送り幅
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// This is the same pitch formula as CalcDrawVertical1LineTextHeight, so the drawn
			// column matches the measured height.
			float charPitch = paint.getFontSpacing() + (fontMetrics.top - fontMetrics.ascent) - (fontMetrics.bottom - fontMetrics.descent);

		//座標を補正（右端から描く）
		initX = canvasWidth -fontEdge -initX;

		//"\r" で改行
		String[] strTexts = strText.split( "\\r" );


		// Column i is drawn one font spacing further left than column i-1, starting from the
		// mirrored x at the right edge, so the first line becomes the rightmost column.
		for(int i = 0; i < strTexts.length ; i++) {

			int strPos = 0;
			for(int strI = 0; strI < strTexts[i].length() ; strI++){
				//	さらに文字毎に改行
				String strenter = strTexts[i].substring( strI, strI + 1 );

				float[] charWidth = new float[ strenter.length() ];
				int strWidth = paint.getTextWidths( strenter, charWidth );
				float width = 0;
				for( int strWI=0; strWI<strWidth; ++strWI ){
					width += charWidth[strWI];
				}

				// Each character is centered in its column by half the gap between the spacing and
				// its own width, and each one sits one pitch lower than the one before.
				canvas.drawText( strenter , initX - i * fontEdge + (fontEdge - width)/2f , initY + strPos * charPitch , paint);
				strPos++;
			}
		}
	}
	//	横描き
	public static void drawTextHorizontal( Canvas canvas, String strText, float initX, float initY, int canvasWidth, int canvasHeight, Paint paint ){
		//文字間隔
		float fontEdge = paint.getFontSpacing();

		//"\r" で改行
		String[] strTexts = strText.split( "\\r" );

		for(int i = 0; i < strTexts.length ; i++) {
			// The baseline of line i is i font spacings below initY.
			canvas.drawText(strTexts[i], initX, i*fontEdge + initY, paint);
		}
	}
	/**************************************************************************************
	 * @note テクスチャに設定されたテキストを作成します
	 * @param viewtext 表示テキスト
	 * @param colorText 文字の色
	 * @param colorOutline 縁取りの色
	 * @param colorBkGround 背景の色
	 * @param borderWidth テクスチャ端からの余白
	 * @param colorFrame 枠の色
	 * @param frameWidth 枠線の幅
	 * @param pyVolTexture 画像バッファ
	 *************************************************************************************/
	public static GLTextureInfo CreateFontTexture(
			String viewtext,		//!< 表示文字列
			int colorText,			//!< 文字色
			int colorOutline,		//!< アウトライン色
			int colorBkGround,		//!< 背景色
			float borderWidth,		//!< テクスチャ端からの幅
			int colorFrame,			//!< 枠線の色
			float frameWidth,		//!< 枠線の幅
			float textSize,			//!< 文字サイズ
			boolean isBold,			//!< B体(false:通常、true:太字)
			int[] pyVolTexture,		//!< 画像バッファ
			int nVolTextureWidth,	//!< 画像バッファの幅
			int nVolTextureHeight,	//!< 画像バッファの高さ
			float fVolTextureScale,	//!< 画像バッファの幅サイズ調整(0.0 ～)
			float lineSize,			//!< 文字列縁取りの線幅
			int writingMode			//!< レイアウティングモード(0:左から右へ横書き, 1:右から左へ縦書き)
	){

		// Passing Color.TRANSPARENT for a color switches that layer off.
		final boolean isViewOutline = (colorOutline!=Color.TRANSPARENT);		//!< 表示するか否か
		final boolean isViewFrame = (colorFrame!=Color.TRANSPARENT);	//!< 表示するか否か
		final boolean isViewBkGround = (colorBkGround!=Color.TRANSPARENT);	//!< 表示するか否か

		//	塗り
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setTextSize( textSize );
		if( !isBold ){
			paint.setTypeface( Typeface.create((Typeface)null, Typeface.NORMAL) );
		}else{
			paint.setTypeface( Typeface.create((Typeface)null, Typeface.BOLD) );
		}

		Canvas canvas = new Canvas();

		//	バッファ転送用データ
		//	バッファ転送時の内部テクスチャの原点補正(バッファBitmapと内部Bitmapの左上合わせのため)
		Point bitmapOrg = new Point(0 , 0);
		//	文字列、画像の配置スペース
		Point bitmapPos = new Point(0 , 0);

		//	文字列スペース算出。
		//		＋縁取り＋枠＋余白
		DrawTextSizeInfo textSizeInfo = CalcDrawTextSize( viewtext, paint, writingMode );	//	オリジナル文字列
		//縁取りを考慮に入れる
		textSizeInfo.width += lineSize * 2.0f;
		// The compound assignment truncates to int: a width of 100 with lineSize 1.5 becomes 103,
		// and borderWidth 2 plus frameWidth 1.5 then add 7 for 110.
		textSizeInfo.height += lineSize * 2.0f;

		//	枠＋マージンを考慮
		textSizeInfo.width += (borderWidth + frameWidth) * 2.0f;
		textSizeInfo.height += (borderWidth + frameWidth) * 2.0f;

		//	内部テクスチャサイズ
		bitmapPos.x = textSizeInfo.width;
		bitmapPos.y = textSizeInfo.height;

		// Without a buffer image the padded text box is the whole inner image, and the text starts
		// inside the border and frame.
		bitmapOrg.x = (int)(borderWidth + frameWidth);
		bitmapOrg.y = (int)(borderWidth + frameWidth);
		// ↑文字列の描画はここを原点に

		//	システム更新用画像に合わせる場合
		if( pyVolTexture != null ){
			//	更新テクスチャを内部テクスチャに合わせて補正
			bitmapPos.x = (int)((float)nVolTextureWidth*fVolTextureScale);
			bitmapPos.y = (int)((float)nVolTextureHeight*fVolTextureScale);
			// With a buffer image, the inner size is the image size scaled and the padded text box
			// is centered in it; e.g. a 64×32 image at scale 2 gives 128×64, and a 110×40 box gets
			// origin (9, 12). The origin is negative when the box is larger.
			bitmapOrg = new Point( (int)((bitmapPos.x-textSizeInfo.width) *0.5), (int)((bitmapPos.y-textSizeInfo.height)*0.5) );	//	転送時には内部サイズが大きいので、転送位置を原点補正
		}

		//	バッファ転送データを読み込むビットマップ
		Bitmap bmp = null;
		if( pyVolTexture!=null ){
			//	バッファ画像からビットマップを生成
			bmp = Bitmap.createBitmap( nVolTextureWidth, nVolTextureHeight, Bitmap.Config.ARGB_8888 );
			// The buffer holds ARGB ints row by row, with a stride equal to its width.
			bmp.setPixels( pyVolTexture, 0, nVolTextureWidth, 0, 0, nVolTextureWidth, nVolTextureHeight );
		}


		//	生成用テクスチャ
		int nTextureWidth = roundup2(bitmapPos.x);
		// Each side is rounded up to a power of two, e.g. 110×40 becomes 128×64.
		int nTextureHeight = roundup2(bitmapPos.y);

		final Bitmap shapeBitmap = Bitmap.createBitmap(nTextureWidth, nTextureHeight, Bitmap.Config.ARGB_8888);
		shapeBitmap.eraseColor(Color.TRANSPARENT);

		canvas.setBitmap(shapeBitmap);

		// Translating and then scaling by (1, -1) mirrors the canvas vertically: y = 0 lands on
		// the bitmap's last row, so the image is stored upside down before the upload.
		canvas.translate( 0.0f, nTextureHeight);		//	縦反転
		canvas.scale(1.0f, -1.0f);

		if( bmp!=null ){
			Rect srcRect = new Rect();
			Rect dstRect = new Rect();
			srcRect.set( 0, 0, bmp.getWidth(), bmp.getHeight() );
			dstRect.set( 0, 0, bitmapPos.x, bitmapPos.y );
			canvas.drawBitmap(bmp, srcRect, dstRect, null);
			// The source bitmap is stretched to the inner size and freed right after drawing.
			bmp.recycle();
		}
		//************************************************
		//	背景
		//************************************************
		if( isViewBkGround ){
			Rect rect = new Rect();
			//	背景サイズも内部テクスチャに合わせる
			rect.set( 0, 0, bitmapPos.x, bitmapPos.y );
			paint.setColor( colorBkGround );
			paint.setStyle(Paint.Style.FILL);
			// Layers are painted in the order buffer image, background, frame, outline, text, each
			// over the previous one; the background fills the whole inner area and covers the
			// buffer image wherever it is opaque.
			canvas.drawRect(rect, paint);
		}

		//************************************************
		//	枠線
		//************************************************
		if( isViewFrame ){
			Rect rect = new Rect();
			//	枠線も内部テクスチャに合わせる
			rect.set( 0, 0, bitmapPos.x, bitmapPos.y );
			paint.setColor(colorFrame);
			paint.setStyle(Paint.Style.STROKE);
			// A stroke is centered on the rectangle edge, so a width of frameWidth × 2 leaves
			// frameWidth of it inside the inner area.
			paint.setStrokeWidth(frameWidth * 2.0f );
			canvas.drawRect(rect, paint);
		}

		//************************************************
		//	文字列縁取り
		//************************************************
		if( isViewOutline ){
			paint.setColor(colorOutline);
			paint.setStyle(Paint.Style.STROKE);
			// At twice lineSize, the outline stroke reaches lineSize beyond each glyph edge, and
			// the text offset by lineSize keeps that outline inside the box.
			paint.setStrokeWidth(lineSize * 2.0f);
			if( writingMode==HORIZONTAL_TB ){
				//横書き
				drawTextHorizontal( canvas , viewtext , lineSize + bitmapOrg.x, -paint.ascent() + lineSize + bitmapOrg.y, bitmapPos.x, bitmapPos.y, paint);
			}else if( VERTICAL_RL == writingMode ){
				//縦書き
				drawTextVerticalRL( canvas , viewtext , lineSize + bitmapOrg.x, -paint.ascent() + lineSize + bitmapOrg.y, bitmapPos.x, bitmapPos.y, paint);
			}else{
				//未定義
			}
		}

		//************************************************
		// 必ず最後にテキスト描写すること
		//************************************************
		//	文字列
		paint.setColor(colorText);
		paint.setStyle(Paint.Style.FILL);
		// This fill pass comes after the outline and covers the inner half of the outline stroke,
		// which is why the text must be drawn last.
		paint.setStrokeWidth(0.0f);
		if( writingMode==HORIZONTAL_TB ){
			//横書き
			drawTextHorizontal( canvas , viewtext , lineSize + bitmapOrg.x, -paint.ascent() + lineSize + bitmapOrg.y, bitmapPos.x, bitmapPos.y, paint);
		}else if( VERTICAL_RL == writingMode ){
			//縦書き
			drawTextVerticalRL( canvas , viewtext , lineSize + bitmapOrg.x, -paint.ascent() + lineSize + bitmapOrg.y, bitmapPos.x, bitmapPos.y, paint);
		}else{
			//未定義
		}


		//テクスチャIDの作成
		final int[] objects = new int[1];
		// Needs a current GL ES context on the calling thread; the texture is not deleted here, so
		// it stays with the caller.
		GLES20.glGenTextures( 1, objects, 0 );
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, objects[0] );


		//テクスチャ読み込み時等に補完するのか指定
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );


		//テクスチャの設定
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );


		// texImage2D copies the pixels into the texture, so the bitmap can be recycled right
		// after.
		GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, shapeBitmap, 0 );

		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );	//	バインド解除

		shapeBitmap.recycle();

		return new GLTextureInfo( objects[0], nTextureWidth, nTextureHeight );
	}
	private static int roundup2(final int iVal){
		int ret = 1;
		// Returns the smallest power of two not below iVal, e.g. 100 gives 128 and 128 stays 128;
		// zero or a negative value gives 1.
		while (ret < iVal) {ret = ret << 1;}
		return ret;
	}

	///	ストリームの内容をすべて読み込む
	private static byte[] getBytes(InputStream is) {
		ByteArrayOutputStream byteArrayObject = new ByteArrayOutputStream();
		OutputStream bufferedOutput = new BufferedOutputStream( byteArrayObject );
		try {
			int i = 0;
			// Reads one byte at a time through the buffer; a read error ends the loop and the
			// bytes read so far are returned. The input stream is left open for the caller.
			while( (i=is.read())!=-1 ){
				bufferedOutput.write(i);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedOutput.flush();
				bufferedOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return byteArrayObject.toByteArray();
	}

	public static byte[] GetAssetFileData(String fileName) {
		byte[] data = null;
		try {
			AssetManager assetManager = appContext.getAssets();
			// Paths are relative to the NaviResource asset folder. Null is returned only when the
			// asset cannot be opened; a failure while closing is logged, and the data already read
			// is still returned.
			InputStream is = assetManager.open("NaviResource/"+fileName);
			try {
				data = getBytes(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Log.w("naviengine", fileName + ":file can not read");
		}
		return data;
	}
}
