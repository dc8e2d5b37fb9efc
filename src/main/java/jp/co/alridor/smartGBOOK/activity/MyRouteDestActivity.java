/*
 * Shows a list of route destinations passed in from the previous form and lets the user start car
 * navigation to them or open free navigation with the whole list. onCreate builds the list with
 * prepareFormData from the formItem inside the intent's formParams bundle and stores it under
 * formData in the extras before the base class is created. Whenever an input item exists, the list
 * ends with a footer entry, so the navigation path in doWithNaviStatus and the height sum in
 * resizeListView both skip the last entry. resetControls sizes the list view to hold every row.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;

/**
 * マイルート目的地一覧画面処理クラス。
 */
public class MyRouteDestActivity
                extends BaseFormActivity
{
    /**
     * コンストラクタ
     */
    public MyRouteDestActivity()
    {
    }

    /**
     * 画面作成。<br>
     * 親クラスの画面作成をオーバーライドし、渡された選択アイテムでリストデータ作成
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void onCreate(
                    Bundle savedInstanceState )
    {
        // フォームパラメータ取得
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if ( bundle!=null ) {
            // The list is stored before super.onCreate runs; with no extras at all, nothing is
            // stored and prepareFormData is not called from here.
            bundle.putSerializable( "formData", prepareFormData() );
            intent.putExtras( bundle );
        }
        super.onCreate( savedInstanceState );
    }

    /**
     * 経由地を含む、到着地のリストデータを作成する。<br>
     * 選択アイテムを、そのまま到着地として使用する。
     * @return ヘッダーIDと履歴データリスト。戻り値の形式は {@link BaseFormActivity#formData} を参照のこと。
     */
    @Override
    protected ArrayList<FormItem> prepareFormData()
    {
        ArrayList<FormItem> listData = new ArrayList<FormItem>();
        FormItem itemIn = null;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if ( bundle!=null ) {
            Bundle params = bundle.getBundle( "formParams" );
            if ( params!=null ) {
                itemIn = (FormItem)params.getSerializable( "formItem" );
            }
        }
        // Without an input item the list is empty and has no footer, so the size-minus-one loops
        // elsewhere get maxIdx -1 and run zero times.
        if ( itemIn==null ) {
        	Log4z.trace("### MyRouteDestActivity.prepareFormData itemIn is null.");
            return listData;
        }

        // A missing receives list still yields a list holding only the footer.
        @SuppressWarnings( "unchecked" )
        ArrayList<FormItem> receives = (ArrayList<FormItem>)itemIn.map.get( "receives" );
        if ( receives!=null ) {
            for ( FormItem item : receives ) {
                // Each entry is rebuilt as a new FormItem with id, value, extra and action copied
                // and 0 as the last argument, and only the keys below carried over in its map.
                FormItem itm = new FormItem( item.getId(), item.getValue(), item.getExtra(), item.getAction(), 0 );
                itm.map.put( "header", (String)item.map.get( "header" ) );

                String str = (String)item.map.get( "telno" );
                itm.map.put( "telno", str );

                str = (String)item.map.get( "location" );
                itm.map.put( "location", str );

                str = (String)item.map.get( "iconid" );
                itm.map.put( "iconid", str );

                str = (String)item.map.get( "type" );
                // type is copied only when present, while header, telno, location, iconid and
                // itemRouteCond are put even when null.
                if ( str!=null )
                    itm.map.put( "type", str );

                str = (String)item.map.get( "itemRouteCond" );
                itm.map.put( "itemRouteCond", str );

                listData.add( itm );
            }
        }

        // フッター項目
        FormItem itmTmp = new FormItem( 13, "idfooter", "" );
        // Added last, so callers treat every index below size minus one as a destination.
        listData.add( itmTmp );

        return listData;
    }

    /**
     * 次ページ表示前の前処理
     * <p>
     * {@inheritDoc}
     */
    @Override
    protected Bundle prepareNextFormParams(
                    FormItem item )
    {
        Bundle params = super.prepareNextFormParams( item );

        // myroute-detail passes the tapped entry; free-navi-dest passes the whole formData list,
        // footer included.
        if ( item.getAction().equals("myroute-detail") ) {
            // 詳細表示前の前処理
            params.putSerializable( "formItem", item );
        }
        else if ( item.getAction().equals("free-navi-dest") ) {
            // フリーナビ目的地入力前の前処理
            params.putSerializable( "formItemList", formData );
        }

        return params;
    }

    /**
     * 画面のコントロールリセット。<br>
     * スクロールバーを表示しない設定とする。<br>
     * 「フリーナビ」「目的地へナビ」「徒歩ナビ」ボタンアクセス用のリスナ生成。
     * <p>
     * {@inheritDoc}
     */
    @Override
    protected void resetControls()
    {
        super.resetControls();

        resizeListView();
        mListView.setVerticalScrollBarEnabled( false );

        ((Button)findViewById( R.id.ButtonGoHereNaviCar )).setOnClickListener( this );
        Button button = (Button)findViewById( R.id.ButtonGoHereNaviWalk );
        button.setOnClickListener( this );
        // The walking button gets the listener but is hidden, so only the car and free-navi
        // buttons can be tapped.
        button.setVisibility( View.GONE );

        button = (Button)findViewById( R.id.ButtonGoHereFreeNavi );
        button.setOnClickListener( this );
        button.setVisibility( View.VISIBLE );
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(
                    View v )
    {
        int id = v.getId();
        // This class handles the click first; super.onClick runs at the end of the method for
        // every id.
        if ( id==R.id.ButtonGoHereNaviCar ) {
        	//目的地へナビ（車）の計測ログ押下処理
            TrackingHelper.trackNaviRun2("MyrouteDetail");

            // 「目的地へナビ（車）」ボタン
            recheckNaviUser( "goHere", "" );
        }
        else if ( id==R.id.ButtonGoHereNaviWalk ) {
        	//目的地へナビ（徒歩）の計測ログ押下処理
            TrackingHelper.trackNaviRun2("MyrouteDetail");

            // 「目的地へナビ（徒歩）」ボタン
            recheckNaviUser( "goHere-walk", "" );
        }
        else if ( id==R.id.ButtonGoHereFreeNavi ) {
            // 「フリーナビ」ボタン
            gotoNextForm( new FormItem( "free-navi-dest" ) );
        }

        super.onClick( v );
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.alridor.smartGBOOK.activity.BaseFormActivity#doWithNaviStatus(java.lang.String,
     * java.lang.String)
     */
    @Override
    protected void doWithNaviStatus(
                    String mode,
                    String type )
    {
        super.doWithNaviStatus( mode, type );

        // Only the goHere and goHere-walk modes, as requested from onClick, are handled here, and
        // only after the base class has run.
        if ( mode.equals("goHere")
                        || mode.equals("goHere-walk") ) {
            // 「目的地へ（車）」ボタン or 「目的地へ（歩き）」ボタン
            if ( !AppMain.getNaviUser().getNaviEnabled().equals("0") ) {
                // 有効ユーザ
                gotoNextForm( new FormItem( "navi-guide" ) );
            }
            else {
                // 到着地のみの選択
                ArrayList<FormItem> dests = new ArrayList<FormItem>();
                // Copies every entry except the last one, the footer: three destinations plus
                // footer give size 4, maxIdx 3 and indexes 0 to 2.
                int maxIdx = formData.size() - 1;
                for ( int idx=0; idx<maxIdx; ++idx ) {
                    dests.add( formData.get( idx ) );
                }
                if ( mode.equals("goHere") ) {
                    callNavi( CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, dests );
                }
                else if ( mode.equals("goHere-walk") ) {
                    callNavi( CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, dests );
                }
            }
        }
    }

    /**
     * リストのリサイズ処理
     */
    private void resizeListView()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( dm );
        // Row and extra-line heights are 66 and 22 scaled pixels; at scaledDensity 2.0 they become
        // 132 and 44.
        int engItemHeight = (int)(dm.scaledDensity * 66.0F);
        int engLineHeight = (int)(dm.scaledDensity * 22.0F);

        int listHeight = 0;
        int maxIdx = formData.size() - 1;
        for ( int idx=0; idx<maxIdx; ++idx ) {
            FormItem item = formData.get( idx );

            String address = item.getValue();
            String telno = item.getExtra();

            byte[] b = null;
            int valLen = 0;
            try {
                // Length is counted in Shift_JIS bytes; if that charset is unsupported the
                // exception is logged, the length stays 0, and it is then raised to 1.
                b = address.getBytes( "SJIS" );
                valLen = b.length;
            }
            catch ( UnsupportedEncodingException e ) {
                Log4z.fatal( e, "MyRouteDestActivity.resizeListView" );
            }

            if ( valLen<1 )
                valLen = 1;
            // 1行22バイトとして行数を切り上げ計算
            valLen += 21;
            // Adding 21 and dividing by 22 rounds up to whole 22-byte lines, and subtracting 1
            // counts only the lines after the first: 30 bytes gives 51 / 22 = 2, minus 1 = 1,
            // while 1 to 22 bytes gives 0.
            int line = (valLen) / 22 - 1;

            // Extra lines count only for entries with a non-empty extra; at scaledDensity 2.0, a
            // 30-byte address with a number adds 132 + 44 + 1 = 177 pixels, while without one it
            // adds 133.
            if ( !telno.equals("") ) {
                listHeight +=
                                engItemHeight
                                                + (engLineHeight * line)
                                                + 1;
            }
            else {
                listHeight += (engItemHeight + 1);
            }
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();

        // Four more pixels go on the sum before it becomes the list view's fixed height.
        listHeight += 4;

        params.height = listHeight;
        mListView.setFooterDividersEnabled( false );

        mListView.requestLayout();
    }
}
