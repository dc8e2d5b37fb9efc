/*
 * Shows a list of map markers on a MapView using the red marker drawable, and passes taps on them
 * to an OnTapListener. The items list is the source that ItemizedOverlay reads through createItem
 * and size, and each change to it is followed by populate() so the overlay rebuilds its items.
 * setPin adds five fixed markers and moves the map to one of them.
 */
package jp.co.alridor.smartGBOOK.launcher.location;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;

/**
 * 提供情報位置指定オーバーレイ<br />
 */
public class OpsReceivesSpotOverlay extends ItemizedOverlay<OverlayItem> {
    private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
    /** 親マップビュー */
    private MapView mMapView;
    /** 押下をコンテキストに返すタッチ先参照オブジェクト */
    private OnTapListener mOnTapListener = null;

    /**
     * コンストラクタ。通常のマーカーを作成する。
     * @param context コンテキスト
     * @param mapView 親マップビュー
     * @param onTapListener 押下の通知先
     */
    public OpsReceivesSpotOverlay(Context context, MapView mapView, OnTapListener onTapListener) {
        // boundCenterBottom anchors the marker image so that its bottom centre sits on the point;
        // populate runs on the still-empty list.
        super(boundCenterBottom(context.getResources().getDrawable(R.drawable.marker_red)));

        mMapView = mapView;
        mOnTapListener = onTapListener;
        populate();
    }

    /**
     * 作成。
     * i番目のオーバーレイを返す。
     * @param i 取得するオーバーレイの番号
     * @return i番目のオーバーレイ
     */
    protected OverlayItem createItem(int i) {
        return items.get(i);
    }

    /**
     * オーバーレイのサイズを返す。
     * @return オーバーレイのサイズ
     */
    public int size() {
        return items.size();
    }

    /**
     * オーバーレイが押されたときに呼ばれる。
     * @param i 何番目のオーバーレイか
     * @return 常にtrue
     */
    @Override
    protected boolean onTap(int i) {

        // isBalloon is always false here, and returning true consumes the tap.
        mOnTapListener.onTap(i, false);
        return true;
    }

    public void setPin() {
        addItem(new GeoPoint(35702246, 139748645), "a", "a");
        addItem(new GeoPoint(35705315, 139749098), "b", "a");
        addItem(new GeoPoint(35716552, 139768410), "c", "a");
        addItem(new GeoPoint(35716552, 139767895), "d", "a");
        addItem(new GeoPoint(35718782, 139767895), "e", "a");

        // The map animates to the same coordinates as the second marker added above.
        mMapView.getController().animateTo(new GeoPoint(35705315, 139749098));
    }

    /**
     * オーバーレイを追加する。
     * @param point オーバーレイを設定する位置
     */
    public void addItem(GeoPoint point, String title, String snippet) {
        items.add(new OverlayItem(point, title, snippet));
        // populate must follow the add, or createItem and size would no longer match the overlay's
        // state.
        populate();
    }

    /**
     * オーバーレイを全クリアする。
     */
    public void clear(){
        items.clear();
        // The focused index is reset to -1 before populate, so no focus remains on an index that
        // no longer exists.
        setLastFocusedIndex(-1);
        populate();
    }

}
