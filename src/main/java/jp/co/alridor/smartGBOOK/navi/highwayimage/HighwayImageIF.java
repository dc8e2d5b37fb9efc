/*
 * Fetches roadside camera image records near a position through a launcher-side call and keeps the
 * latest full result for later lookups. A full search converts the caller's coordinates, then a
 * RequestThread builds an SPML request, calls CallLauncherAbstract.searchHighwayImageFromNavi,
 * checks the response code, and parses the returned XML into HighwayImageDetail objects. It then
 * pushes them to the engine through NaviRun in batches and stores them in last_result_searchall.
 * The single-ID search and the getLast methods answer from that stored result without a new
 * request. The singleton holds one running thread; starting a new full search cancels the previous
 * one, and stop() cancels it explicitly.
 */
package jp.co.alridor.smartGBOOK.navi.highwayimage;

import android.content.Context;
import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.CallLauncherAbstract;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 道の駅リアルタイムカメラのWebAPI呼び出しクラス.
 */
public class HighwayImageIF {

	// 東京測地系座標⇒世界測地系座標を変換するための係数
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT1 = 0.00010695;
	/**
	 * Used in convertWGS84fromTKY: the first latitude term scales with latitude, the second with
	 * longitude, and the third is a fixed offset in degrees.
	 */
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT2 = 0.000017464;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT3 = 0.0046017;

	/**
	 * The longitude terms have the same pattern, but both scaled terms are subtracted, and they
	 * use the unconverted latitude and longitude.
	 */
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON1 = 0.000046038;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON2 = 0.000083043;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON3 = 0.010040;

	/** 標準設定の一回限り呼び出し時の取得件数 */
	private static final long REQUESTPARAM_DEFAULT_LIMITDATACOUNT_ONESHOT = 10;
	/** 標準設定の一回限り呼び出し時の取得距離 */
	private static final long REQUESTPARAM_DEFAULT_RADIUS_ONESHOT = 10;

	/** 標準設定のデバッグログ出力設定 */
	private static final boolean DEBUGGING_LOG = false;

	/**
	 * 道の駅リアルタイムカメラ取得処理結果 インタフェース.
	 */
	public static interface HighwayImageFromNaviResultListener {
		/**
		 * 処理結果イベント.
		 *
		 * @param result_code 処理結果コード<br> /0:正常<br> /1:キャンセル<br> /-1:エラー<br> /-2:処理結果が取得できなかった or パース失敗した<br> /-3:システムエラーが発生した(起こり得ないはず)
		 * @param result      APIの結果情報<br> /処理結果が失敗等の場合、null.
		 */
		void onResult(int result_code, HighwayImageResult result);
		/**
		 * Every failure path in RequestThread passes a null result with one of the negative codes;
		 * only RESULTCODE_SUCCESS comes with a filled HighwayImageResult.
		 */
		int RESULTCODE_SUCCESS = 0;
		int RESULTCODE_CANCELED = 1;
		int RESULTCODE_ERROR = -1;
		int RESULTCODE_ERROR_PARSE = -2;
		int RESULTCODE_ERROR_SYSTEM = -3;
	}

	/**
	 * リアルタイムカメラAPIの結果
	 */
	public static class HighwayImageResult {
		/** リアルタイムカメラ詳細情報<br> /map型で情報管理IDをキーとして詳細情報を取得可能 */
		public HashMap<String, HighwayImageDetail> details;
		/** 処理結果コード */
		public String ResultCode;
		/** 詳細情報件数 */
		public String DataCount;

		/**
		 * Builds one log line with the result code, the count and each detail numbered from 1. The
		 * numbering follows HashMap key order, so it need not match the order of the response XML.
		 */
		public String toLogString() {
			StringBuffer sb = new StringBuffer(1024);
			sb.append("[HighwayImageResult]");
			sb.append(" /result:" + this.ResultCode);
			sb.append(" /cnt:" + this.DataCount);
			if(details == null) {
				sb.append(" ... details is null.");
			} else if(details.size() == 0) {
				sb.append(" ... details size is ZERO.");
			} else {
				int idx = 0;
				for(Iterator it = details.keySet().iterator(); it.hasNext(); ) {
					String key = (String)it.next();
					HighwayImageDetail info = details.get(key);

					idx ++;
					sb.append(" [#" + idx + " " + info.toLogString() + "]");
				}
			}
			return sb.toString();
		}
	}

	/**
	 * リアルタイムカメラの詳細情報
	 */
	public static class HighwayImageDetail {
		/** 情報管理ID */
		public String InformationManagementId;
		/** 管理事務所 */
		public String LocalMaintenanceStation;
		/** 執行機関 */
		public String Establishment;
		/** 道路名称 */
		public String Route;
		/** 観測地点 */
		public String ObservationPosition;
		/** キロポスト */
		public String KiloPost;
		/** 住所 */
		public String Address;
		/** データ形式 */
		public String DataFormat;
		/** 画像幅 */
		public String ImageWidth;
		/** 画像高さ */
		public String ImageHeight;
		/** 取得周期 */
		public String CollectionFrequency;
		/** 緯度 */
		public String Latitude;
		/** 経度 */
		public String Longitude;
		/** 画像日時 (YyyyMMdd_HHmm形式) */
		public String ImageDateTime;
		/** 画像パス */
		public String ImagePath;

		/**
		 * Joins every field with a short label; fields that were never set appear as "null".
		 */
		public String toLogString() {
			return new StringBuffer(1024)
					.append(" /manid:" + InformationManagementId)
					.append(" /locmanstat:" + LocalMaintenanceStation)
					.append(" /estab:" + Establishment)
					.append(" /route:" + Route)
					.append(" /obspos:" + ObservationPosition)
					.append(" /kilopst:" + KiloPost)
					.append(" /adr:" + Address)
					.append(" /fmt:" + DataFormat)
					.append(" /w:" + ImageWidth)
					.append(" /h:" + ImageHeight)
					.append(" /freq:" + CollectionFrequency)
					.append(" /lat:" + Latitude)
					.append(" /lng:" + Longitude)
					.append(" /date:" + ImageDateTime)
					.append(" /path:" + ImagePath)
				.toString();
		}
	}

	/** ログ出力１回分の文字数 */
	private static final int CHARS_PER_LINE = 100;

	/**
	 * API Request を非同期にリクエスト実行するためのスレッド.
	 */
	private class RequestThread extends Thread {
		/**
		 * These settings are fixed at construction, so each request thread works from its own
		 * snapshot of the search parameters.
		 */
		private final Context context;
		private final boolean is_oneshot;
		private final String oneshot_uuid;
		private final LatLng latlng;
		private final long distance;
		private final long limitdatacount;
		private final HighwayImageFromNaviResultListener listener;
		/**
		 * Set by cancel() from another thread and polled by the parse loop and before results are
		 * delivered; run() clears it when it starts.
		 */
		private boolean is_cancel;

		/**
		 * is_oneshot selects ID filtering in parse() instead of sending to the engine, and
		 * oneshot_uuid is the ID to keep.
		 */
		public RequestThread(final Context context, final boolean is_oneshot, final String oneshot_uuid, final LatLng latlng, long distance, final long limitdatacount, final HighwayImageFromNaviResultListener listener) {
			this.context = context;
			this.latlng = latlng;
			this.is_oneshot = is_oneshot;
			this.oneshot_uuid = oneshot_uuid;
			this.distance = distance;
			this.limitdatacount = limitdatacount;
			this.listener = listener;
		}

		@Override
		public void run() {
			is_cancel = false;
			CallLauncherAbstract cla = null;
			try{
				// The launcher implementation is loaded by name at run time; if it cannot be found
				// or created, the listener gets RESULTCODE_ERROR_SYSTEM and the thread reference
				// is cleared.
				Class<?> c = Class.forName("jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher");
				cla = (CallLauncherAbstract) c.newInstance();
			} catch(InstantiationException e) {
				e.printStackTrace();
				if(listener != null) {
					listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR_SYSTEM, null);
				}
				HighwayImageIF.this.thread = null;
				return ;
			} catch(IllegalAccessException e) {
				e.printStackTrace();
				if(listener != null) {
					listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR_SYSTEM, null);
				}
				HighwayImageIF.this.thread = null;
				return ;
			} catch(ClassNotFoundException e) {
				e.printStackTrace();
				if(listener != null) {
					listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR_SYSTEM, null);
				}
				HighwayImageIF.this.thread = null;
				return ;
			}
			// After the call, sb holds the response body that is parsed below, and the returned
			// string is the response code.
			StringBuilder sb = new StringBuilder(new String());
			String result = cla.searchHighwayImageFromNavi(this.context, createRequestData(), sb);
			boolean b = false;
			if(result != null) {
				// 011300010000 以外の応答コードはエラー扱い
				if("011300010000".equals(result)) {
					b = true;
				} else if("011300010001".equals(result)) {
				} else if("111300010001".equals(result)) {
				} else if("111300010002".equals(result)) {
				} else if("111300010003".equals(result)) {
				} else if("111300010004".equals(result)) {
				} else if("111300010005".equals(result)) {
				} else if("211300010000".equals(result)) {
				}
			}
			if(b == false) {
				// info: なにかしらエラー
				if(listener != null) {
					listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR, null);
				}
				HighwayImageIF.this.thread = null;
				return ;
			}
			// A null ParseResult means the XML could not be read or cancel() was called at some
			// point, and both are reported as RESULTCODE_ERROR_PARSE.
			ParseResult r = parse(sb.toString());
			if(r == null) {
				// (critical err)
				if(listener != null) {
					listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR_PARSE, null);
				}
			} else if(r.is_canceled == true) {
				// info: cancel()で処理中断されている
				if(listener != null) {
					listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_CANCELED, null);
				}
			} else if(r.ResultCode == null || r.ResultCode.equals("000000") == false) {
				// NG
				if(listener != null) {
					listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR, null);
				}
			} else if(
				// searchallの時はエンジンへ送信する
				(is_oneshot == false && send_to_engine(r.details) == true)
				|| is_oneshot == true
			) {
				// result: OK
				// parse done.
				HighwayImageResult newr = new HighwayImageResult();
				newr.DataCount = r.DataCount;
				newr.ResultCode = r.ResultCode;
				// Details are keyed by InformationManagementId: if two entries share an ID, the
				// later one replaces the earlier. An entry without an ID is stored under the null
				// key.
				if(r.details == null || r.details.length <= 0) {
					newr.details = null;
				} else {
					// info: 複数台ヒット
					newr.details = new HashMap<String, HighwayImageIF.HighwayImageDetail>();
					for(HighwayImageIF.HighwayImageDetail rd: r.details) {
						newr.details.put(rd.InformationManagementId, rd);
					}
				}
				// A cancel that arrives after parsing still stops delivery: the cached full result
				// is not replaced and the listener gets RESULTCODE_ERROR.
				if(this.is_cancel != true) {
					// save
					if(is_oneshot == false) {
						// searchallの結果のみ保持する
						HighwayImageIF.this.last_result_searchall = newr;
					}
					if(listener != null) {
						listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_SUCCESS, newr);
					}
				} else {
					// info: cancel()で処理中断されている
					if(listener != null) {
						// 途中キャンセルなのでエラーとする(null渡し)
						listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR, null);
					}
				}
			} else {
				// NG
				if(listener != null) {
					listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR, null);
				}
			}
			HighwayImageIF.this.thread = null;
		}

		/**
		 * Only sets the flag; the thread finishes its current step and stops at the next check in
		 * parse() or before delivering results.
		 */
		public void cancel() {
			is_cancel = true;
		}

		/**
		 * parse result data.
		 */
		private ParseResult parse(final String xml) {
			// Walks the pull events once and fills a ParseResult. Text is matched to the most
			// recent start tag, and only inside HighwayImageResults.
			ParseResult r = new ParseResult();
			r.is_canceled = false;

			XmlPullParser parser = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				parser = factory.newPullParser();
				parser.setInput(new StringReader(xml));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			}

			try {
				parser.setInput(new StringReader(xml));
			} catch (XmlPullParserException e) {
				return null;
			}

			try {
				int event_type = parser.getEventType();
				// Stays false until the HighwayImageResults start tag appears, so text and tags
				// before it are ignored.
				boolean is_parsing_main = false;

				// Holds the name of the open leaf tag and is cleared on its end tag. That way
				// whitespace between tags, which comes after an end tag, is not stored into a
				// field.
				String canonical_nodename = null;

				HighwayImageDetail detail = null;
				List<HighwayImageDetail> details = new ArrayList<HighwayImageIF.HighwayImageDetail>();

				while (event_type != XmlPullParser.END_DOCUMENT) {
					if(this.is_cancel) {
						// info: cancel()でキャンセルされているか
						r.is_canceled = true;
						break;
					}
					if(event_type == XmlPullParser.START_DOCUMENT) {
						// nothing.
					} else if(event_type == XmlPullParser.START_TAG) {
						// タグ開始: ex<hoge>
						final String tagName = parser.getName();
						if("HighwayImageResults".equals(tagName)) {
							is_parsing_main = true;
						} else if(is_parsing_main == true) {
							if("ImageDetail".equals(tagName)) {
								// A new ImageDetail starts an empty record; the leaf tags that
								// follow fill it until its end tag adds it to the list.
								detail = new HighwayImageDetail();
							} else {
								canonical_nodename = tagName;
							}
						}
					} else if(event_type == XmlPullParser.END_TAG) {
						// タグ終了: ex</hoge>
						final String tagName = parser.getName();
						// Parsing stops at the end of the results element, and anything after it
						// in the document is not read.
						if("HighwayImageResults".equals(tagName)) {
							// 結果要素の終了で解析を打ち切る
							break;
						} else if(is_parsing_main == true) {
							if("ImageDetail".equals(tagName)) {
								if(detail != null) {
									details.add(detail);
									detail = null;
								}
							} else {
								canonical_nodename = null;
							}
						}
					} else if(event_type == XmlPullParser.TEXT) {
						if(is_parsing_main == true) {
							// info: <hoge>ここがテキスト</hoge>
							if(canonical_nodename != null) {
								if("ResultCode".equals(canonical_nodename)) {
									r.ResultCode = parser.getText();
								} else if("DataCount".equals(canonical_nodename)) {
									r.DataCount = parser.getText();
								} else if(detail != null) {
									if("InformationManagementId".equals(canonical_nodename)) {
										detail.InformationManagementId = parser.getText();
									} else if("LocalMaintenanceStation".equals(canonical_nodename)) {
										detail.LocalMaintenanceStation = parser.getText();
									} else if("Establishment".equals(canonical_nodename)) {
										detail.Establishment = parser.getText();
									} else if("Route".equals(canonical_nodename)) {
										detail.Route = parser.getText();
									} else if("ObservationPosition".equals(canonical_nodename)) {
										detail.ObservationPosition = parser.getText();
									} else if("KiloPost".equals(canonical_nodename)) {
										detail.KiloPost = parser.getText();
									} else if("Address".equals(canonical_nodename)) {
										detail.Address = parser.getText();
									} else if("DataFormat".equals(canonical_nodename)) {
										detail.DataFormat = parser.getText();
									} else if("ImageWidth".equals(canonical_nodename)) {
										detail.ImageWidth = parser.getText();
									} else if("ImageHeight".equals(canonical_nodename)) {
										detail.ImageHeight = parser.getText();
									} else if("CollectionFrequency".equals(canonical_nodename)) {
										detail.CollectionFrequency = parser.getText();
									} else if("Latitude".equals(canonical_nodename)) {
										detail.Latitude = parser.getText();
									} else if("Longitude".equals(canonical_nodename)) {
										detail.Longitude = parser.getText();
									} else if("ImageDateTime".equals(canonical_nodename)) {
										detail.ImageDateTime = parser.getText();
									} else if("ImagePath".equals(canonical_nodename)) {
										detail.ImagePath = parser.getText();
									}
								}
							}
						}
					}

					event_type = parser.next();
				}

				if(details == null || details.size() <= 0) {
					r.details = null;
				} else {
					// A full search keeps every parsed detail in document order.
					if(is_oneshot == false) {
						r.details = new HighwayImageIF.HighwayImageDetail[details.size()];
						for(int i = 0; i < details.size(); i ++) {
							r.details[i] = details.get(i);
						}
					} else {
						// info: oneshotの場合は指定の情報管理IDのみを返す
						HighwayImageIF.HighwayImageDetail detail_x = null;
						for(HighwayImageIF.HighwayImageDetail d: details) {
							if(d.InformationManagementId != null) {
								if(d.InformationManagementId.length() > 0) {
									if(d.InformationManagementId.equals(this.oneshot_uuid) == true) {
										detail_x = d; break;
									}
								}
							}
						}
						if(detail_x != null) {
							r.details = new HighwayImageIF.HighwayImageDetail[1];
							r.details[0] = detail_x;
						} else {
							// info: not found id
							r.details = null;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// If cancel() was called at any point, null is returned, so run() reports
			// RESULTCODE_ERROR_PARSE instead of returning a partial result.
			return this.is_cancel ? null: r;
		}

		/**
		 * Builds the request body from the converted coordinates, the distance and the count
		 * limit. Every inserted value is numeric, so nothing needs XML escaping.
		 */
		private String createRequestData(){
			StringBuilder sb = new StringBuilder(1024);

			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<SPML>\n");
			sb.append("<HighwayImage>\n");
			sb.append("<Latitude>" + this.latlng.lat + "</Latitude>\n");
			sb.append("<Longitude>" + this.latlng.lng + "</Longitude>\n");
			sb.append("<Distance>" + this.distance + "</Distance>\n");
			sb.append("<LimitDataCount>" + this.limitdatacount + "</LimitDataCount>\n");
			sb.append("</HighwayImage>\n");
			sb.append("</SPML>");

			return sb.toString();
		}


		/**
		 * The largest number of entries passed to the engine in one JNI_DAL_SetHighwayImageData
		 * call.
		 */
		private static final int LIMIT_JNI_ARRAY_SENDSIZE = 400;
		/**
		 * Sends the details in the order Begin with the total count, one Set per batch, End, then
		 * a redraw request. The batch count is ((length - 1) / 400) + 1: for 1000 details that is
		 * 3 batches of 400, 400 and 200, and for exactly 400 it is one batch.
		 */
		private boolean send_to_engine(HighwayImageDetail[] l){
			synchronized(this){
				if(l == null || l.length <= 0){
					return false;
				}

				// エンジンにセットする　⇒　NaviRun経由でエンジン用意
				NaviRun.GetNaviRunObj().JNI_DAL_BeginHighwayImageData(l.length);

				int idx_src = 0;
				for(int i = 0; i < ((l.length - 1) / LIMIT_JNI_ARRAY_SENDSIZE) + 1; i ++) {
					// 残り送信配列の設定
					int remains = l.length - i * LIMIT_JNI_ARRAY_SENDSIZE;
					int n = remains >= LIMIT_JNI_ARRAY_SENDSIZE ? LIMIT_JNI_ARRAY_SENDSIZE: remains;
					HighwayImageEntity[] dests = new HighwayImageEntity[n];
					for(int idx_dst = 0; idx_dst < dests.length; idx_dst ++) {
						dests[idx_dst] = new HighwayImageEntity(l[idx_src]);
						idx_src ++;
					}
					// 分割送信
					NaviRun.GetNaviRunObj().JNI_DAL_SetHighwayImageData(dests);
					dests = null;
				}

				NaviRun.GetNaviRunObj().JNI_DAL_EndHighwayImageData();
				NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
			}
			return true;
		}

		/**
		 * パース結果
		 */
		private class ParseResult {
			/** サービス情報明細 */
			HighwayImageDetail[] details;
			/** 処理結果コード */
			String ResultCode;
			/** 詳細情報件数 */
			String DataCount;
			/** 途中で処理が中断されたかどうか(true:中断済) */
			boolean is_canceled;
		}
	}

	/**
	 * 緯度経度.
	 */
	private static class LatLng {
		/**
		 * Values are in degrees after conversion from the caller's units.
		 */
		double lat;
		double lng;
		public LatLng(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}
	}

	/** 実行スレッド */
	private RequestThread thread = null;
	/** 直近に取得した searchall の結果 */
	private HighwayImageResult last_result_searchall = null;

	/**
	 * oneshot実行.
	 */
	public synchronized void search(Context context, String informationManagementId, HighwayImageFromNaviResultListener event_recv) {
		// Answers from the cached full search on the caller's thread without a network call, so
		// event_recv must not be null. An ID missing from the cache, or no cached result, gives
		// RESULTCODE_ERROR.
		HighwayImageDetail detail = null;
		if(null != last_result_searchall
			&& null != last_result_searchall.details
		) {
			detail = last_result_searchall.details.get(informationManagementId);
		}
		if(null != detail) {
			// Wraps the cached detail in a one-entry result with the success code "000000", like a
			// successful one-shot response.
			HighwayImageResult r = new HighwayImageResult();
			r.DataCount = "1";
			r.details = new HashMap<String, HighwayImageIF.HighwayImageDetail>();
			r.details.put(detail.InformationManagementId, detail);
			r.ResultCode = "000000";
			event_recv.onResult(HighwayImageFromNaviResultListener.RESULTCODE_SUCCESS, r);
		} else {
            event_recv.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR, null);
		}
	}

	/**
	 * search all async execute.
	 * 非同期で処理を行う点に注意
	 */
	public synchronized void search(Context context, long lng, long lat, long distance, long limitDataCount) {
		// The parameters come in longitude-then-latitude order and are passed to the converter as
		// latitude, longitude. No listener is given, so the only output is the cached result and
		// the engine update.
		searchHighwayImageFromNavi(context, false, null, convertWGS84fromTKY(lat, lng), distance, limitDataCount, null);
	}

	/**
	 * 非同期処理を停止.
	 */
	public synchronized void stop() {
		// Flags the running request and drops the reference, so its result is not stored unless it
		// has already passed its last cancel check.
		if(thread != null) {
			thread.cancel();
			thread = null;
		}
	}

	/**
	 * get last Request result.
	 */
	public HighwayImageResult getLastResult() {
		return this.last_result_searchall;
	}
	/**
	 * Returns null when no full search has succeeded yet, when it found no details, or when the ID
	 * is absent.
	 */
	public HighwayImageDetail getLastDetail(String informationManagementId) {
		return this.last_result_searchall != null && this.last_result_searchall.details != null ? this.last_result_searchall.details.get(informationManagementId): null;
	}

	/**
	 * 非同期処理を開始.
	 */
	private void searchHighwayImageFromNavi(Context context, boolean is_oneshot, String oneshot_uuid, LatLng latlng, long distance, long limitDataCount, HighwayImageFromNaviResultListener event_recv) {
		// Cancels any request still running before a new one starts, so an older request that
		// checks its flag later will not overwrite the cache.
		if(this.thread != null) {
			stop();
		}
		this.thread = new RequestThread(context, is_oneshot, oneshot_uuid, latlng, distance, limitDataCount, event_recv);
		this.thread.start();
	}

	/**
	 * インスタンス変数.
	 */
	private static HighwayImageIF _instance;

	/**
	 * デフォルトコンストラクタ. シングルトンインスタンスなのでprivateで定義
	 */
	private HighwayImageIF() {
	}

	/**
	 * 【シングルトンインスタンス取得用】
	 */
	public static synchronized HighwayImageIF getInstance() {
		// Creates the instance lazily on first use; the method is synchronized, so concurrent
		// first calls share a single instance.
		if(_instance == null) {
			_instance = new HighwayImageIF();
		}
		return _instance;
	}

	/**
	 * Applies a linear correction to both axes. For 35, 139 degrees: latitude = 35 - 0.00374325 +
	 * 0.002427496 + 0.0046017 = 35.003285946, and longitude = 139 - 0.00161133 - 0.011542977 +
	 * 0.01004 = 138.996885693.
	 */
	private static LatLng convertWGS84fromTKY(long ms_lat, long ms_lng)
	{
		double dLat = CommonLib.MSToDegree(ms_lat);
		double dLon = CommonLib.MSToDegree(ms_lng);
		// 変換前の座標を保持(経度計算にも変換前の値を使う)
		final double tkyLat = dLat;
		final double tkyLon = dLon;
		dLat -= CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT1 * dLat;
		// dLon has not been changed yet at this step, so the latitude correction also uses the
		// original longitude.
		dLat += CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT2 * dLon;
		dLat += CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT3;
		// tkyLat is used because dLat already holds the corrected latitude.
		dLon -= CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON1 * tkyLat;
		dLon -= CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON2 * tkyLon;
		dLon += CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON3;
		return new LatLng(dLat, dLon);
	}

	/**
	 * 情報ログ出力.
	 *
	 * @param message
	 */
	private static void log(String message) {
		// Splits a message into 100-character pieces for Log.d. For 250 characters it logs 0-100,
		// 100-200 and 200-250; a length that is an exact multiple of 100 ends with one empty
		// piece.
		synchronized(HighwayImageIF.class) {
			if(message != null) {
				int sz = message.length();
				for(int i = 0; i < (sz / CHARS_PER_LINE) + 1; i ++) {
					Log.d("HighwayImageIF", "[log]" + message.substring(i * CHARS_PER_LINE, i * CHARS_PER_LINE + CHARS_PER_LINE <= sz ? i * CHARS_PER_LINE + CHARS_PER_LINE: sz));
				}
			}
		}
	}

	/**
	 * Appends a fixed sample response with result code "000000" and one ImageDetail to the given
	 * buffer, in the same layout that parse() reads.
	 */
	private static void set_debug_response(StringBuilder xml) {
		final String[] results = new String[] {
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n",
				"<SPML>\n",
				"<HighwayImageResults>\n",
				"<ResultCode>000000</ResultCode>\n",
				"<ImageDetails>\n",
				"<DataCount>1</DataCount>\n",
				"<ImageDetail>\n",
					"<InformationManagementId>972003500010</InformationManagementId>\n",
					"<LocalMaintenanceStation>関東地方整備局</LocalMaintenanceStation>\n",
					"<Establishment>宇都宮国道事務所</Establishment>\n",
					"<Route>国道４号</Route>\n",
					"<ObservationPosition>栃福橋</ObservationPosition>\n",
					"<KiloPost>181.8</KiloPost>\n",
					"<Address>栃木県那須郡那須町大字豊原乙字道西</Address>\n",
					"<DataFormat>jpg</DataFormat>\n",
					"<ImageWidth>320</ImageWidth>\n",
					"<ImageHeight>240</ImageHeight>\n",
					"<CollectionFrequency>600</CollectionFrequency>\n",
					"<Latitude>35.691913</Latitude>\n",
					"<Longitude>139.782881</Longitude>\n",
					"<ImageDateTime>20140711_1943</ImageDateTime>\n",
					"<ImagePath>http://camera-images.example/sample.jpg</ImagePath>\n",
				"</ImageDetail>\n",
				"</ImageDetails>\n",
				"</HighwayImageResults>\n",
				"</SPML>"
		};

		for(String s: results) {
			xml.append(s);
		}
	}

}
