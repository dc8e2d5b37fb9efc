/*
 * Builds and drives the navigation guidance overlay shown over the map: it inflates a layout
 * chosen by orientation and screen density, then shows, hides and fills its parts, which are the
 * distance and arrival panel, the turn-arrow sign, the lane diagram, the intersection and junction
 * names, the guide picture or direction board, and the highway list. Data comes from NaviRun
 * native calls that fill holder objects (JNITwoInt, JNILong, JNIString and others). Visibility
 * decisions are read from and written back to global flags in CommonLib, which other screens
 * share, so clearing or setting a flag here changes what those screens see. The layout must be
 * inflated by the constructor or onConfigChanged before any update method runs, because they
 * dereference the found views without null checks. Direction-board handling goes through an inner
 * strategy object, set to JapanGuide.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ImageManager;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.data.DG_CrossNameInfo;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoInt;
import jp.co.alridor.smartGBOOK.navi.data.Java_Guide;
import jp.co.alridor.smartGBOOK.navi.data.Java_KINDDATA;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_LaneGuideInfo;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_IMAGE;
import jp.co.alridor.smartGBOOK.navi.maps.DrawLaneGuideView.DrawKind;

/**
 * ナビ中のオートガイド・簡易ガイド イメージ表示のレイアウトを管理する
 */
public class GuideView {
	private static final String LOG_TAG = "ItsmoNavi";
	private static final boolean DEBUG_HIGHTWAY = false;
	private static final boolean DEBUG = false;
	/**
	 * Sentinel for the native rest distance: when updateSimpleGuideInfo reads exactly this value
	 * it returns before touching any view, so the previous arrow and distance stay on screen.
	 */
	private static final long DEF_OFF_ROUTE_DISTANCE = Integer.MIN_VALUE;

	/**
	 * 車モードで直進表示にする残距離の境界値
	 */
	private static final int DEF_STRIGHT_DISTANCE_CAR = 5000;

	/**
	 * 歩行モードで直進表示にする残距離の境界値
	 */
	private static final int DEF_STRIGHT_DISTANCE_WALK = 2000;

	private LayoutInflater inflater;
	private MapActivity activity;
	/**
	 * Root of the inflated guide layout, returned by getView; each initGuideLayout replaces it
	 * with a new tree, so every child reference below is looked up again at the same time.
	 */
	private ViewGroup layoutGuide;
	/**
	 * Gate read by the cross-name checks: lane and magnified-map intersection names are only shown
	 * while this is false. It changes only through onRotateChange.
	 */
	private boolean isPortrait_;

	private ViewGroup textualInfoArea;
	private FrameLayout imageInfoArea;
	private WebView directionBoardWebView;
	private ImageView guideBackground;
	private LinearLayout simple_guide_base;
	private LinearLayout layoutArrivalForecastInfo;
	private LinearLayout simple_guide_info;
	private Button btnNextDist;
	private LaneGuideLayout laneInfo;
	private LinearLayout layoutLaneIntersectionInfo;
	private TextView txtLaneCrossName;
	private LinearLayout layoutIntersectionInfo;
	private TextView txtCrossName;
	private LinearLayout highwayInfo;
	private TextView txtJCTName;
	private TextView txtSiteName;
	/** 高速IC リスト */
	private HighwayView mHighwayView;

	private boolean isShowCrossInformation;
	private boolean visible = true;

	/**
	 * Reused holder filled by JNI_Java_GetShowGuide in showGuidanceList and updateLaneInfo; its X
	 * and Y values are compared against fixed pairs to choose what to show.
	 */
	private JNITwoInt showGuide = new JNITwoInt();
	/**
	 * Lane data and cross name cached by updateLaneInfo so showLayoutLaneInfo can redraw the lanes
	 * on a newly inflated layout without new native calls; showLayoutLaneInfo dereferences both
	 * once dispLaneInfo is true, and only updateLaneInfo sets it true after filling them.
	 */
	private ZNE_LaneGuideInfo laneGuideInfo = null;
	private DG_CrossNameInfo nameInfo = null;
	/**
	 * Reused buffer for the native guide picture, shared by showImageGuide and the direction-board
	 * strategies.
	 */
	private ZNUI_IMAGE image = null;
	/**
	 * Set by showImageGuide; decideJCTTextSize and decideDirectionTextSize return without changes
	 * while it is still null.
	 */
	private Java_KINDDATA kindData = null;
	/**
	 * Holders created lazily on the first updateSimpleGuideInfo call and reused on later calls.
	 */
	private JNITwoInt pstSimpleGuideInfo = null;
	private JNILong plnRestDistance = null;
	private JNITwoInt pstShowGuide = null;

	/** 矢印方向 */
	private ImageView imgDirection = null;
	/**
	 * Last direction pair passed to setGuideDirection, kept so onConfigChanged can put the same
	 * arrow on the new layout's ImageView.
	 */
	private int mDirectionSignDir = 0;
	private int mDirectionSignDirRnd = 0;

	/** レーンインフォ表示中フラグ */
	private boolean dispLaneInfo = false;

	/** レーンガイド情報レイアウト */
	private DrawLaneGuideView layoutLaneInfo = null;

	/** レーンインフォ 残距離 */
	private TextView txtLaneInfo = null;

	/** 道路名・方向案内エリア */
	private RelativeLayout laneAndDirectionNameArea = null;

	/** 分岐点名・交差点名エリア */
	private LinearLayout layoutAppoachIntersection = null;

	/** 施設イメージ・ディスプレイボードイメージ */
	private ImageView imgDisplayBoard = null;

	/** 交差点名：MAGクルーズモード時で保存しておく */
	private String magCrossName = null;

	/**
	 * Read through isEnableRepeatImageButton; set by showRepeatImage and cleared by
	 * hiddenRepeatImageButton and guideEnd.
	 */
	private boolean repeatEnable = false;

	/** マンゴール用レイアウト  */
	private RelativeLayout guideGoalLayout = null;

	/**
	 * Wall-clock hour and minute taken the last time the arrival panel was filled;
	 * showApproachDestinationInfo shows them as the time text once the destination is near.
	 */
	private int oldHour = 0;
	private int oldMinute = 0;

	private GuideLocalization localization = new JapanGuide();

	/**
	 * 道路種別テーブル<br>
	 *
	 * @li [0]=shGuideKind(誘導種別) ,[1]=iKindType(道路種別)
	 */
	final int[][] AST_KIND_CODE_TBL =
	{
		{ 0x8814, 1 },
		{ 0x4081, 2 },
		{ 0x4083, 2 },
		{ 0x4084, 2 },
		{ 0x4085, 2 },
		{ 0x4086, 2 },
		{ 0x4087, 2 },
		{ 0x408A, 2 },
		{ 0x408B, 2 },
		{ 0x408B, 2 },
		{ 0x408C, 2 },
		{ 0x408D, 2 },
		{ 0x4092, 2 },
		{ 0x880C, 4 },
		{ 0x8812, 8 }
	};

	/** 初期化フラグ */
	private boolean isInit = false;

	/** レーン描画背景の枚数 */
	private int imgId = 0;

	/** 施設アイコン種別 */
	final static int NUI_ICON_TOILET	= 0x0001;
	final static int NUI_ICON_GAS		= 0x0002;
	final static int NUI_ICON_RESTAURANT= 0x0004;
	final static int NUI_ICON_SOUVENIR	= 0x0008;

	/**
	 * Single-arrow bit masks in the order nui_ShowCombiLaneItem draws them; going by
	 * nui_ShowLaneItem, that order is straight, front-right, front-left, right, left, back-right,
	 * back-left, U-turn.
	 */
	private  int[] laneDir = {
			0x0080, // 先頭から0bit目
			0x0040, // 先頭から1bit目
			0x0020, // 先頭から2bit目、・・・
			0x0010,
			0x0008,
			0x0004,
			0x0002,
			0x0001};  // 先頭から7bit目

	/**
	 * Slot index for left added-lane markers; showLaneInfoPic resets it to 0 and each left marker
	 * drawn increments it, so the markers take slots 0, 1, 2 from the left edge.
	 */
	int LeftLaneChangeCount=0;

	/** 開始時刻フラグ */
	private boolean isStartTimeForecastEnabled = false;

	/**
	 * A new instance starts with isInit false, so the layout is inflated here and every view field
	 * is set before any other method runs.
	 */
	public GuideView(MapActivity activity) {
		this.activity = activity;
		inflater =  LayoutInflater.from(activity);

		if (isInit == false) {
			initGuideLayout();
			isInit = true;
		}
	}

	/**
	 * Re-inflates the layout, which drops every earlier view, so getView returns a new root
	 * afterwards. If any guidance flag is set, the highway list is reset and re-shown, and the JCT
	 * picture or the direction board is rebuilt from native data. Otherwise all the shared flags
	 * are cleared so the fresh, blank layout and the flags agree. In both cases the arrow, the
	 * distance panel and the cached lane diagram are then restored.
	 */
	public void onConfigChanged() {
		initGuideLayout();

		if (CommonLib.isBIsShowGuide()
				|| CommonLib.isBIsDirectionBoard()
				|| CommonLib.isBIsShowJct()
				|| CommonLib.isBIsShowMagMap()) {
			initGuideList();
			// Only the list argument is passed as true, and only while the map is not scrolled, so
			// at most the highway list or the lane and name controls are restored here; pictures
			// are rebuilt just below.
			onShowLocusMap(false, false, false, !MapView.getInstance().isMapScrolled());
			if (CommonLib.isBIsShowJct()) {
				showImageGuide();
				updateLaneDis();
			} else if (CommonLib.isBIsDirectionBoard()) {
				showImageDirectionBoard();
				updateLaneDis();
			}
		} else {
			// No overlay is active, so every related flag is reset; leaving one set would make
			// later hide and show calls act on a picture that is no longer there.
			CommonLib.setBIsShowGuide(false);
			CommonLib.setBIsDirectionBoard(false);
			CommonLib.setBIsShowJct(false);
			CommonLib.setBIsShowMagMap(false);
			CommonLib.setBIsShowMagMapName(false);
			CommonLib.setBIsAppoachIntersection(false);
			hideGuideList();
			hideImageGuide();
			hideIntersectionInfo();
			hideDisplayBoard();
		}

		// The new ImageView has no background yet, so the last stored direction pair is applied
		// again.
		setGuideDirection(mDirectionSignDir, mDirectionSignDirRnd);
		updateSimpleGuideInfo();
		showLayoutLaneInfo();
	}

	/**
	 * Hides every part of the overlay; initGuideLayout calls it so a freshly inflated layout
	 * starts blank whatever the XML defaults are.
	 */
	private void setGuideLayoutInvisibility() {
		mHighwayView.setVisibility(View.GONE);
		showSimpleGuide(false);
		showImageArea(false);
		setViewInvisible(layoutAppoachIntersection);
		showLayoutIntersectionInfo(false);
		setViewInvisible(laneInfo);
		showLayoutLaneIntersectionInfo(false);
		hideGuideBackGround();
		changePoiTitleToLong();
	}

	/**
	 * IC・JCT案内画面の高速リストがスクロールされたかを取得する
	 *
	 * @return
	 */
	public boolean isGuideListScrolled() {
		// Reports false when the list is missing or not on screen, so callers only see a scrolled
		// state for a list the user can see.
		if (mHighwayView == null) {
			return false;
		} else if (mHighwayView.getVisibility() != View.VISIBLE){
			return false;
		} else {
			return mHighwayView.isGuideListScrolled();
		}
	}

	/**
	 * Three layouts are possible: landscape on an hdpi screen, landscape otherwise, and portrait.
	 */
	private void initGuideLayout() {
		if (ScreenAdapter.isLandMode()) {
			if (CommonLib.isHdpiDensity(activity.getApplicationContext()) && ScreenAdapter.isLandMode()) {
				layoutGuide = (ViewGroup) inflater.inflate(R.layout.navi_guide_hdpi, null);
			} else {
				layoutGuide = (ViewGroup) inflater.inflate(R.layout.navi_guide, null);
			}
		} else {
			layoutGuide = (ViewGroup) inflater.inflate(R.layout.navi_guide_port, null);
		}

		textualInfoArea = (ViewGroup) layoutGuide.findViewById(R.id.guide_textualinfo_area);
		laneAndDirectionNameArea = (RelativeLayout) layoutGuide.findViewById(R.id.lane_and_direction_info);
		imageInfoArea = (FrameLayout) layoutGuide.findViewById(R.id.guide_imageinfo_area);
		directionBoardWebView = (WebView) layoutGuide.findViewById(R.id.webView);
		// Fully transparent background, so whatever lies beneath the WebView shows through around
		// the board content.
		directionBoardWebView.setBackgroundColor(0x00000000);
		guideBackground = (ImageView) layoutGuide.findViewById(R.id.guide_background);
		simple_guide_base = (LinearLayout) layoutGuide.findViewById(R.id.bck_nav_arw);
		if (simple_guide_base != null) {
			// On Android, setting any click listener, even null, makes the view clickable, so taps
			// on this panel are consumed instead of passing to the map below.
			simple_guide_base.setOnClickListener(null);
		}
		layoutArrivalForecastInfo = (LinearLayout) layoutGuide.findViewById(R.id.navi_guide_dest_info);
		simple_guide_info = (LinearLayout) layoutArrivalForecastInfo.findViewById(R.id.simple_guide_info);
		imgDirection = (ImageView) layoutGuide.findViewById(R.id.direction_sign_img);
		btnNextDist = (Button) layoutArrivalForecastInfo.findViewById(R.id.next_guide_dist);
		laneInfo = (LaneGuideLayout) layoutGuide.findViewById(R.id.lane_info);
		if (laneInfo != null) {
			laneInfo.setOnClickListener(null);
		}
		layoutLaneInfo = (DrawLaneGuideView) laneInfo.findViewById(R.id.layoutLaneInfo);
		txtLaneInfo = (TextView) laneInfo.findViewById(R.id.txtLaneInfo);
		layoutLaneIntersectionInfo = (LinearLayout) layoutGuide.findViewById(R.id.layout_lane_cross_name);
		txtLaneCrossName = (TextView) layoutLaneIntersectionInfo.findViewById(R.id.lane_cross_name);
		layoutIntersectionInfo = (LinearLayout) layoutGuide.findViewById(R.id.layout_cross_name);
		txtCrossName = (TextView) layoutIntersectionInfo.findViewById(R.id.cross_name);
		// layoutAppoachIntersection and highwayInfo are found by the same id, so they refer to one
		// view, and hiding either hides both.
		layoutAppoachIntersection = (LinearLayout) layoutGuide.findViewById(R.id.high_way_info);
		highwayInfo = (LinearLayout) layoutGuide.findViewById(R.id.high_way_info);
		if (highwayInfo != null) {
			highwayInfo.setOnClickListener(null);
		}
		txtJCTName = (TextView) layoutAppoachIntersection.findViewById(R.id.jct_name);
		txtSiteName = (TextView) layoutGuide.findViewById(R.id.dir_name);
		imgDisplayBoard = (ImageView) layoutGuide.findViewById(R.id.imgDisplayBoard);
		mHighwayView = (HighwayView) layoutGuide.findViewById(R.id.highway_view);
		// Start blank; each part is revealed only by the update methods.
		setGuideLayoutInvisibility();
	}

	/**
	 * 画面1の到着時刻・ガイドの更新表示
	 * 到着距離、目的地経路の所要時間を設定して、表示する
	 *
	 * @param totalMinutes
	 * @param destdt
	 */
	public void showArrivalForecastInfo(int totalMinutes, ZNUI_DESTINATION_DATA destdt) {
		// view indicates Approach destination after guide has finished.
		// So do not update the view when it is set to Approach destination.
		if (CommonLib.isApproachDestination()) return;

		// Decides whether the distance and arrival panel may show, then formats distance and time
		// into MapView and records the current clock time. When it may not show, the panel and the
		// whole guide layout are hidden.
		int map_view_flag = MapView.getInstance().getMap_view_flag();
		// Splits the total into hours and minutes, for example 135 becomes 2 and 15.
		int hour = totalMinutes / 60;
		int mi = totalMinutes % 60;

		boolean canShow = true;
		// The checks run in order and later ones win: a map view flag other than 3 or 4, or
		// rerouting, hides the panel; an enabled start-time forecast overrides both; a missing or
		// zero distance or navigation not running still hides it.
		if (3 != map_view_flag &&
				4 != map_view_flag) {
			canShow = false;
		}

		if (NaviRun.GetNaviRunObj().isRerouting()) {
			canShow = false;
		}

		// 開始時刻変更
		if (isStartTimeForecastEnabled) {
			canShow = true;
		}

		// ガイド距離無効
		if (destdt == null || destdt.getLnDistance() == 0) {
			canShow = false;
		}

		// ナビ中ではない
		if (!CommonLib.isNaviStart())
			canShow = false;

		if (canShow) {
			if(isVisible()) {
				setViewVisible(layoutGuide);
			}

			long lnDis = destdt.getLnDistance();

			// Values from 11 to 999 are cut down to a multiple of 10, for example 347 becomes 340;
			// 10 and below, and 1000 and above, are kept as they are.
			if(lnDis < 1000 && lnDis > 10){
				// 1000m未満なら10m単位で調整、10m以下はそのまま
				lnDis = lnDis - lnDis % 10;
			}
			// 目的地から現在地の距離
			String strdis = CommonLib.getFormatDistance(lnDis);

			switch (strdis.length()) {
				case 5:
				case 4:
				case 3:
				case 2:
			}

			MapView.getInstance().setDistanceText(strdis);

			// 目的地到着予測時刻
			if(NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() && NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut()){
				MapView.getInstance().setUseTimeText("--:--");
			}else{
				MapView.getInstance().setUseTimeText(CommonLib.getFormatTime(hour, mi));
			}
			// Records the current clock time, not the arrival time; showApproachDestinationInfo
			// later shows these values.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			oldHour = calendar.get(Calendar.HOUR_OF_DAY);
			oldMinute = calendar.get(Calendar.MINUTE);

			// showSimpleGuide reveals the panel only if the arrow and the distance button are both
			// visible.
			showSimpleGuide(true);

		} else {
			hideArrivalForecastInfo();
			setViewInvisible(layoutGuide);
		}
	}

	/**
	 * 目的地接近時のガイド情報を表示する。
	 */
	public void showApproachDestinationInfo() {
		// Forces the arrow and the distance button visible first, because showSimpleGuide shows
		// the panel only when both are. The distance is fixed at the formatted value of 0, and the
		// time text reuses the clock time stored by the last showArrivalForecastInfo.
		setViewVisible(layoutGuide);
		imgDirection.setVisibility(View.VISIBLE);
		btnNextDist.setVisibility(View.VISIBLE);
		String strdis = CommonLib.getFormatDistance(0);

		MapView.getInstance().setDistanceText(strdis);
		MapView.getInstance().setUseTimeText(CommonLib.getFormatTime(oldHour, oldMinute));

		if (ScreenAdapter.isLandMode()) {
			btnNextDist.setPadding(0, 0, 8, 0);
		}
		btnNextDist.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		btnNextDist.setText(strdis);	// アイコンに重ね表示させる

		// dir_rnd 6 is not 3, so the left/right table is used and dir 1 selects dir_178_dis.
		setGuideDirection(1, 6);

		showSimpleGuide(true);
	}

	/**
	 * 画面1の距離表示エリアを非表示にする
	 */
	public void hideArrivalForecastInfo() {
		showSimpleGuide(false);
		setViewInvisible(layoutGuide);
	}

	/**
	 * 分岐点、交差点名称を表示する
	 */
	public void showIntersectionInfo() {
		// When the highway list is active and the map is not scrolled, the list is hidden to make
		// room for the magnified view.
		if (CommonLib.isBIsShowGuide() != false) {
			if (!MapView.getInstance().isMapScrolled()) {
				mHighwayView.setVisibility(View.GONE);
				hideGuideBackGround();
			}
		}
		// The magnified-map flag is set even while the map is scrolled, so onShowLocusMap can
		// restore the view once scrolling ends.
		CommonLib.setBIsShowMagMap(true);
		if (!MapView.getInstance().isMapScrolled()) {
			showLayoutIntersectionInfo(false);
			showLayoutLaneIntersectionInfo(false);
			CommonLib.setBIsShowMagMapName(true);
			activity.onNaviViewShow(true);
		}

		// Makes the info panels clickable so taps on them do not reach the map.
		setTouchGuard(true);
	}

	public void setBackClickable() {
		setTouchGuard(false);
	}

	/**
	 * 分岐点、交差点名称を非表示にする
	 */
	public void hideIntersectionInfo() {
		// The touch guard is released first. While guidance is not at its end, the name, approach
		// and picture areas are hidden and both magnified-map flags are cleared. Then, if a JCT
		// picture or direction board is still flagged and the map is not scrolled, that picture
		// area and its backdrop are shown again.
		setTouchGuard(false);

		/** マンゴール解除時は、表示されない。 */
		if (!CommonLib.isBIsGuideEnd()) {
			showLayoutIntersectionInfo(false);
			setViewInvisible(layoutAppoachIntersection);
			showImageArea(false);
			hideGuideBackGround();
			CommonLib.setBIsShowMagMap(false);
			CommonLib.setBIsShowMagMapName(false);
		}
		if (CommonLib.isBIsShowJct() != false
				|| CommonLib.isBIsDirectionBoard() != false) {
			/** マップ移動時は、表示されない。 */
			if (!MapView.getInstance().isMapScrolled()) {
				showImageArea(true);
				showGuideBackGround();
			}
		}
	}

	/**
	 * Stores the pair for later restoration and picks one of two drawable tables: dir_rnd 3 uses
	 * the rotation images, any other value uses the left/right images. For example dir 4 gives
	 * dir_rnd_45 with dir_rnd 3 and dir_184_dis otherwise. A dir that no case matches leaves id at
	 * -1, so the current arrow is not changed.
	 */
	private void setGuideDirection(int dir,int dir_rnd) {
		mDirectionSignDir = dir;
		mDirectionSignDirRnd = dir_rnd;

		int id = -1;

		if (dir_rnd == 3) {
			// 回転方向指定
			switch (dir) {
				case 1:
					id = R.drawable.dir_rnd_180;
					break;
				case 2:
					id = R.drawable.dir_rnd_90;
					break;
				case 3:
					id = R.drawable.dir_rnd_135;
					break;
				case 4:
					id = R.drawable.dir_rnd_45;
					break;
				case 5:
					id = R.drawable.dir_rnd_270;
					break;
				case 6:
					id = R.drawable.dir_rnd_225;
					break;
				case 7:
					id = R.drawable.dir_rnd_315;
					break;
				case 8:
					id = R.drawable.dir_rnd_360;
					break;
				case 9:
				case 10:
				default:
					break;
			}
		} else {
			// 左右指定
			switch (dir) {
				case 1:
					id = R.drawable.dir_178_dis;
					break;
				case 2:
					id = R.drawable.dir_183_dis;
					break;
				case 3:
					id = R.drawable.dir_182_dis;
					break;
				case 4:
					id = R.drawable.dir_184_dis;
					break;
				case 5:
					id = R.drawable.dir_180_dis;
					break;
				case 6:
					id = R.drawable.dir_181_dis;
					break;
				case 7:
					id = R.drawable.dir_185_dis;
					break;
				case 8:
					id = R.drawable.dir_179_dis;
					break;
				case 9:
					id = R.drawable.dir_bunki_2_dis;
					break;
				case 10:
					id = R.drawable.dir_bunki_1_dis;
					break;
			}
		}

		if (id != -1) {
			imgDirection.setBackgroundResource(id);
		}
	}

	/**
	 * Kinds 1 to 4 show a fixed icon and make the view visible; any other kind removes the view
	 * from the layout with GONE.
	 */
	private void setKindMark(int kind, ImageView imageView) {
		switch (kind) {
			case 1:
				setViewVisible(imageView);
				imageView.setImageResource(R.drawable.navi_icon_ic);
				break;
			case 2:
				setViewVisible(imageView);
				imageView.setImageResource(R.drawable.navi_icon_jct);
				break;
			case 3:
				setViewVisible(imageView);
				imageView.setImageResource(R.drawable.navi_icon_sa);
				break;
			case 4:
				setViewVisible(imageView);
				imageView.setImageResource(R.drawable.navi_icon_pa);
				break;
			default:
				imageView.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 分岐点、交差点リストを表示する
	 */
	public void showGuidanceList() {
		// Works only while on a highway. A show-guide pair of 0x80 and 1 sets the shared
		// show-guide flag, and nothing here clears it. The list is refreshed unless cross
		// information is shown, and it is displayed only when the map is not scrolled, the list
		// reports it is available, and no JCT picture or direction board is flagged; the lane and
		// name panels are hidden so the list takes their place.
		if (CommonLib.isBIsOnHighWay()) {
			if(showGuide == null){
				showGuide = new JNITwoInt();
			}
			NaviRun.GetNaviRunObj().JNI_Java_GetShowGuide(showGuide);

			if (showGuide.getM_iSizeX() == 0x80 && showGuide.getM_iSizeY() == 1) {
				CommonLib.setBIsShowGuide(true);
			}

			if (!isShowCrossInformation) {
				mHighwayView.update();

				if (!MapView.getInstance().isMapScrolled() && CommonLib.isBIsShowGuide()) {
					if (mHighwayView.isAvailable() && !CommonLib.isBIsShowJct()
							&& !CommonLib.isBIsDirectionBoard()) {
						setViewInvisible(laneInfo);
						showLayoutLaneIntersectionInfo(false);
						showLayoutIntersectionInfo(false);
						// In portrait the approach-name panel is also hidden; in landscape it is
						// left as it is.
						if (ScreenAdapter.isLandMode() == false) {
							setViewInvisible(layoutAppoachIntersection);
						}
						showImageArea(false);
						showGuideBackGround();
						mHighwayView.setVisibility(View.VISIBLE);
						setViewVisible(imageInfoArea);
					} else {
						mHighwayView.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	/**
	 * 高速IC リスト更新
	 */
	public void initGuideList() {
		// Refreshes the list content and scrolls back to the start, so a re-shown list does not
		// keep a stale scroll position.
		mHighwayView.update(); // 高速道路選択リストを更新
		mHighwayView.resetScrollPosition(); // スクロール位置を初期化する
	}


	/**
	 * ディレクションボード web表示レイアウトを返す
	 * @return
	 */
	public WebView getDirectionBoardWebView() {
		return directionBoardWebView;
	}

	public ImageView getDirectionDisplayBoard() {
		return imgDisplayBoard;
	}

	/**
	 * Shows the lane panel first; showLaneInfo returns at once when there are no entering lanes.
	 * The cross name is trimmed and goes to the lane panel in landscape or to txtCrossName in
	 * portrait. The bitmap is set even while the map is scrolled, so it is ready when scrolling
	 * ends, but the picture area is only revealed when the map is not scrolled.
	 */
	public void showDirectionBoardImage(Bitmap bm) {
		showLaneInfo();

		JNIString strCrossName = new JNIString();
		NaviRun.GetNaviRunObj().JNI_Java_GetName(strCrossName);
		String tmp = strCrossName.getM_StrAddressString();
		if (tmp == null) {
			tmp = "";
		}
		tmp = tmp.trim();
		if (tmp.length() > 0) {
				if(ScreenAdapter.isLandMode()){
					laneInfo.setCrossName(tmp);
				}else{
					txtCrossName.setText(tmp);
				}
			if (!MapView.getInstance().isMapScrolled()) {
				showLayoutIntersectionInfo(true);
			}
		} else {
			if (ScreenAdapter.isLandMode()) {
				laneInfo.setCrossName("");
			} else {
				txtCrossName.setText("");
			}
			showLayoutIntersectionInfo(false);
		}

		if (!MapView.getInstance().isMapScrolled()) {
			if (isShowGuideList()) {
				mHighwayView.setVisibility(View.GONE);
			}
			imgDisplayBoard.setImageBitmap(bm);
			showImageArea(true);
			if (!isBackgroundVisible()) {
				showGuideBackGround();
			}
		} else {
			imgDisplayBoard.setImageBitmap(bm);
		}
	}

	public boolean showImageDirectionBoard() {
		return localization.showImageDirectionBoard();
	}

	public boolean makeImageDirectionBoard(String fname) {
		return localization.makeImageDirectionBoard(fname);
	}

	/**
	 * JCT等の案内画像を表示する
	 */
	public void showImageGuide() {

		// hideIntersectionInfo runs before the picture is fetched, so the magnified-map flags are
		// already cleared when the JCT view takes over. The JCT flag is set before the size check
		// and cleared again if the picture turns out to be empty.
		if(CommonLib.isBIsApproachHighway()){
			setViewInvisible(layoutAppoachIntersection);
			CommonLib.setBIsAppoachIntersection(false);
		}
		hideIntersectionInfo();

		Java_Guide guideInfo = new Java_Guide();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuide(guideInfo);

		CommonLib.setBIsShowJct(true);

		if (image == null) {
			image = new ZNUI_IMAGE();
		}

		// 案内画像データを取得する
		NaviRun.GetNaviRunObj().JNI_Java_GetGuidePicture(image);
		// RGBA32のイメージデータをBitmapイメージに変換する。
		if (image != null && image.getSWidth() > 0 && image.getSHeight() > 0) {
			// The RGBA32 pixels are turned into a Bitmap only when both width and height are
			// positive.
			Bitmap bm = ImageManager.getImage(image.getSPixRGBA32(), image.getSWidth(), image.getSHeight());
			imgDisplayBoard.setImageBitmap(bm);

			kindData = new Java_KINDDATA();

			NaviRun.GetNaviRunObj().JNI_Java_GetKindInfo(kindData);
			kindData.getSKindName();

			if (kindData.getIGuideType() == 0x20
					|| kindData.getIKindType() == 6) {
				// 案内種別0x20または道路種別6の場合は分岐名を表示しない
			} else {
				CommonLib.setBIsAppoachIntersection(true);

				// Landscape fills both the JCT and the direction names; portrait hides the
				// direction name and fills only the JCT name.
				if (ScreenAdapter.isLandMode()) {
					decideJCTTextSize(true);
					decideDirectionTextSize(true);
				} else {
					if (kindData.getIKindType() == 7) {
						if (txtSiteName != null) {
							showDirectionName(false);
						}
						decideJCTTextSize(false);
					} else {
						// These null checks test whether the layout contains the view, not whether
						// a name exists.
						if (txtSiteName == null) {
							// 方向名称がない場合IC・JCT名を表示
							if (txtJCTName != null) {
								decideJCTTextSize(false);
							}
						} else {
							if (txtSiteName != null) {
								showDirectionName(false);
							}
							decideJCTTextSize(false);
						}
					}
				}
				setViewInvisible(laneInfo);
				showLayoutLaneIntersectionInfo(false);
				showLayoutIntersectionInfo(false);
			}
			if (!MapView.getInstance().isMapScrolled()) {
				if (isShowGuideList()) {
					mHighwayView.setVisibility(View.GONE);
				}
				if (CommonLib.isBIsAppoachIntersection()) {
					setViewVisible(layoutAppoachIntersection);
				}
				// If neither name view ended up visible, the approach panel is hidden again so an
				// empty frame is not shown.
				if (!(txtJCTName.getVisibility() == View.VISIBLE || txtSiteName.getVisibility() == View.VISIBLE)) {
					setViewInvisible(layoutAppoachIntersection);
				}
				showImageArea(true);
				if (!isBackgroundVisible()) {
					showGuideBackGround();
				}
			}
		} else {
			Log.d(LOG_TAG, "*** Skip ImageGuide ***");
			showImageArea(false);
			CommonLib.setBIsShowJct(false);
		}
	}

	/**
	 * Only sets the JCT name text and its visibility from kindData; no text sizing happens. With
	 * an empty name, portrait hides the view with INVISIBLE so it keeps its space, and landscape
	 * leaves the view unchanged.
	 */
	private void decideJCTTextSize(boolean forLand) {
		if (kindData == null) return;
		String tmp = kindData.getSKindName();
		if (tmp == null || tmp.isEmpty()) {
			if (!forLand) {
				txtJCTName.setText(null);
				txtJCTName.setVisibility(View.INVISIBLE);
			}
			return;
		}
		txtJCTName.setVisibility(View.VISIBLE);
		txtJCTName.setText(tmp);
	}

	/**
	 * Shows the direction name from kindData, or clears the text and hides the view when the name
	 * is null or empty; the argument does not change the result.
	 */
	private void decideDirectionTextSize(boolean forLand) {
		if (kindData == null) return;
		String tmp = kindData.getSDirectionName();

		if (tmp == null || tmp.isEmpty()) {
			txtSiteName.setText(null);
			showDirectionName(false);
			return;
		}
		showDirectionName(true);
		txtSiteName.setText(tmp);
	}

	/**
	 * Releases the touch guard and, unless guidance is at its end, hides the picture area; the
	 * backdrop is kept when the highway list is flagged, and the intersection name is kept while
	 * the magnified map is flagged. The JCT, board and approach flags are then cleared, and if the
	 * list is still flagged and the map is not scrolled the highway list takes over the area.
	 */
	public void hideImageGuide() {
		setTouchGuard(false);

		if (!CommonLib.isBIsGuideEnd()) {
			showImageArea(false);
			if (!ScreenAdapter.isLandMode()) {
				setViewInvisible(layoutAppoachIntersection);
			}
			if (!CommonLib.isBIsShowGuide()) {
				hideGuideBackGround();
			}

			if (!CommonLib.isBIsShowMagMap()) {
				showLayoutIntersectionInfo(false);
			}
		}

		if (layoutLaneInfo != null && CommonLib.isBIsShowGuide() != false) {
			setViewInvisible(laneInfo);
			showLayoutLaneIntersectionInfo(false);
		}

		showDirectionName(false);

		CommonLib.setBIsDirectionBoard(false);
		CommonLib.setBIsShowJct(false);
		if (CommonLib.isBIsAppoachIntersection()) {
			CommonLib.setBIsAppoachIntersection(false);
		}

		if (CommonLib.isBIsShowGuide() != false) {
			/* マップ移動時は、表示されない。 */
			if (!MapView.getInstance().isMapScrolled()) {
				showGuidanceList();
			}
		}

	}

	/**
	 * Unless guidance is at its end, hides the picture area, its backdrop and the approach panel;
	 * the shared flags are left as they are.
	 */
	public void hideDisplayBoard() {
		setTouchGuard(false);

		if (!CommonLib.isBIsGuideEnd()) {
			showImageArea(false);
			hideGuideBackGround();
			setViewInvisible(layoutAppoachIntersection);
		}
	}

	/**
	 * 次案内までの距離・進行方向等を表示する
	 */
	public void updateSimpleGuideInfo() {
		// view indicates Approach destination after guide has finished.
		// So do not update the view when it is set to Approach destination.
		if (CommonLib.isApproachDestination()) return;

		/* 初期化 */
		if (pstSimpleGuideInfo == null) {
			// The three holders are created once and reused on every later call.
			pstSimpleGuideInfo = new JNITwoInt();
		}

		/* 初期化 */
		if (plnRestDistance == null) {
			plnRestDistance = new JNILong();
		}

		/* 初期化 */
		if (pstShowGuide == null) {
			pstShowGuide = new JNITwoInt();
		}

		// Read once and used at the end to decide whether the distance button may show.
		int map_view_flag = MapView.getInstance().getMap_view_flag();

		// In landscape only, the next guide point name is fetched. On a highway it goes into the
		// JCT name, and only when that view is already visible. Off the highway it goes into the
		// cross name unless the highway list is showing, in which case the cross name is blanked.
		if (ScreenAdapter.isLandMode()) {
		JNIString strAddressInfo = new JNIString();
		NaviRun.GetNaviRunObj().JNI_Java_GetNextGuidePointInfo(strAddressInfo);

			if(CommonLib.isBIsOnHighWay()){
				if(strAddressInfo.getM_StrAddressString() != null
				&& strAddressInfo.getM_StrAddressString().length() > 0){
				setViewVisible(layoutAppoachIntersection);
					if (txtJCTName.getVisibility() == View.VISIBLE) {
						setViewVisible(layoutAppoachIntersection);
						txtJCTName.setText(strAddressInfo.getM_StrAddressString());
					}
				}
			}else{
				setViewInvisible(layoutAppoachIntersection);

				if(strAddressInfo.getM_StrAddressString() != null
				&& strAddressInfo.getM_StrAddressString().length() > 0){
					if(mHighwayView.getVisibility() == View.VISIBLE){
						txtCrossName.setText("");
					}else{
						txtCrossName.setText(strAddressInfo.getM_StrAddressString());
						showLayoutIntersectionInfo(true);
					}
				} else {
					txtCrossName.setText("");
				}
			}
		}

		// dir_rnd stays -1 in walking mode, so setGuideDirection always uses the left/right table
		// there.
		int dir = 0, dir_rnd = -1;
		if (CommonLib.getNaviMode() == 1) {
			NaviRun.GetNaviRunObj().JNI_Java_GetJCTDirectionInfo(pstSimpleGuideInfo);
			dir = pstSimpleGuideInfo.getM_iSizeX();
			dir_rnd = pstSimpleGuideInfo.getM_iSizeY();
		} else {
			NaviRun.GetNaviRunObj().JNI_WG_GetJctDirectionInfo(pstSimpleGuideInfo);
			// Walking codes 0 to 7 are mapped onto the car direction numbers, for example 0x04
			// gives dir 2, which is dir_183_dis. Any other code leaves dir at 0, so the current
			// arrow is kept.
			switch (pstSimpleGuideInfo.getM_iSizeX()) {
				case 0x00:
					dir = 1;
					break;
				case 0x01:
					dir = 6;
					break;
				case 0x02:
					dir = 3;
					break;
				case 0x03:
					dir = 5;
					break;
				case 0x04:
					dir = 2;
					break;
				case 0x05:
					dir = 7;
					break;
				case 0x06:
					dir = 3;
					break;
				case 0x07:
					dir = 8;
					break;
			}
		}

		if (CommonLib.getNaviMode() == 1) {
			NaviRun.GetNaviRunObj().JNI_Java_GetRestDistance(plnRestDistance);
		} else {
			NaviRun.GetNaviRunObj().JNI_WG_GetRestDistance(plnRestDistance);
		}

		long disLong = plnRestDistance.getLcount();

		/* 初期化値のとき表示しない */
		if (disLong == DEF_OFF_ROUTE_DISTANCE) {
			// Nothing is updated for the sentinel value, including the junction progress bar.
			return;
		}

		// A negative distance is clamped to 0, which then formats as the zero distance.
		if (disLong < 0) {
			disLong = 0;
		}

		// Same rounding as the arrival distance, for example 995 becomes 990.
		if(disLong < 1000 && disLong > 10){
			disLong = disLong - disLong % 10;
		}

		String strdis = null;
		// From the threshold on (2000 in walking mode, 5000 in car mode), or at Integer.MAX_VALUE,
		// a fixed straight-ahead text replaces the number and dir is forced to 1; for example 2500
		// in walking mode shows the straight text.
		if (CommonLib.getNaviMode() == 2) {
			// 歩くモード
			if (disLong >= DEF_STRIGHT_DISTANCE_WALK
					|| disLong == Integer.MAX_VALUE) {
				dir = 1;// 以上の時は直進
				strdis = ResourceManager.getString(activity.getApplicationContext(), R.string.straight_distance_walk);
			} else {
				strdis = CommonLib.getFormatDistance(disLong);
			}

		} else {
			// 車モード
			if (disLong >= DEF_STRIGHT_DISTANCE_CAR
					|| disLong == Integer.MAX_VALUE) {
				dir = 1;// 以上の時は直進
				strdis = ResourceManager.getString(activity.getApplicationContext(), R.string.straight_distance_car);
			} else {
				strdis = CommonLib.getFormatDistance(disLong);
			}
		}

		// Shorter strings get larger text: length 5 gives 25, 4 gives 26, 3 gives 27 and 2 gives
		// 29, and any other length keeps 18.
		float textsize = 18f;
		switch (strdis.length()) {
		case 5:
			textsize = 25f;
			break;
		case 4:
			textsize = 26f;
			break;
		case 3:
			textsize = 27f;
			break;
		case 2:
			textsize = 29f;
			break;
		}
		// When the formatted text is exactly 0m, the arrow and the distance are hidden;
		// showSimpleGuide then hides the whole panel because it needs both visible.
		if (strdis.equals("0m")) {
			imgDirection.setVisibility(View.INVISIBLE);
			btnNextDist.setVisibility(View.INVISIBLE);
		} else {
			imgDirection.setVisibility(View.VISIBLE);
			btnNextDist.setVisibility(View.VISIBLE);
		}
		if (ScreenAdapter.isLandMode()) {
			btnNextDist.setPadding(0, 0, 8, 0);
		}
		btnNextDist.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
		btnNextDist.setText(strdis);	// アイコンに重ね表示させる
		// Clears any text transformation, such as an all-caps style, so the distance shows exactly
		// as formatted.
		btnNextDist.setTransformationMethod(null);

		setGuideDirection(dir, dir_rnd);

		NaviRun.GetNaviRunObj().JNI_Java_GetShowGuide(pstShowGuide);

		// An X of 0x40 with Y 1 shows the panel and Y 2 hides it; any other pair leaves the panel
		// as it was.
		if (pstShowGuide.getM_iSizeX() == 0x40) {
			if (pstShowGuide.getM_iSizeY() == 1) {
				showSimpleGuide(true);
				if (CommonLib.isBIsGuideEnd()) {
					setViewInvisible(btnNextDist);
					changePoiTitleToLong();
				} else {
					// The distance button is made visible only in map view flags 3 and 4.
					if (map_view_flag == 3
							|| map_view_flag == 4) {
						setViewVisible(btnNextDist);
					}
					changePoiTitleToSmall();
				}

			} else if (pstShowGuide.getM_iSizeY() == 2) {
				showSimpleGuide(false);
			}
		}

		// Receives the rounded, clamped distance, or the straight-ahead distance value when the
		// threshold text was used.
		MapView.getInstance().updateJunctionProgressBar((int)disLong);
	}

	/**
	 * Hides the highway list only if it is currently visible; the shared show-guide flag is left
	 * set.
	 */
	public void hideICList() {
		if (isShowGuideList())
			mHighwayView.setVisibility(View.GONE);
	}

	/**
	 * Unless guidance is at its end, hides the list and clears the show-guide flag; the backdrop
	 * is kept while a guide picture is visible.
	 */
	public void hideGuideList() {
		if (!CommonLib.isBIsGuideEnd()) {
			mHighwayView.setVisibility(View.GONE);
		/* 案内画像が表示されていない場合のみ背景を非表示にする。 */
			if (!isVisible(imgDisplayBoard)) {
			hideGuideBackGround();
		}
			CommonLib.setBIsShowGuide(false);
		}
	}

	/**
	 * Integer.MAX_VALUE skips the update entirely. A value of 0 or less hides the lane panel
	 * unless guidance has ended. A positive value is written as rounded text only while the lane
	 * drawing is on screen; otherwise the text is cleared. In portrait the lane cross name is then
	 * shown only when it has text, isPortrait_ is false and no magnified-map name is showing.
	 */
	public void updateLaneDis() {
		JNILong laneRestDis = new JNILong();
		NaviRun.GetNaviRunObj().JNI_Java_GetLaneRestDistance(laneRestDis);
		if (Integer.MAX_VALUE == laneRestDis.getLcount()) {
			return;
		}
		if (laneRestDis.getLcount() <= 0) {
			if (!CommonLib.isBIsGuideEnd()) {
				setViewInvisible(laneInfo);
				showLayoutLaneIntersectionInfo(false);
			}
		} else {
			if (layoutLaneInfo.isShown() == false) {
				txtLaneInfo.setText("");
				return;
			}

			// 残距離変換
			long disLong = laneRestDis.getLcount();

			if (disLong < 1000 && disLong > 10) {
				// 1000m未満の場合、10m単位とする、1000m以上の場合、そのまま
				disLong = disLong - disLong % 10;
			}

			txtLaneInfo.setText(CommonLib.getFormatDistance(disLong));

			if (!ScreenAdapter.isLandMode()) {
				if (txtLaneCrossName != null && txtLaneCrossName.getText().length() != 0) {
					if (isPortrait_ == false) {
						/* 拡大図の交差点名表示中は、表示しない。 */
						if (!CommonLib.isBIsShowMagMapName()) {
							showLayoutLaneIntersectionInfo(true);
						}else{
							showLayoutLaneIntersectionInfo(false);
						}
					}else{
						showLayoutLaneIntersectionInfo(false);
					}
				}else{
					showLayoutLaneIntersectionInfo(false);
				}
			}
		}
	}

	/**
	 * While the position was changed from search or by hand, the lane panel is hidden. Otherwise
	 * lane data and the cross name are fetched and cached. The show-guide pair 0x100 with Y 1
	 * draws the lanes and sets dispLaneInfo; 256, which is also 0x100, with Y 2 hides them and
	 * clears the names. Any other pair leaves the panel and dispLaneInfo as they were.
	 */
	public void updateLaneInfo() {
		if (CommonLib.isChangePosFromSearch() || CommonLib.isChangePos()) {
			setViewInvisible(laneInfo);
			showLayoutLaneIntersectionInfo(false);
		} else {
			if(showGuide == null){
				showGuide = new JNITwoInt();
			}
			NaviRun.GetNaviRunObj().JNI_Java_GetShowGuide(showGuide);
			if(laneGuideInfo == null){
				laneGuideInfo = new ZNE_LaneGuideInfo();
			}
			NaviRun.GetNaviRunObj().JNI_Java_GetLaneGuideInfo(laneGuideInfo);
			// A fresh object each call, so the cached name always comes from the latest fetch.
			nameInfo = new DG_CrossNameInfo();
			NaviRun.GetNaviRunObj().JNI_Java_GetLaneCrossNameInfo(nameInfo);

			if (1 == showGuide.getM_iSizeY() && 0x100 == showGuide.getM_iSizeX()) {
				showLaneInfoPic(laneGuideInfo);

				if (ScreenAdapter.isLandMode()) {
					laneInfo.setCrossName(nameInfo.getCrossName());
				} else {
					txtLaneCrossName.setText(nameInfo.getCrossName());
				}
				if (nameInfo.getCrossName() != null) {
					if (isPortrait_ == false) {
						/* 拡大図の交差点名表示中は、表示しない。 */
						if (!CommonLib.isBIsShowMagMapName()) {
							showLayoutLaneIntersectionInfo(true);
						}else{
							showLayoutLaneIntersectionInfo(false);
						}
					}else{
						showLayoutLaneIntersectionInfo(false);
					}
				} else {
					showLayoutLaneIntersectionInfo(false);
				}

				dispLaneInfo = true;

			} else if (2 == showGuide.getM_iSizeY() && 256 == showGuide.getM_iSizeX()) {
				if (!CommonLib.isBIsGuideEnd()) {
					setViewInvisible(laneInfo);
					showLayoutLaneIntersectionInfo(false);
					if (ScreenAdapter.isLandMode()) {
						laneInfo.setCrossName(null);
					} else {
						txtLaneCrossName.setText(null);
					}
					if(!ScreenAdapter.isLandMode()){
						showLayoutIntersectionInfo(false);
					}
				}
				dispLaneInfo = false;
			}
		}
	}

	/**
	 * Redraws from the data cached by the last updateLaneInfo, without native calls; this is how
	 * onConfigChanged restores lanes on a new layout.
	 */
	public void showLayoutLaneInfo(){
		if (CommonLib.isChangePosFromSearch() || CommonLib.isChangePos()) {
			setViewInvisible(laneInfo);
			showLayoutLaneIntersectionInfo(false);
		} else {
			if (dispLaneInfo) {
				showLaneInfoPic(laneGuideInfo);

				if(ScreenAdapter.isLandMode()){
					laneInfo.setCrossName(nameInfo.getCrossName());
				}else{
				txtLaneCrossName.setText(nameInfo.getCrossName());
				}
				if (nameInfo.getCrossName() != null) {
					if (isPortrait_ == false) {
						/* 拡大図の交差点名表示中は、表示しない。 */
						if (!CommonLib.isBIsShowMagMapName()) {
							showLayoutLaneIntersectionInfo(true);
						}else{
							showLayoutLaneIntersectionInfo(false);
						}
					}else{
						showLayoutLaneIntersectionInfo(false);
					}
				} else {
					showLayoutLaneIntersectionInfo(false);
				}
				showLaneArea(true);
			} else {
				if (!CommonLib.isBIsGuideEnd()) {
					setViewInvisible(laneInfo);
					showLayoutLaneIntersectionInfo(false);
				}
			}
		}
	}

	/**
	 * Portrait only: shows the lane cross name if it has text and isPortrait_ is false, without
	 * checking the magnified-map name flag.
	 */
	public void showLaneCrossName() {
		if (!ScreenAdapter.isLandMode()) {
			if (txtLaneCrossName != null && txtLaneCrossName.getText().length() != 0) {
				if (isPortrait_ == false) {
					showLayoutLaneIntersectionInfo(true);
	}
			}
		}
	}

	public void hideLaneCrossName() {
		showLayoutLaneIntersectionInfo(false);
	}

	/**
	 * When the junction view appears, the board image is hidden while its container stays visible
	 * for the junction view.
	 */
	public void notifyShowJunctionView(boolean isShowJunctionView) {
		if (isShowJunctionView) {
			setViewInvisible(imgDisplayBoard);
			setViewVisible(imageInfoArea);
		}
		updateMagCrossName(isShowJunctionView);
	}

	/**
	 * magCrossName holds the last magnified-map name shown here. With the junction view and the
	 * name flag on, a non-empty fetched name is shown, and an empty one clears the display only if
	 * a name was shown before. When the flag is off or the junction view is gone, any previous
	 * name is cleared. Every branch that does not show a new name leaves magCrossName null.
	 */
	private void updateMagCrossName(boolean isShowJunctionView) {
		if (isShowJunctionView) {
			if (CommonLib.isBIsShowMagMapName()) {
				JNIString strCrossName = new JNIString();
				NaviRun.GetNaviRunObj().JNI_Java_GetName(strCrossName);
				String prevCrossName = magCrossName;
				magCrossName = strCrossName.getM_StrAddressString();
				if (magCrossName != null && magCrossName.length() > 0) {
					if (!ScreenAdapter.isLandMode()) {
						txtCrossName.setText(magCrossName);
					}
					if (isPortrait_ == false) {
						showLayoutIntersectionInfo(true);
						if(ScreenAdapter.isLandMode() == false){
						}
					}
				} else {
					if (prevCrossName != null && prevCrossName.length() > 0) {
						if (!ScreenAdapter.isLandMode()) {
							txtCrossName.setText("");
						}
						if (isPortrait_ == false) {
							showLayoutIntersectionInfo(false);
						}
					}
					magCrossName = null;
				}
			} else {
				if (magCrossName != null && magCrossName.length() > 0) {
					if (!ScreenAdapter.isLandMode()) {
						txtCrossName.setText("");
					}
					if (isPortrait_ == false) {
						showLayoutIntersectionInfo(false);
					}
				}
				magCrossName = null;
			}
		}else{
			if (magCrossName != null && magCrossName.length() > 0) {
				if (!ScreenAdapter.isLandMode()) {
					txtCrossName.setText("");
				}
				if (isPortrait_ == false) {
					showLayoutIntersectionInfo(false);
				}
		}
			magCrossName = null;
			}

			}

	/**
	 * Rebuilds the lane drawing: imgId and LeftLaneChangeCount restart at 0, the lane counts are
	 * passed to the view, and each entering lane adds its base and arrows followed by any add or
	 * reduce markers. The layout request and the deferred start-point computation then place the
	 * result.
	 */
	private void showLaneInfoPic(ZNE_LaneGuideInfo lane) {
		int iEnter = lane.getCEnterLaneNum();
		int iLeftAddLaneNum = lane.getCLeftAddLaneNum();
		int iRightAddLaneNum = lane.getCRightAddLaneNum();
		int iLeftReduceLaneNum = lane.getCLeftReduceLaneNum();
		int iRightReduceLaneNum = lane.getCRightReduceLaneNum();

		// imgId counts the background slots; each lane increments it before drawing at slot imgId
		// - 1.
		imgId = 0; //レーン描画背景の枚数Index
		LeftLaneChangeCount=0;

		layoutLaneInfo.setEnterLaneNum(iEnter);
		layoutLaneInfo.setEnterLeftAddLaneNum(iLeftAddLaneNum);
		layoutLaneInfo.setEnterRightAddLaneNum(iRightAddLaneNum);
		layoutLaneInfo.setEnterLeftReduceLaneNum(iLeftReduceLaneNum);
		layoutLaneInfo.setEnterRightReduceLaneNum(iRightReduceLaneNum);

		int i = 0;
		while (i < iEnter) {
			// 退出レーンフラグは上位ビットから1レーンずつ並ぶ
			boolean exitLane = ((lane.getSExitLaneFlag() >> (15 - i) & 0x0001) > 0);
			// Exit flags run from the top bit of a 16-bit field: lane 0 tests bit 15, lane 1 bit
			// 14, so 0x4000 marks only lane 1 as an exit lane.
			int direction = (lane.getAucArrowFlag()[i]);

			if (isExistUTurn(direction)) {
				// A lane whose only arrow is the U-turn draws just that arrow. Here the right-add
				// argument is true so nui_ShowLaneItem allocates a slot itself; no base is drawn
				// for it.
				if (!isExistFowardOrSide(direction)) {
					/* Ｕターンのみ */
					nui_ShowLaneItem(direction, 0x0001, exitLane,
							lane.getCExitGuideDir(), i,
							false, true);
				} else {
					// With other arrows present, a non-exit lane drops its U-turn bit. An exit
					// lane shows only the U-turn when the exit guide direction includes the U-turn
					// bit, and otherwise drops it.
					if (!exitLane) {
						/* Ｕターンを削除 */
						nui_ShowCombiLaneItem(direction & (~0x0001),
								exitLane, lane.getCExitGuideDir(), i, false,
								false);
					} else if ((lane.getCExitGuideDir() & 0x0001) > 0) {
						/* Ｕターンのみ */
						nui_ShowLaneItem(direction, 0x0001, exitLane,
								lane.getCExitGuideDir(), i,
								false, true);
					} else {
						/* Ｕターンを削除 */
						nui_ShowCombiLaneItem(direction & (~0x0001),
								exitLane, lane.getCExitGuideDir(), i, false,
								false);
					}
				}
			} else {
				nui_ShowCombiLaneItem(direction, exitLane,
						lane.getCExitGuideDir(), i, false, false);
			}

			/* 拡張レーン(左)の処理 */
			if (iLeftAddLaneNum > 0) {
				// iEnter以内に指定されたレーン
				if (i < iLeftAddLaneNum) {
					// The first iLeftAddLaneNum lanes also get a left added-lane marker, placed by
					// LeftLaneChangeCount.
					nui_ShowCombiLaneItem(direction, exitLane,
							lane.getCExitGuideDir(), i, true, false);
				}
			}
			/* 拡張レーン(右)の処理 */
			if (iRightAddLaneNum > 0) {
				// The last iRightAddLaneNum lanes get a right marker; for example iEnter 4 and 1
				// added lane gives i = 3 only.
				if (i >= iEnter - iRightAddLaneNum) {
					nui_ShowCombiLaneItem(direction, exitLane,
							lane.getCExitGuideDir(), i, false, true);
				}
			}

			/* 減少レーン(左)の処理 */
			if (iLeftReduceLaneNum > 0) {
				// iEnter以内に指定されたレーン
				if (i < iLeftReduceLaneNum) {
					// Reduce markers use the same first and last ranges as the added lanes, but
					// are placed by the lane index.
					nui_ShowReduceLaneItem(direction, exitLane,
							lane.getCExitGuideDir(), i, true, false);
				}
			}
			/* 減少レーン(右)の処理 */
			if (iRightReduceLaneNum > 0) {
				if (i >= iEnter - iRightReduceLaneNum) {
					nui_ShowReduceLaneItem(direction, exitLane,
							lane.getCExitGuideDir(), i, false, true);
				}
			}
			i++;
		}

		// i equals iEnter after the loop, or 0 when iEnter is 0 or less.
		laneInfo.setLaneCount(i);

		// The start point needs measured widths, so it is computed after the next layout pass.
		setLaneGuideFirstDrawPointX();

		layoutLaneInfo.requestLayout();
		showLaneInfo();
	}


	public void setLaneGuideFirstDrawPointX() {
		// A new listener is added on every call and removes itself after its first run, so
		// listeners do not pile up across calls.
		laneInfo.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Passes the measured height to the drawing view before any width maths.
						layoutLaneInfo.setHight(layoutLaneInfo.getHeight());
						int Width = laneInfo.getWidth();
						int center = Width / 2;

						// Width left for drawing once the distance text is taken away.
						int withoutLaneInfoWidth = layoutLaneInfo.getWidth() - txtLaneInfo.getWidth();

						// Width needed is one background per slot; if it is wider than what is
						// left, a flag is set on the drawing view and half the width is used for
						// centring.
						int laneInfoAreaWidth =(int) (layoutLaneInfo.getBackGroundWidth() * imgId);
						if (withoutLaneInfoWidth < laneInfoAreaWidth) {
							layoutLaneInfo.setBackGroundNotFitFlag(true);
							laneInfoAreaWidth = laneInfoAreaWidth / 2;
						} else {
							layoutLaneInfo.setBackGroundNotFitFlag(false);
						}

						int add = laneInfoAreaWidth / 2;
						int destLeft;
						// The lanes are centred on the whole panel unless they would run past the
						// usable width, in which case they are centred in that width. For example
						// panel 400, text 100 and background 40: with 5 slots the needed 200 gives
						// 200 + 100 = 300, which is not over 300, so the start is 100; with 6
						// slots, 240 gives 320, so the start is 150 - 120 = 30.
						if ((center + add) > withoutLaneInfoWidth) {
							destLeft = (withoutLaneInfoWidth / 2) - (laneInfoAreaWidth / 2);
						} else {
							destLeft = center - add;
						}
						layoutLaneInfo.setFirstDrawPointX(destLeft);
						laneInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
		});
	}

	/**
	 * レーン表示
	 */
	void showLaneInfo() {
		// Nothing is shown when no entering lanes are set. The distance text is cleared and filled
		// later by updateLaneDis.
		if (layoutLaneInfo.getEnterLaneNum() == 0)
			return;

		showLaneArea(true);
		setViewVisible(layoutLaneInfo);
		txtLaneInfo.setText("");
	}

	/**
	 * レーンベースを表示する
	 */
	private void nui_ShowLaneBase(boolean Color) {
		// Exit lanes get the highlighted base and other lanes the plain one, drawn in the slot the
		// caller has just allocated.
		if (Color) {
			layoutLaneInfo.addLane(DrawKind.BACK_GURAND_ON, imgId - 1);
		} else {
			layoutLaneInfo.addLane(DrawKind.BACK_GURAND_OFF, imgId - 1);

		}
	}

	/**
	 * Draws one arrow, iDirVal2, only if the lane's arrow bits contain it. It is highlighted when
	 * the lane is an exit lane and the guide direction also contains that bit; for example lane
	 * 0x88 as an exit lane with guide 0x08 gives a highlighted left arrow and a plain straight
	 * arrow.
	 */
	private void nui_ShowLaneItem(int iDirVal1, int iDirVal2, boolean bExitFlag, int dwFlag, int iEnter,
	                              boolean bLeftAddLaneFlag, boolean bRightAddLaneFlag) {

			if ((iDirVal1 & iDirVal2) > 0) {
			// The right-add flag makes this call allocate its own slot; this is how a U-turn-only
			// lane gets a slot without a base.
			if (bRightAddLaneFlag == true) {
				imgId++;
			}
			/* 案内レーンか */
			if (bExitFlag == true && ((iDirVal2 & dwFlag) > 0)) {
				switch (iDirVal2) {
					case 0x0001:
						layoutLaneInfo.addLane(DrawKind.UTREN_ON, imgId - 1);
						break;
					case 0x0002:
					layoutLaneInfo.addLane(DrawKind.DIAGONALLY_BACK_LEFT_ON, imgId - 1);
						break;
					case 0x0004:
					layoutLaneInfo.addLane(DrawKind.DIAGONALLY_BACK_RIGHT_ON, imgId - 1);
								break;
					case 0x0008:
					layoutLaneInfo.addLane(DrawKind.LEFT_ON, imgId - 1);
								break;
					case 0x0010:
					layoutLaneInfo.addLane(DrawKind.RIGHT_ON, imgId - 1);
								break;
					case 0x0020:
					layoutLaneInfo.addLane(DrawKind.DIAGONALLY_FRONT_LEFT_ON, imgId - 1);
								break;
					case 0x0040:
					layoutLaneInfo.addLane(DrawKind.DIAGONALLY_FRONT_RIGHT_ON, imgId - 1);
								break;
					case 0x0080:
					layoutLaneInfo.addLane(DrawKind.STRAIGHT_ON, imgId - 1);
								break;
						}
	/* 通常色 */
				} else {
					switch (iDirVal2) {
						case 0x0001:
						layoutLaneInfo.addLane(DrawKind.UTREN_OFF, imgId - 1);
									break;
						case 0x0002:
						layoutLaneInfo.addLane(DrawKind.DIAGONALLY_BACK_LEFT_OFF, imgId - 1);
									break;
								case 0x0004:
						layoutLaneInfo.addLane(DrawKind.DIAGONALLY_BACK_RIGHT_OFF, imgId - 1);
									break;
								case 0x0008:
						layoutLaneInfo.addLane(DrawKind.LEFT_OFF, imgId - 1);
									break;
								case 0x0010:
						layoutLaneInfo.addLane(DrawKind.RIGHT_OFF, imgId - 1);
									break;
								case 0x0020:
						layoutLaneInfo.addLane(DrawKind.DIAGONALLY_FRONT_LEFT_OFF, imgId - 1);
									break;
								case 0x0040:
						layoutLaneInfo.addLane(DrawKind.DIAGONALLY_FRONT_RIGHT_OFF, imgId - 1);
									break;
								case 0x0080:
						layoutLaneInfo.addLane(DrawKind.STRAIGHT_OFF, imgId - 1);
									break;
							}
						}
			}

	}

	private void nui_ShowCombiLaneItem(int iDirValue, boolean bExitFlag, int dwFlag, int iEnter,
	                                     boolean bLeftAddLaneFlag, boolean bRightAddLaneFlag) {

			// Add-lane calls only draw a marker and return, with no base or arrows: left markers
			// take LeftLaneChangeCount, right markers share the slot of the lane drawn just
			// before.
			if(bLeftAddLaneFlag == true){
		/* 拡張レーンを表示  */

		layoutLaneInfo.addLane(DrawKind.LEFT_LANE_ADD,LeftLaneChangeCount);
				LeftLaneChangeCount++;
				return;

			}else if(bRightAddLaneFlag == true){
		/* 拡張レーンを表示  */
		layoutLaneInfo.addLane(DrawKind.RIGHT_LANE_ADD, imgId - 1);

				return;
			}

			// A normal lane allocates a slot, draws the base and then tries each of the eight
			// arrows in laneDir order.
			imgId++;

		/* 最初にベースを表示  */
			nui_ShowLaneBase(bExitFlag);

			for(int i = 0;i < laneDir.length;i++){
		/* 矢印を表示  */
			nui_ShowLaneItem(iDirValue, laneDir[i], bExitFlag, dwFlag, iEnter, bLeftAddLaneFlag, bRightAddLaneFlag);
			}

	}

	/**
	 * Draws a reduce marker at the lane's own index; with neither flag set it draws nothing.
	 */
	private void nui_ShowReduceLaneItem(int iDirValue, boolean bExitFlag, int dwFlag, int iEnter,
	                                      boolean bLeftReduceLaneFlag, boolean bRightReduceLaneFlag) {
			if(bLeftReduceLaneFlag == true){
		/* 減少レーンを表示 */

				layoutLaneInfo.addLane(DrawKind.LEFT_LANE_DEL,iEnter);

				return;
			}else if(bRightReduceLaneFlag == true){
		/* 減少レーンを表示 */
		layoutLaneInfo.addLane(DrawKind.RIGHT_LANE_DEL, iEnter);
				return ;
			}
	}

	/**
	 * 終点案内を終了する
	 */
	public void guideEnd() {
		// The shared flags are cleared and the guide-end flag is set before the views are hidden,
		// so the many hide methods that check the guide-end flag skip their work from now on.
		if (CommonLib.isBIsOnHighWay()) {
			CommonLib.setBIsOnHighWay(false);
		}
		/* 全画面共通フラグのクリア */
		CommonLib.setBIsGuideEnd(true);
		CommonLib.setBIsShowGuide(false);
		CommonLib.setBIsDirectionBoard(false);
		CommonLib.setBIsShowJct(false);
		CommonLib.setBIsShowMagMap(false);
		CommonLib.setBIsShowMagMapName(false);
		CommonLib.setBIsAppoachIntersection(false);

		hideGuideInfomation();
		hiddenRepeatImageButton();
		hideArrivalForecastInfo();
	}

	/***
	 * ガイド画面の表示を元に戻す
	 * @param isDirectionBoardShown 分岐点画像
	 * @param isShowMagMapName 交差点拡大図
	 * @param isShowJunctionView JCT画像
	 * @param isShowGuideList ICリスト
	 */
	public void onShowLocusMap(boolean isDirectionBoardShown, boolean isShowMagMapName, boolean isShowJunctionView, boolean isShowGuideList) {

		// Restores at most one view, in this order: direction board, magnified map, JCT picture,
		// highway list, and otherwise the lane and name controls. Each view needs both its
		// argument and its shared flag to be true, so a view whose flag was cleared while it was
		// hidden is not brought back.
		if (isDirectionBoardShown && CommonLib.isBIsDirectionBoard()) {
			if (txtCrossName.getText().length() > 0) {
				showLayoutIntersectionInfo(true);
			}
			showImageArea(true);
			showGuideBackGround();
		}else if (isShowMagMapName && CommonLib.isBIsShowMagMap()) {

			if (CommonLib.isBIsShowMagMapName()) {
				showLayoutIntersectionInfo(false);
				showLayoutLaneIntersectionInfo(false);
			}
		}else if (isShowJunctionView && CommonLib.isBIsShowJct()) {

			showImageArea(true);
			showGuideBackGround();
			if (CommonLib.isBIsAppoachIntersection()) {
				// With isPortrait_ set, only a visible JCT name reveals the approach panel;
				// otherwise a visible direction name also reveals it.
				if(isPortrait_){
					if (txtJCTName != null && txtJCTName.getVisibility() == View.VISIBLE) {
						setViewVisible(layoutAppoachIntersection);
					}
				}else{
					if (txtJCTName != null && txtJCTName.getVisibility() == View.VISIBLE) {
						setViewVisible(layoutAppoachIntersection);
					} else if (txtSiteName != null
							&& txtSiteName.getVisibility() == View.VISIBLE) {
						setViewVisible(layoutAppoachIntersection);
					}
				}
			}
		} else if (isShowGuideList && CommonLib.isBIsShowGuide()) {

			// showGuidanceList applies its own checks, but the backdrop and touch guard are turned
			// on either way.
			showGuidanceList();
			showGuideBackGround();
		} else {
			// 背景を非表示にする
			hideGuideBackGround();
			// レーンと、道路名・交差点名・方向の案内を表示する。
			showLaneAndDirectionNameCtrls(true);
			// レーン残距離を更新する
			updateLaneDis();
		}
	}

	public void hideGuideInfo() {
		showImageArea(false);
		hideGuideBackGround();
		setViewInvisible(layoutAppoachIntersection);
		showLayoutIntersectionInfo(false);
		mHighwayView.setVisibility(View.GONE);
	}

	public void hideGuideInfomation() {
		setGuideLayoutInvisibility();
		setViewInvisible(laneInfo);
		/* マンゴール削除 */
		clearManGoalView();
	}

	/**
	 * Same as hideGuideInfomation, but also sets the map view flag to 0, which fails the 3 or 4
	 * check, so showArrivalForecastInfo then hides the panel unless the start-time forecast is
	 * enabled.
	 */
	public void hideGuideInfomationForGuideEnd() {
		setGuideLayoutInvisibility();
		setViewInvisible(laneInfo);
		/* マンゴール削除 */
		clearManGoalView();
		MapView.getInstance().setMap_view_flag(0);
	}

	private void clearManGoalView() {
		if (guideGoalLayout != null) {
			guideGoalLayout.removeAllViews(); // 一旦全部消す
		}
	}

	public void hideGoalLayout(){
		clearManGoalView();
		setViewVisible(guideGoalLayout);
	}

	/**
	 * デモ走行開始
	 */
	public void onStartDemoGuide(int totalMinutes, ZNUI_DESTINATION_DATA destdt) {
		CommonLib.setBIsDemo(true);
		showArrivalForecastInfo(totalMinutes, destdt);
	}


	public void onStopGuidance() {
		setGuideLayoutInvisibility();
		clearManGoalView();
	}

	public void showRepeatImage() {
		repeatEnable = true;
	}

	public void hiddenRepeatImageButton() {
		repeatEnable = false;
	}

	public boolean isEnableRepeatImageButton() {
		return repeatEnable;
	}

	public View getView() {
		return layoutGuide;
	}

	/**
	 * Hides the pictures, the list, the backdrop and the names but leaves the CommonLib flags
	 * untouched, so onShowLocusMap can restore the same view once the map returns.
	 */
	public void onMapMove() {
		setTouchGuard(false);

		mHighwayView.setVisibility(View.GONE);

		showImageArea(false);
		setViewInvisible(guideBackground);
		setViewInvisible(layoutAppoachIntersection);
		showLayoutIntersectionInfo(false);
		showLaneAndDirectionNameCtrls(false);
	}

	/**
	 * Does not change the guideBackground view: it turns on the touch guard, shows the text
	 * controls when the map is not scrolled, and notifies the activity.
	 */
	private void showGuideBackGround() {
		setTouchGuard(true);
		showLaneAndDirectionNameCtrls(true);
		activity.onNaviViewShow(true);
	}

	/**
	 * The touch guard stays on while a magnified-map name is shown, so that view keeps taps off
	 * the map.
	 */
	private void hideGuideBackGround() {
		if (CommonLib.isBIsShowMagMapName() == false) {
			setTouchGuard(false);
		}
		activity.onNaviViewShow(false);
	}

	/**
	 * onRotateChange is called only when the value actually changes, and it is given the current
	 * isPortrait_ value.
	 */
	public void setIsShowCrossInformation(boolean isShowCrossInformation) {
		boolean notice = this.isShowCrossInformation != isShowCrossInformation;
		this.isShowCrossInformation = isShowCrossInformation;
		if (notice) {
			onRotateChange(isPortrait_);
		}
	}

	private void setViewVisible(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses GONE rather than INVISIBLE, so hidden views take no layout space; a null view is
	 * ignored.
	 */
	private void setViewInvisible(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public boolean isBackgroundVisible() {
		return isVisible(guideBackground);
	}

	private boolean isVisible(View view) {
		if (view == null) {
			return false;
		} else {
			return (view.getVisibility() == View.VISIBLE);
		}
	}

	public boolean isShowGuideList() {
		return mHighwayView.getVisibility() == View.VISIBLE;
	}

	/**
	 * True when any of the intersection name, the approach panel or the backdrop is visible.
	 */
	public boolean isShowGuideListCheck() {
		return layoutIntersectionInfo.getVisibility() == View.VISIBLE ||
			   layoutAppoachIntersection.getVisibility() == View.VISIBLE ||
			   guideBackground.getVisibility() == View.VISIBLE;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	private void onRotateChange(boolean isPortrait) {
		this.isPortrait_ = isPortrait;
	}

	/**
	 * ICリストのスクロール位置を最初に移動する
	 */
	public void resetICListScrollPosition() {
		mHighwayView.resetScrollPosition();
	}

	public void onResume() {
		updateSimpleGuideInfo();
	}

	public void setStartTimeForecast(boolean isEnable) {
		isStartTimeForecastEnabled = isEnable;
	}

	public int getLaneGuideLayoutHeight() {
		return laneInfo != null ? laneInfo.getHeight() : 0;
	}

	/**
	 * Clickable views consume touch events, so a true value stops taps on these areas from
	 * reaching the map beneath.
	 */
	private void setTouchGuard(boolean b) {
		if (textualInfoArea != null) {
			textualInfoArea.setClickable(b);
		}
		if (imageInfoArea != null) {
			imageInfoArea.setClickable(b);
		}
	}

   /**
    * Looks up the same view as simple_guide_base again; the width is 0 until it has been laid out.
    */
   public int getDestInfoWidth() {
	   return layoutGuide.findViewById(R.id.bck_nav_arw).getWidth();
   }

	private void showImageArea(boolean show) {
		if (show) {
			setViewVisible(imgDisplayBoard);
			setViewVisible(imageInfoArea);
		} else {
			setViewInvisible(imgDisplayBoard);
			setViewInvisible(imageInfoArea);
		}
	}

	/**
	 * In portrait the intersection name and the lane cross name share one place, so showing the
	 * intersection name hides the lane name.
	 */
	private void showLayoutIntersectionInfo(boolean show) {
		if (show) {
			setViewVisible(layoutIntersectionInfo);
			if (!ScreenAdapter.isLandMode()) {
				setViewInvisible(layoutLaneIntersectionInfo);
			}
		}else{
			setViewInvisible(layoutIntersectionInfo);
		}
	}

	/**
	 * Landscape does nothing here. In portrait the lane name is shown only while the intersection
	 * name is not visible.
	 */
	private void showLayoutLaneIntersectionInfo(boolean show) {
		if (ScreenAdapter.isLandMode() == false) {
			if (show) {
				if(layoutIntersectionInfo.getVisibility() == View.VISIBLE){
					setViewInvisible(layoutLaneIntersectionInfo);
				}else{
					setViewVisible(layoutLaneIntersectionInfo);
				}
			} else {
				setViewInvisible(layoutLaneIntersectionInfo);
			}
		}
	}

	/**
	 * Showing needs both the arrow and the distance button visible; otherwise the same views are
	 * hidden as for false.
	 */
	private void showSimpleGuide(boolean show) {
		if (show == false) {
			setViewInvisible(simple_guide_base);
			setViewInvisible(layoutIntersectionInfo);
			setViewInvisible(simple_guide_info);
		} else {
			if (btnNextDist.getVisibility() == View.VISIBLE
					&& imgDirection.getVisibility() == View.VISIBLE) {
				setViewVisible(simple_guide_base);
				setViewVisible(layoutArrivalForecastInfo);
				setViewVisible(simple_guide_info);
			}else{
				setViewInvisible(simple_guide_base);
				setViewInvisible(layoutIntersectionInfo);
				setViewInvisible(simple_guide_info);
			}
		}
	}

	private void showDirectionName(boolean show) {
		if (show) {
			setViewVisible(txtSiteName);
		} else {
			setViewInvisible(txtSiteName);
		}
	}

	private void showLaneArea(boolean show) {
		if (show) {
			setViewVisible(laneInfo);
		} else {
			setViewInvisible(laneInfo);
		}
	}

	/**
	 * Uses INVISIBLE so the areas keep their space, and refuses to show them while the map is
	 * scrolled.
	 */
	private void showLaneAndDirectionNameCtrls(boolean visible) {
		if (visible) {
			if (MapView.getInstance().isMapScrolled() == false) {
				if (textualInfoArea != null) {
					textualInfoArea.setVisibility(View.VISIBLE);
				}
				if (laneAndDirectionNameArea != null) {
					laneAndDirectionNameArea.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (textualInfoArea != null) {
				textualInfoArea.setVisibility(View.INVISIBLE);
			}
			if (laneAndDirectionNameArea != null) {
				laneAndDirectionNameArea.setVisibility(View.INVISIBLE);
			}
	}
	}

	private void changePoiTitleToLong() {
	}

	private void changePoiTitleToSmall() {
	}

	private boolean isExistFowardOrSide(int direction) {
		// 0xFE covers every arrow bit except the U-turn bit 0x01.
		int iValue = 0xFE;
		return (direction & iValue) > 0;
	}

	private boolean isExistUTurn(int direction) {
		int iValue = 0x01;
		return (direction & iValue) > 0;
	}

	public void setEnableDirectionButtonDelay(boolean enable) {
	}

	/**
	 * Direction-board strategy; the outer showImageDirectionBoard and makeImageDirectionBoard
	 * simply forward to the instance held in localization.
	 */
	private abstract class GuideLocalization {
		protected abstract boolean showImageDirectionBoard();
		protected abstract boolean makeImageDirectionBoard(String fname);
	}

	private class JapanGuide extends GuideLocalization {
		@Override
		protected boolean showImageDirectionBoard() {
			// Like showImageGuide, but sets the direction-board flag and shows the cross name, in
			// portrait only; it returns false after clearing the flag when the native picture is
			// empty.
			hideIntersectionInfo();
			CommonLib.setBIsDirectionBoard(true);

			if (image == null) {
				image = new ZNUI_IMAGE();
			}
			NaviRun.GetNaviRunObj().JNI_Java_GetGuidePicture(image);
			if (image != null && image.getSWidth() > 0 && image.getSHeight() > 0) {
				Bitmap bm = ImageManager.getImage(image.getSPixRGBA32(),
						image.getSWidth(), image.getSHeight());
				imgDisplayBoard.setImageBitmap(bm);

				JNIString strCrossName = new JNIString();
				NaviRun.GetNaviRunObj().JNI_Java_GetName(strCrossName);
				String tmp = strCrossName.getM_StrAddressString();
				if (tmp != null && tmp.length() > 0) {
					if (!ScreenAdapter.isLandMode()) {
						txtCrossName.setText(tmp);
					}
				} else {
					if (!ScreenAdapter.isLandMode()) {
						txtCrossName.setText(null);
					}
				}
				if (!MapView.getInstance().isMapScrolled()) {
					if (isShowGuideList()) {
						mHighwayView.setVisibility(View.GONE);
					}
					showImageArea(true);
					if (isBackgroundVisible() == false) {
						showGuideBackGround();
					}
					if (txtCrossName.getText().length() > 0) {
						showLayoutIntersectionInfo(true);
					}
				}
			}else{
				showImageArea(false);
				CommonLib.setBIsDirectionBoard(false);
				Log.d(LOG_TAG, "*** Skip direction board ***");
				return false;
			}
			return true;
		}

		@Override
		protected boolean makeImageDirectionBoard(String fname) {
			return true;
		}
	}

	private class ThaiGuide extends GuideLocalization {
		@Override
		protected boolean showImageDirectionBoard() {
			// Builds the board from the native direction name, recording that name in CommonLib
			// first; it calls the outer makeImageDirectionBoard, which forwards to whichever
			// strategy localization holds. An empty name returns true without drawing.
			JNIString strDirectionName = new JNIString();
			NaviRun.GetNaviRunObj().JNI_Java_GetDirectionName(strDirectionName);
			String fname = strDirectionName.getM_StrAddressString();
			if ((fname != null) && (fname.length() > 0)) {
				CommonLib.setLastDirectionBoardInfo(fname);
				return GuideView.this.makeImageDirectionBoard(fname);
			}
			return true;
		}

		@Override
		protected boolean makeImageDirectionBoard(String fname) {

			// When the activity accepts the name, a 10 by 10 placeholder bitmap is set and the
			// activity is asked to load the board at a size that depends on orientation. An empty
			// trimmed cross name or a scrolled map returns false before the board flag is set.
			// When the activity declines, the board flag is cleared and, if the highway list is
			// flagged, the list is reset and restored.
			if (activity.dispDirectionBoardCheck(fname)) {
				Bitmap bm = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
				imgDisplayBoard.setImageBitmap(bm);
				hideIntersectionInfo();

				if (image == null) {
					image = new ZNUI_IMAGE();
				}

				JNIInt arw = new JNIInt();
				NaviRun.GetNaviRunObj().JNI_Java_GetDirectionType(arw);
				if(ScreenAdapter.isLandMode()){
					activity.loadDirectionBoardImage(365,263,fname,arw);
				}else{
					activity.loadDirectionBoardImage(350,180,fname,arw);
				}

				JNIString strCrossName = new JNIString();
				NaviRun.GetNaviRunObj().JNI_Java_GetName(strCrossName);
				String tmp = strCrossName.getM_StrAddressString();
				if (tmp == null) {
					tmp = "";
				}
				tmp = tmp.trim();
				if (tmp.length() > 0 && !MapView.getInstance().isMapScrolled()) {
					if (ScreenAdapter.isLandMode()) {
						laneInfo.setCrossName(tmp);
					} else {
						txtCrossName.setText(tmp);
					}
					showLayoutIntersectionInfo(true);
					if (!MapView.getInstance().isMapScrolled()) {
						if (isShowGuideList()){
							mHighwayView.setVisibility(View.GONE);
						}
						showImageArea(true);
						if (isBackgroundVisible() == false) {
							showGuideBackGround();
						}
					}

				} else {
					if (!ScreenAdapter.isLandMode()) {
						txtCrossName.setText("");
					}
					showLayoutIntersectionInfo(false);
					Log.d(LOG_TAG, "*** Skip direction board ***");
					return false;
				}
				CommonLib.setBIsDirectionBoard(true);
			} else {
				CommonLib.setBIsDirectionBoard(false);
				showImageArea(false);
				if(CommonLib.isBIsShowGuide()){
					initGuideList();
					onShowLocusMap(false, false, false, true);
				}
			}
			return true;
		}
	}
}
