/*
 * Supplies the record-specific half of the history list for two record kinds, chosen by the base
 * class's mbAroundFlg: when it is true every hook works on route records, otherwise on around
 * records, each through its own native calls on the NaviRun object. initHistory starts the native
 * query and initCount stores the total. Each fetch fills a one-group buffer, and resetShowList
 * copies it into a two-group display buffer. The getShowObj accessors then read name, coordinates
 * and packed date from that display buffer, at indexes the base class has already mapped into the
 * range 0 to 2×ONCE_GET_COUNT.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_AroundRec;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RouteRec;
import jp.co.alridor.smartGBOOK.navi.data.ZPOI_Route_Param;

/**
 * 路线记录和区域记录的历史记录检索画面
 */
public class HistoryInquiryAround extends HistoryInquiryBase {
	
	/**
	 * Fetch buffers of ONCE_GET_COUNT records, rebuilt by initOnceGetList before every fetch and
	 * filled by the native list call; only the one matching mbAroundFlg is used.
	 */
	private POI_UserFile_RouteRec[] m_Poi_UserFile_Routeitem = null;
	private POI_UserFile_AroundRec[] m_Poi_UserFile_Arounditem = null;
	
	/**
	 * Display buffers of two groups: slots below ONCE_GET_COUNT hold the earlier group and the
	 * rest hold the latest fetched one. initResultObj must create them before resetShowList or any
	 * getter runs.
	 */
	private POI_UserFile_RouteRec[] m_Poi_Show_Routeitem = null;
	private POI_UserFile_AroundRec[] m_Poi_Show_Arounditem = null;
	
	/**
	 * Receives the map center from the native side; its longitude and latitude are passed to the
	 * around-list query.
	 */
	private JNITwoLong	Coordinate = new JNITwoLong();

	/**
	 * 获取记录list信息(子类实现)
	 * @param lRecIndex 开始下标
	 */
	protected void getRecList(long lRecIndex) {
		// route和area共通处理
		if(mbAroundFlg) {
			// 获取路线记录的list信息
			NaviRun.GetNaviRunObj().JNI_NE_POIHistory_GetRouteListItem(lRecIndex, ONCE_GET_COUNT, m_Poi_UserFile_Routeitem, Rec);
		} else {
			// 获取区域记录的list信息
			NaviRun.GetNaviRunObj().JNI_NE_POIHistory_GetAroundListItem(lRecIndex, ONCE_GET_COUNT, m_Poi_UserFile_Arounditem, Rec);
		}
	}
	
	/**
	 * 初始化历史记录的查询(子类实现)
	 */
	protected void initHistory() {
		// route和area共通处理
		if(mbAroundFlg) {
			// 根据导航模式设定路线种类
			if (CommonLib.getNaviMode() == 2) {
            	// Navi mode 2 selects route kind 0 and mode 1 selects kind 1; any other mode sets
            	// no kind here.
            	NaviRun.GetNaviRunObj().JNI_NE_POIHistory_SetRoute(0);
	        } else if (CommonLib.getNaviMode() == 1){
            	NaviRun.GetNaviRunObj().JNI_NE_POIHistory_SetRoute(1);
            }
			
			// 设定路线检索的参数
			ZPOI_Route_Param route_param = new ZPOI_Route_Param();
			// Side, range and count are handed to the native side before GetRouteList, so the list
			// is built with them.
			route_param.setEside(3);
			route_param.setUlnRange(500L);
			route_param.setLnCount(40L);
			NaviRun.GetNaviRunObj().JNI_NE_POIHistory_SetRouteParam(route_param);
			// 获取地点的信息
			NaviRun.GetNaviRunObj().JNI_NE_POIHistory_GetRouteList();
		} else {
			// 获取中心位置经纬度
			NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(Coordinate);
			// 获取地点的信息
			NaviRun.GetNaviRunObj().JNI_NE_POIHistory_GetAroundList(Coordinate.getM_lLong(),Coordinate.getM_lLat());
		}
	}
	
	/**
	 * 每次查询结果放入每次maxcount列表(子类实现)
	 */
	protected void initOnceGetList() {
		// route和area共通处理
		if(mbAroundFlg) {
			// Every slot gets a fresh record for the native call to fill. A new array per fetch
			// means records already copied into the display buffer are not overwritten.
			m_Poi_UserFile_Routeitem = new POI_UserFile_RouteRec[ONCE_GET_COUNT];
			for (int i = 0; i < ONCE_GET_COUNT; i++) {
				m_Poi_UserFile_Routeitem[i] = new POI_UserFile_RouteRec();
			}
		} else {
			m_Poi_UserFile_Arounditem = new POI_UserFile_AroundRec[ONCE_GET_COUNT];
			for (int i = 0; i < ONCE_GET_COUNT; i++) {
				m_Poi_UserFile_Arounditem[i] = new POI_UserFile_AroundRec();
			}
		}
	}
	
	/**
	 * 当前查询的显示结果做变换(子类实现)
	 */
	protected void resetShowList(Long lRecIndex, JNILong count) {
		// route和area共通处理
		if(mbAroundFlg) {
			// First group: the whole fetch buffer goes into slots 0 to ONCE_GET_COUNT-1, whatever
			// count was returned.
			if(lRecIndex < ONCE_GET_COUNT) {
				int j = 0;
				for(int i = 0; i < m_Poi_UserFile_Routeitem.length; i++) {
					m_Poi_Show_Routeitem[i] = m_Poi_UserFile_Routeitem[j];
					j++;
				}
			} else {
				// From the third group on, the old upper half moves down and the upper half is
				// reset to empty records before refilling. With a group size of 10 and lRecIndex
				// 30, show[10..19] moves to show[0..9] and show[10..19] becomes blank. For the
				// second group nothing moves; only the upper half is filled.
				if (lRecIndex >= ONCE_GET_COUNT * 2) {
					// 把以前的重新读入
					for(int x = (m_Poi_UserFile_Routeitem.length - ONCE_GET_COUNT); x < (ONCE_GET_COUNT * 2); x++) {
						if(x < ONCE_GET_COUNT) {
							m_Poi_Show_Routeitem[x] = m_Poi_Show_Routeitem[x + ONCE_GET_COUNT];
						} else {
							m_Poi_Show_Routeitem[x] = new POI_UserFile_RouteRec();
						}
					}
				}
				int j = 0;
				// Only count.lcount records, the number the native call reported in Rec, are
				// copied; upper slots past them are left as they were.
				for(int k = ONCE_GET_COUNT; k < ONCE_GET_COUNT + (int) count.lcount; k++) {
					m_Poi_Show_Routeitem[k] = m_Poi_UserFile_Routeitem[j];
					j++;
				}
			}
		} else {
			// Same steps as the route branch, on the around buffers.
			if(lRecIndex < ONCE_GET_COUNT) {
				int j = 0;
				for(int i = 0; i < m_Poi_UserFile_Arounditem.length; i++) {
					m_Poi_Show_Arounditem[i] = m_Poi_UserFile_Arounditem[j];
					j++;
				}
			} else {
				if (lRecIndex >= ONCE_GET_COUNT * 2) {
					// 把以前的重新读入
					for(int x = (m_Poi_UserFile_Arounditem.length - ONCE_GET_COUNT); x < (ONCE_GET_COUNT * 2); x++) {
						if(x < ONCE_GET_COUNT) {
							m_Poi_Show_Arounditem[x] = m_Poi_Show_Arounditem[x + ONCE_GET_COUNT];
						} else {
							m_Poi_Show_Arounditem[x] = new POI_UserFile_AroundRec();
						}
					}
				}
				int j = 0;
				for(int k = ONCE_GET_COUNT; k < ONCE_GET_COUNT + (int) count.lcount; k++) {
					m_Poi_Show_Arounditem[k] = m_Poi_UserFile_Arounditem[j];
					j++;
				}
			}
		}
	}
	
	/**
	 * 个数求取(loading)(子类实现)
	 */
	protected void initCount() {
		// Filled by the native count call; its lcount becomes allRecordCount, which the base class
		// reports as the list size.
		JNILong count = new JNILong();
		// route和area共通处理
		if(mbAroundFlg) {
			// 获取路线记录的个数
			NaviRun.GetNaviRunObj().JNI_NE_POIHistory_GetRouteRecCount(count);	
		} else {
			// 获取区域记录的个数
			NaviRun.GetNaviRunObj().JNI_NE_POIHistory_GetAroundRecCount(count);
		}
		showToast(this, count);
		// 设置返回的个数
		allRecordCount = (int)count.lcount;
	}
	
	/**
	 * 初始化显示结果的数组(子类实现)
	 */
	protected void initResultObj() {
		
		// 查询一次后放入的直前缓存
		initOnceGetList();
		// route和area共通处理
		if(mbAroundFlg) {
			// 当前查询的显示结果定义
			m_Poi_Show_Routeitem = new POI_UserFile_RouteRec[ONCE_GET_COUNT * 2];
			for (int i = 0; i < (ONCE_GET_COUNT * 2); i++) {
				m_Poi_Show_Routeitem[i] = new POI_UserFile_RouteRec();
			}
		} else {
			// 当前查询的显示结果定义
			m_Poi_Show_Arounditem = new POI_UserFile_AroundRec[ONCE_GET_COUNT * 2];
			for (int i = 0; i < (ONCE_GET_COUNT * 2); i++) {
				m_Poi_Show_Arounditem[i] = new POI_UserFile_AroundRec();
			}
		}
	}
	
	/**
	 * 获取画面显示名(子类实现)
	 * @param iIndex：显示数组的下标
	 * @return 记录列表的名字
	 */
	protected String getShowObjName(int iIndex) {
		// route和area共通处理
		if(mbAroundFlg) {
			// iIndex must already be a display index from getShowIndex, below 2×ONCE_GET_COUNT.
			return m_Poi_Show_Routeitem[iIndex].getM_DispName();
		} else {
			return m_Poi_Show_Arounditem[iIndex].getM_DispName();
		}
	}

	/**
	 * 获取画面显示经度(子类实现)
	 * @param iIndex：显示数组的下标
	 * @return 经度
	 */
	protected long getShowObjLon(int iIndex) {
		// route和area共通处理
		if(mbAroundFlg) {
			return m_Poi_Show_Routeitem[iIndex].getM_lLon();
		} else {
			return m_Poi_Show_Arounditem[iIndex].getM_lLon();
		}
	}
	

	/**
	 * 获取画面显示纬度(子类实现)
	 * @param iIndex：显示数组的下标
	 * @return 纬度
	 */
	protected long getShowObjLat(int iIndex) {
		// route和area共通处理
		if(mbAroundFlg) {
			return m_Poi_Show_Routeitem[iIndex].getM_lLat();
		} else {
			return m_Poi_Show_Arounditem[iIndex].getM_lLat();
		}
	}
	
	/**
	 * 获取画面的日期(子类实现)
	 * @param iIndex：显示数组的下标
	 * @return 日期
	 */
	protected long getShowObjDate(int iIndex) {
		// route和area共通处理
		if(mbAroundFlg) {
			return m_Poi_Show_Routeitem[iIndex].getM_lDate();
		} else {
			return m_Poi_Show_Arounditem[iIndex].getM_lDate();
		}
	}
}
