/*
 * Parses MyCarLog API XML responses with Android's pull parser. One public method extracts the
 * result code. One extracts drive-monitor items as form entries. One walks a full log response,
 * builds car, yearly, monthly, daily and trip records, and writes them to the cache through
 * MyCarLogCacheHelper. Each private helper is entered while the parser sits on a START_TAG, reads
 * child elements in document order, and returns on a closing tag it watches for, leaving the
 * parser there so the caller's loop advances with next(). Parse and I/O errors are caught and
 * printed, so callers receive whatever was collected before the failure instead of an exception.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MyCarLog情報をXMLから解析するクラス
 */
public class MyCarLogXmlParser {
	/** タグ群 */
	private static final String TAG_VIN = "VIN";
	/**
	 * Element names are matched with equals, so case matters; for example, CarInfo and the
	 * MYCARINF wrapper are distinct names.
	 */
	private static final String TAG_IMAGELIST = "ImageList";
	private static final String TAG_IMAGE = "Image";
	/**
	 * This is an attribute name read from Image elements inside CarInfo, not an element name.
	 */
	private static final String TAG_ATT_TYPE = "type";
	private static final String TAG_LASTDATE = "Lastdate";
	private static final String TAG_PREDATE = "Predate";
	private static final String TAG_DISTANCESUMMARY = "DistanceSummary";
	private static final String TAG_AVERAGEFUELCOSTSUMMARY = "AverageFuelCostSummary";
	/**
	 * Only the public string-based result parser accepts both CODE and Code; the private parser
	 * used inside parseMyCarLogInfo matches CODE alone.
	 */
	private static final String TAG_CODE = "CODE";
	private static final String TAG_CODE_ML = "Code";
	private static final String TAG_MYCARINF = "MYCARINF";
	private static final String TAG_CARINFO = "CarInfo";
	private static final String TAG_YEAR = "Year";
	private static final String TAG_AVERAGEFUELCOST = "AverageFuelCost";
	private static final String TAG_DISTANCE = "Distance";
	private static final String TAG_DURATION = "Duration";
	private static final String TAG_AVERAGEDISTANCE = "AverageDistance";
	private static final String TAG_AVERAGEDURATION = "AverageDuration";
	private static final String TAG_MONTH = "Month";
	private static final String TAG_DAY = "Day";
	private static final String TAG_AVERAGESPEED = "AverageSpeed";
	private static final String TAG_MEMO = "MEMO";
	private static final String TAG_TRIPLIST = "TripList";
	private static final String TAG_TRIP = "Trip";
	private static final String TAG_NAME = "Name";
	private static final String TAG_LAT = "Lat";
	private static final String TAG_LON = "Lon";
	private static final String TAG_STARTTIME = "StartTime";
	private static final String TAG_ARRIVALTIME = "ArrivalTime";
	private static final String TAG_TRIPMONITOR = "TripMonitor";
	private static final String TAG_RESULT = "RESULT";
	private static final String TAG_DRIVEMONITOR = "DRIVEMONITOR";
	private static final String TAG_DATA = "DATA";
	/**
	 * TYPE is read inside DRIVEMONITOR items and decides how the following DATA value is used or
	 * whether the item is kept.
	 */
	private static final String TAG_TYPE = "TYPE";
	/** 走行距離タイプ */
	private static final String TAG_TYPE_ODO = "ODO";
	/** 累計燃費タイプ */
	private static final String TAG_TYPE_TOFC = "TOFC";
	/** ITEM */
	private static final String TAG_ITEM = "ITEM";
	/** SELTYP */
	private static final String TAG_SELTYP = "SELTYP";
	/** 表示順 */
	private static final String TAG_SEQ = "DISP_SEQ";
	/** 項目名称 */
	private static final String TAG_TYPE_NAME = "TYPE_NAME";
	/** 単位 */
	private static final String TAG_UNIT = "UNIT";
    /** トリップID */
    private static final String ATT_ID = "Id";
    /** 年次情報 Y */
    private static final String ATT_Y = "Y";
    /** 月次情報 YM */
    private static final String ATT_YM = "YM";
    /** 日次情報 D */
    private static final String ATT_D = "D";
    /** 比較 */
    private static final String ATT_COMPARISON = "Comparison";
    /** トリップ件数 */
    private static final String ATT_COUNT = "Count";

	/** MyCarLog APIの処理正常終了に対するレスポンスコード */
	public static final String RESULT_CODE_OK = "016000";
    /** MyCarLog 画像登録　APIの処理正常終了に対するレスポンスコード */
    public static final String RESULT_CODE_REGIST_IMAGE_OK = "000000";

	/**
	 * XMLのBOMを除去します。
	 * 
	 * @param xmlStr
	 *            XMLStr
	 * @return String XMLStr
	 */
	public static String removeUTF8BOM(String xmlStr) {
		if (xmlStr.startsWith("\uFEFF")) {
			xmlStr = xmlStr.substring(1);
		}
		return xmlStr;
	}

	/**
	 * MyCarLog APIのレスポンスからコードを取得します。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param xmlStr
	 *            MyCarLog APIのレスポンスデータ
	 * @return 取得成功時：コード値, 取得失敗時：空値
	 */
	public String parseMyCarLogResult(Context context, String xmlStr) {
		// Stays empty when no CODE or Code element is seen before RESULT closes, or when parsing
		// fails before one is read.
		String code = "";

		// 頭文字のBOMを削除
		xmlStr = removeUTF8BOM(xmlStr);

		// XmlPullParserを設定
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Input is the BOM-stripped string from the step above, so a leading BOM does not
			// reach the parser.
			parser.setInput(new StringReader(xmlStr));

			// 種類の取得
			int eventType = parser.getEventType();

			// データの解析
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 開始タグ
					String tagName = parser.getName();
					// Both spellings overwrite the same variable, so if several code elements
					// appear before RESULT closes, the last one wins.
					if (TAG_CODE.equals(tagName)) {
						// タグCODEの場合
						code = Utility.safeNextText(parser);
					} else if (TAG_CODE_ML.equals(tagName)) {
						// タグCodeの場合
						code = Utility.safeNextText(parser);
					}
					break;
				case XmlPullParser.END_TAG:
					// 終了タグ
					tagName = parser.getName();
					// Returns at the first closing RESULT, so code elements after it are never
					// read. Example: <RESULT><CODE>016000</CODE></RESULT> yields "016000".
					if (TAG_RESULT.equals(tagName)) {
						return code;
					}
					break;
				}
				// 次の情報を解析
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			// Errors are only printed; the method then falls through and returns whatever code was
			// read before the failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return code;
	}

	/**
	 * MyCarLogの情報を取得します。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param xmlStr
	 *            XMLStr
	 * @param item
	 *            MyCarLogの共通情報
	 * @return コード値
	 */
	public String parseMyCarLogInfo(Context context, String xmlStr, MyCarLogItemCommonInfo item) {
		// XmlPullParserを設定
		XmlPullParser parser = Xml.newPullParser();
		
		// 車両情報
		MyCarLogItemCarInfo carInfo = null;

		// 年次情報
		ArrayList<MyCarLogItemY> yList = new ArrayList<MyCarLogItemY>();

		// 月次情報
		ArrayList<MyCarLogItemYM> ymList = new ArrayList<MyCarLogItemYM>();

		// 日次情報
		ArrayList<MyCarLogItemDay> dayList = new ArrayList<MyCarLogItemDay>();

		// 出発地と目的地情報
		ArrayList<MyCarLogItemTrip> tripList = new ArrayList<MyCarLogItemTrip>();

		// 種類の設定
		int eventType = XmlPullParser.START_DOCUMENT;

		// Lastdate と Predate の値
		String newestId = "";
		// Both ids default to empty and are passed to the cache helper as they are when Predate or
		// Lastdate is absent.
		String preId = "";

		// レスポンスコード
		String result = "";

		try {
			// Records are built into the local lists during the loop and are stored only in the
			// finally block below.
			parser.setInput(new StringReader(xmlStr));

			// 種類の取得
			eventType = parser.getEventType();

			// データの解析
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 開始タグ
					String tagName = parser.getName();
					// MYCARINF opens the response; its code is read first, and carInfo is created
					// only after an OK code.
					if (tagName.equals(TAG_MYCARINF)) {
						// タグMYCARINFの場合
						// Codeを解析
						result = parseMyCarLogResult(parser);
						// A non-OK code returns at once, but the finally block still runs and
						// stores anything already collected in the lists.
						if (result.equals(RESULT_CODE_OK)) {
							// This checks the raw response text, so "CarInfo" appearing anywhere
							// in it, even inside a text value, creates the car record. Without it,
							// only a user whose classification reports isGBOOK gets one.
							if(xmlStr.contains(TAG_CARINFO)){
							    carInfo = new MyCarLogItemCarInfo();
							} else if (AppMain.getGBookUser().getUserClassfication().isGBOOK()) {
							    carInfo = new MyCarLogItemCarInfo();
							}
						} else {
							// 正常ではない場合
							return result;
						}
					} else if (tagName.equals(TAG_TRIPMONITOR)) {
						// タグTRIPMONITORの場合
						item.setTripMonitor(Utility.safeNextText(parser));
					} else if (tagName.equals(TAG_SELTYP)) {
						// SELTYP is dropped when no car record exists, for example when the code
						// was not OK or neither creation condition held.
						if(carInfo != null){
							carInfo.setSelTyp(Utility.safeNextText(parser));
						}
					} else if (tagName.equals(TAG_CARINFO)) {
						// タグCARINFOの場合
						if(carInfo == null){
							// This break leaves the switch, not the while loop, so the CarInfo
							// element is skipped and parsing continues with its children as
							// ordinary tags.
							break;
						}
						
						// Car images are collected as MyCarLogItemImage objects with their type
						// attribute. Day images below are stored as plain strings instead.
						ArrayList<MyCarLogItemImage> images = new ArrayList<MyCarLogItemImage>();
						// The sub-parser starts on the CarInfo START_TAG and returns on its
						// END_TAG, so VIN and the summaries inside it are not matched again here.
						parseMyCarLogCarInfo(parser, carInfo, images);
						carInfo.setImageList(images);	
					} else if (tagName.equals(TAG_YEAR)) {
						// タグYearの場合
						MyCarLogItemY itemY = new MyCarLogItemY();
						// The Y attribute must be read before the sub-parser moves the parser off
						// this START_TAG, because attributes are only available on a start tag.
						itemY.setDate(parser.getAttributeValue(null, ATT_Y));
						parseMyCarLogItemY(parser, itemY);
						yList.add(itemY);
					} else if (tagName.equals(TAG_MONTH)) {
                        // タグMonthの場合
                        MyCarLogItemYM itemYM = new MyCarLogItemYM();
                        // As with Year, the YM attribute is taken while the parser still sits on
                        // the Month start tag.
                        itemYM.setDate(parser.getAttributeValue(null, ATT_YM));
                        parseMyCarLogItemYM(parser, itemYM);
                        ymList.add(itemYM);
                    } else if (tagName.equals(TAG_DAY)) {
                        // タグDayの場合
                        MyCarLogItemDay itemDay = new MyCarLogItemDay();
                        // The D attribute is read before parseMyCarLogItemDay advances the parser
                        // past this start tag.
                        itemDay.setDate(parser.getAttributeValue(null, ATT_D));
                        parseMyCarLogItemDay(parser, itemDay);
                        // Runs once per Day after its children are parsed, so it receives that
                        // day's own distance and average speed rather than empty values.
                        AppMain.setCanMounted(itemDay.getDistance(), itemDay.getAverageSpeed(), context);
                        dayList.add(itemDay);
                    } else if (tagName.equals(TAG_TRIP)) {
                        // タグTripの場合
                        MyCarLogItemTrip itemTrip = new MyCarLogItemTrip();
                        // The trip Id attribute is read before the sub-parser advances through the
                        // Trip children.
                        itemTrip.setId(parser.getAttributeValue(null, ATT_ID));
                        parseMyCarLogItemTrip(parser, itemTrip);
                        tripList.add(itemTrip);
                    } else if (tagName.equals(TAG_PREDATE)) {
					    // タグPredateの場合
                        preId = Utility.safeNextText(parser);
                    } else if (tagName.equals(TAG_LASTDATE)) {
                        // タグLastdateの場合
                        newestId = Utility.safeNextText(parser);
                    } else if (tagName.equals(TAG_DRIVEMONITOR)) {
                        // タグDRIVEMONITORの場合
                        if (carInfo == null) {
                            // Leaves only the switch. When no car record exists, the DRIVEMONITOR
                            // children are walked by this loop, and since none of its branches
                            // match TYPE or DATA, their values are ignored.
                            break;
                        }
                        // TOFC and ODO values are written into the same carInfo that CarInfo and
                        // SELTYP filled, so all of them are saved in one record.
                        parseMyCarLogDriveMonitor(parser, carInfo);
                    }
					break;
				}
				// 次の情報を解析
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors are printed, not rethrown. The finally block then saves the partial lists,
			// and the method returns the code read so far.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
            // 解析済みの情報をキャッシュに保存
            MyCarLogCacheHelper helper = new MyCarLogCacheHelper(context);
            // Saving runs in finally so partial results are stored after a parse error or a non-OK
            // early return. Each list is written only when it is non-empty.
            if(carInfo != null){
                helper.insertUpdateCarInfo(carInfo);
            }
            if (yList.size() > 0) {
                helper.insertUpdateYData(yList);
            }
            if (ymList.size() > 0) {
                helper.insertUpdateYMData(ymList);
            }
            if (dayList.size() > 0) {
                // The last argument is false when month entries were also parsed in this response,
                // and true when only day entries were.
                if (ymList.size() > 0) {
                    helper.insertUpdateDayData(dayList, preId, newestId, false);
                } else {
                    // Example: a response with two Day elements and no Month element calls
                    // insertUpdateDayData with true.
                    helper.insertUpdateDayData(dayList, preId, newestId, true);
                }
                if (tripList.size() > 0) {
                    // All trips of the response are stored under the date of the first parsed Day,
                    // regardless of how many Day elements there were.
                    helper.insertUpdateTripData(dayList.get(0).getDate(), tripList);
                }
            } else {
                if (tripList.size() > 0) {
                    // Without any Day entries, only the first trip in document order is stored,
                    // through the newest-trip call; the other trips are not written.
                    helper.insertUpdateNewestTripData(tripList.get(0));
                }
            }
            // The helper is created and closed even when nothing is stored, and it is closed after
            // the last write.
            helper.close();
		}

		// These logs run only when the method finishes normally. After the non-OK return inside
		// the try block, they are skipped.
		Log4z.debug("carInfo=" + carInfo);
		Log4z.debug("yList=" + yList);
		Log4z.debug("ymList=" + ymList);
		Log4z.debug("dayList=" + dayList);
		Log4z.debug("tripList=" + tripList);
		
		// Empty when no MYCARINF element was found. Otherwise it is the code read from that
		// element.
		return result;
	}

	/**
	 * MyCarLog APIのレスポンスから入力フォーム用の情報を取得します。
	 *  
	 * @param context
	 *            コンテキスト
	 * @param xmlStr
	 *            MyCarLog APIのレスポンスデータ
	 * @return ArrayList<FormItem> 情報(燃費なし)のリスト
	 */
	public ArrayList<FormItem> parseMyCarLogInfoForFuel(Context context, String xmlStr) {
		// XmlPullParserを設定
		XmlPullParser parser = Xml.newPullParser();

		// 入力フォーム用の情報
		ArrayList<FormItem> result = new ArrayList<FormItem>();

		try {
			// Unlike parseMyCarLogResult, this method passes the string to the parser as given,
			// with no BOM stripping.
			parser.setInput(new StringReader(xmlStr));

			// 種類の取得
			int eventType = parser.getEventType();

			// データの解析
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// 開始タグ
						String tagName = parser.getName();
						// Each DRIVEMONITOR block appends its items to the same list, so several
						// blocks give one combined list in document order.
						if (tagName.equals(TAG_DRIVEMONITOR)) {
							// タグDRIVEMONITORの場合
							parseMyCarLogDriveMonitorForFuel(parser, result);
						}
						break;
				}
				// 次の情報を解析
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// After a failure, the items gathered so far are returned. With no DRIVEMONITOR
			// element, the list is empty.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * MyCarLog APIのレスポンスからコードを取得します。
	 * 
	 * @param parser
	 *            XmlPullParser
	 * @return String コード
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private String parseMyCarLogResult(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Called while the parser is on the MYCARINF start tag, it reads forward until RESULT
		// closes. It uses the outer caller's parser, so its position carries over.
		String code = "";

		// 種類の取得
		int eventType = parser.getEventType();

		// データの解析
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// 開始タグ
				String tagName = parser.getName();
				// Only the upper-case CODE name is accepted here. A Code element inside MYCARINF
				// would leave the result empty, and the caller would return that empty value as a
				// non-OK result.
				if (TAG_CODE.equals(tagName)) {
					// タグCODEの場合
					code = Utility.safeNextText(parser);
				}
				break;
			case XmlPullParser.END_TAG:
				// 終了タグ
				tagName = parser.getName();
				if (TAG_RESULT.equals(tagName)) {
					// Leaves the parser on the closing RESULT tag. The caller's loop then calls
					// next() and continues with the following elements.
					return code;
				}
				break;
			}
			// 次の情報を解析
			eventType = parser.next();
		}
		// Reached only when RESULT never closes, in which case the whole rest of the document has
		// been consumed.
		return code;
	}

	/**
	 * MyCarLog APIのレスポンスから車両情報を取得します。
	 * 
	 * @param parser
	 *            XmlPullParser
	 * @param carInfo
	 *            車両情報
	 * @param images
	 *            画像のリスト
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseMyCarLogCarInfo(XmlPullParser parser, MyCarLogItemCarInfo carInfo, 
			ArrayList<MyCarLogItemImage> images) throws XmlPullParserException, IOException {
		// 種類の取得
		int eventType = parser.getEventType();

		// データの解析
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// The first pass sees the CarInfo start tag itself, which matches none of the branches
			// and is skipped.
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// 開始タグ
				String tagName = parser.getName();
				// VIN, the summaries and images are taken only from inside CarInfo; tags of the
				// same name elsewhere in the document are not handled here.
				if (TAG_VIN.equals(tagName)) {
					// タグVINの場合
					carInfo.setVIN(Utility.safeNextText(parser));
				} else if (TAG_IMAGE.equals(tagName)) {
					// タグImageの場合
					String type = parser.getAttributeValue(null, TAG_ATT_TYPE);
					// The type attribute was read on the line above while the parser was still on
					// the Image start tag, before its text is consumed.
					String image = Utility.safeNextText(parser);
					images.add(new MyCarLogItemImage(image, type));
				} else if (TAG_DISTANCESUMMARY.equals(tagName)) {
					// タグDistanceSummaryの場合
					carInfo.setDistanceSummary(Utility.safeNextText(parser));
				} else if (TAG_AVERAGEFUELCOSTSUMMARY.equals(tagName)) {
					// タグAverageFuelCostSummaryの場合
					carInfo.setAverageFuelCostSummary(Utility.safeNextText(parser));
				}
				break;
			case XmlPullParser.END_TAG:
				// 終了タグ
				tagName = parser.getName();
				// Returns on the CarInfo end tag, so the caller's next() continues right after the
				// element.
				if (TAG_CARINFO.equals(tagName)) {
					return;
				}
				break;
			}
			// 次の情報を解析
			eventType = parser.next();
		}
	}

    /**
     * MyCarLog APIのレスポンスから年次情報を取得します。
     *
     * @param parser
     *            XmlPullParser
     * @param data
     *            年次情報
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void parseMyCarLogItemY(XmlPullParser parser, MyCarLogItemY data) throws XmlPullParserException,
            IOException {
        // 種類の取得
        int eventType = parser.getEventType();

        // データの解析
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Year, Month, Day and Trip use the same loop shape and differ only in which child
            // names they accept and which end tag stops them.
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // 開始タグ
                String tagName = parser.getName();
                // For the three compared values, the Comparison attribute is read before the text,
                // because reading the text moves the parser off the start tag.
                if (TAG_AVERAGEFUELCOST.equals(tagName)) {
                    // タグAverageFuelCostの場合
                    data.setAverageFuelCostComparison(parser.getAttributeValue(null, ATT_COMPARISON));
                    data.setAverageFuelCost(Utility.safeNextText(parser));
                } else if (TAG_DISTANCE.equals(tagName)) {
                    // タグDistanceの場合
                    data.setDistanceComparison(parser.getAttributeValue(null, ATT_COMPARISON));
                    data.setDistance(Utility.safeNextText(parser));
                } else if (TAG_DURATION.equals(tagName)) {
                    // タグDurationの場合
                    data.setDurationComparison(parser.getAttributeValue(null, ATT_COMPARISON));
                    data.setDuration(Utility.safeNextText(parser));
                } else if (TAG_AVERAGEDISTANCE.equals(tagName)) {
                    // タグAverageDistanceの場合
                    data.setAverageDistance(Utility.safeNextText(parser));
                } else if (TAG_AVERAGEDURATION.equals(tagName)) {
                    // タグAverageDurationの場合
                    data.setAverageDuration(Utility.safeNextText(parser));
                }
                break;
            case XmlPullParser.END_TAG:
                tagName = parser.getName();
                // Returning here hands control back to parseMyCarLogInfo, which adds the filled
                // item to yList.
                if (TAG_YEAR.equals(tagName)) {
                    return;
                }
                break;
            }
            // 次の情報を解析
            eventType = parser.next();
        }
    }

    /**
     * MyCarLog APIのレスポンスから月次情報を取得します。
     *
     * @param parser
     *            XmlPullParser
     * @param data
     *            月次情報
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void parseMyCarLogItemYM(XmlPullParser parser, MyCarLogItemYM data) throws XmlPullParserException,
            IOException {
        // 種類の取得
        int eventType = parser.getEventType();

        // データの解析
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // 開始タグ
                String tagName = parser.getName();
                // The children are the same as for Year. Only the stopping tag differs, so a Month
                // nested in a Year would be read by the Year parser instead.
                if (TAG_AVERAGEFUELCOST.equals(tagName)) {
                    // タグAverageFuelCostの場合
                    data.setAverageFuelCostComparison(parser.getAttributeValue(null, ATT_COMPARISON));
                    data.setAverageFuelCost(Utility.safeNextText(parser));
                } else if (TAG_DISTANCE.equals(tagName)) {
                    // タグDistanceの場合
                    data.setDistanceComparison(parser.getAttributeValue(null, ATT_COMPARISON));
                    data.setDistance(Utility.safeNextText(parser));
                } else if (TAG_DURATION.equals(tagName)) {
                    // タグDurationの場合
                    data.setDurationComparison(parser.getAttributeValue(null, ATT_COMPARISON));
                    data.setDuration(Utility.safeNextText(parser));
                } else if (TAG_AVERAGEDISTANCE.equals(tagName)) {
                    // タグAverageDistanceの場合
                    data.setAverageDistance(Utility.safeNextText(parser));
                } else if (TAG_AVERAGEDURATION.equals(tagName)) {
                    // タグAverageDurationの場合
                    data.setAverageDuration(Utility.safeNextText(parser));
                }
                break;
            case XmlPullParser.END_TAG:
                tagName = parser.getName();
                // Ends at the closing Month tag, leaving the parser there for the caller's next().
                if (TAG_MONTH.equals(tagName)) {
                    return;
                }
                break;
            }
            // 次の情報を解析
            eventType = parser.next();
        }
    }

    /**
     * MyCarLog APIのレスポンスから日次情報を取得します。
     *
     * @param parser
     *            XmlPullParser
     * @param data
     *            日次情報
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void parseMyCarLogItemDay(XmlPullParser parser, MyCarLogItemDay data) throws XmlPullParserException,
            IOException {
        // 種類の取得
        int eventType = parser.getEventType();

        // データの解析
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // 開始タグ
                String tagName = parser.getName();
                // Day values carry no Comparison attributes. Images, the memo and the trip count
                // are read in addition.
                if (TAG_AVERAGEFUELCOST.equals(tagName)) {
                    // タグAverageFuelCostの場合
                    data.setAverageFuelCost(Utility.safeNextText(parser));
                } else if (TAG_AVERAGESPEED.equals(tagName)) {
                    // タグAverageSpeedの場合
                    data.setAverageSpeed(Utility.safeNextText(parser));
                } else if (TAG_DISTANCE.equals(tagName)) {
                    // タグDistanceの場合
                    data.setDistance(Utility.safeNextText(parser));
                } else if (TAG_DURATION.equals(tagName)) {
                    // タグDurationの場合
                    data.setDuration(Utility.safeNextText(parser));
                } else if (TAG_MEMO.equals(tagName)) {
                    // タグMEMOの場合
                    data.setMemo(Utility.safeNextText(parser));
                } else if (TAG_IMAGELIST.equals(tagName)) {
                    // タグImageListの場合
                    data.setImageList(new ArrayList<String>());
                } else if (TAG_IMAGE.equals(tagName)) {
                    // タグImageの場合
                    data.getImageList().add(Utility.safeNextText(parser));
                } else if (TAG_TRIPLIST.equals(tagName)) {
                    // タグTripListの場合
                    data.setTripcount(parser.getAttributeValue(null, ATT_COUNT));
                }
                // Each ImageList start replaces the image list with a new empty one, so a Day with
                // two ImageList elements keeps only the images of the second.
                break;
            case XmlPullParser.END_TAG:
                tagName = parser.getName();
                // Stops only on the Day end tag. Any child names not listed above are passed over.
                if (TAG_DAY.equals(tagName)) {
                    return;
                }
                break;
            }
            // 次の情報を解析
            eventType = parser.next();
        }
    }

    /**
     * MyCarLog APIのレスポンスからトリップ情報を取得します。
     *
     * @param parser
     *            XmlPullParser
     * @param data
     *            トリップ情報
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void parseMyCarLogItemTrip(XmlPullParser parser, MyCarLogItemTrip data) throws XmlPullParserException,
            IOException {
        // 種類の取得
        int eventType = parser.getEventType();

        // データの解析
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Each element writes to one field of the trip, and a repeated element overwrites the
            // earlier value.
            switch (eventType) {
            case XmlPullParser.START_TAG:
                // 開始タグ
                String tagName = parser.getName();
                if (TAG_NAME.equals(tagName)) {
                    // タグNameの場合
                    data.setName(Utility.safeNextText(parser));
                } else if (TAG_LAT.equals(tagName)) {
                    // タグLatの場合
                    data.setLat(Utility.safeNextText(parser));
                } else if (TAG_LON.equals(tagName)) {
                    // タグLonの場合
                    data.setLon(Utility.safeNextText(parser));
                } else if (TAG_STARTTIME.equals(tagName)) {
                    // タグStartTimeの場合
                    data.setStartTime(Utility.safeNextText(parser));
                } else if (TAG_ARRIVALTIME.equals(tagName)) {
                    // タグArrivalTimeの場合
                    data.setArrivalTime(Utility.safeNextText(parser));
                } else if (TAG_DISTANCE.equals(tagName)) {
                    // タグDistanceの場合
                    data.setDistance(Utility.safeNextText(parser));
                } else if (TAG_DURATION.equals(tagName)) {
                    // タグDurationの場合
                    data.setDuration(Utility.safeNextText(parser));
                } else if (TAG_AVERAGEFUELCOST.equals(tagName)) {
                    // タグAverageFuelCostの場合
                    data.setAverageFuelCost(Utility.safeNextText(parser));
                } else if (TAG_AVERAGESPEED.equals(tagName)) {
                    // タグAverageSpeedの場合
                    data.setAverageSpeed(Utility.safeNextText(parser));
                } else if (TAG_MEMO.equals(tagName)) {
                    // タグMEMOの場合
                    data.setMemo(Utility.safeNextText(parser));
                }
                break;
            case XmlPullParser.END_TAG:
                tagName = parser.getName();
                // The caller adds the trip to tripList after this return, in document order.
                if (TAG_TRIP.equals(tagName)) {
                    return;
                }
                break;
            }
            // 次の情報を解析
            eventType = parser.next();
        }
    }
	
	/**
	 * MyCarLog APIドライブモニタのレスポンスから累計燃費と走行距離を取得します。
	 * 
	 * @param parser
	 *            XmlPullParser
	 * @param carInfo
	 *            MyCarLogItemCarInfo
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseMyCarLogDriveMonitor(XmlPullParser parser, 
			MyCarLogItemCarInfo carInfo) throws XmlPullParserException, IOException {
		// 種類の取得
		int eventType = parser.getEventType();
		
		// Holds the most recent TYPE value so that a later DATA element can be routed. It is not
		// reset between items.
		String type = "";

		// データの解析
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// 開始タグ
				String tagName = parser.getName();
				// Depends on TYPE preceding DATA within an item. A DATA element that comes before
				// any TYPE sees an empty type and is ignored.
				if (tagName.equals(TAG_TYPE)) {
					// タグTYPEの場合
					type = Utility.safeNextText(parser);
				} else if (tagName.equals(TAG_DATA)) {
					// タグDATAの場合
					if (carInfo == null) {
						// This break leaves only the switch, so the DATA text is skipped without
						// being read and the loop continues.
						break;
					}
					// Example: TYPE "TOFC" followed by DATA sets the TOFC value, TYPE "ODO" sets
					// ODO, and any other type leaves carInfo unchanged.
					if (type.equals(TAG_TYPE_TOFC)) {
						carInfo.setTOFC(Utility.safeNextText(parser));
					}
					else if (type.equals(TAG_TYPE_ODO)) {
						carInfo.setODO(Utility.safeNextText(parser));
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// 終了タグ
				tagName = parser.getName();
				// Returns when DRIVEMONITOR closes, leaving the parser on that tag for the
				// caller's next().
				if (TAG_DRIVEMONITOR.equals(tagName)) {
					return;
				}
				break;
			}
			// 次の情報を解析
			eventType = parser.next();
		}
	}

	/**
	 * MyCarLog APIドライブモニタのレスポンスを取得します。(入力フォーム用の情報) 
	 * 
	 * @param parser
	 *            XmlPullParser
	 * @param result
	 *            ArrayList<FormItem> 情報(燃費なし)のリスト
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void parseMyCarLogDriveMonitorForFuel(XmlPullParser parser, ArrayList<FormItem> result) throws XmlPullParserException, IOException {
		// 種類の取得
		int eventType = parser.getEventType();
		
		String type = "";
		String typeName = "";
		String data = "";
		String unit = "";
		// These hold one ITEM at a time. Values missing from an item stay empty, or 0 for seq.
		int seq = 0;

		// データの解析
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// 開始タグ
				String tagName = parser.getName();
				// Children may come in any order within an ITEM, because the item is built only
				// when ITEM closes.
				if (tagName.equals(TAG_TYPE)) {
					// タグTYPEの場合
					type = Utility.safeNextText(parser);
				} else if (tagName.equals(TAG_DATA)) {
					// タグDATAの場合
					data = Utility.safeNextText(parser);
				} else if (tagName.equals(TAG_SEQ)) {
					// タグSEQの場合
					seq = Utility.parseInt(Utility.safeNextText(parser));
				} else if (tagName.equals(TAG_TYPE_NAME)) {
					// タグTYPE_NAMEの場合
					typeName = Utility.safeNextText(parser);
				} else if (tagName.equals(TAG_UNIT)) {
					// タグUNITの場合
					unit = Utility.safeNextText(parser);
				}
				break;
			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				// The closing ITEM tag is the point where one item is complete. Without the reset
				// below, the next item would inherit the previous item's fields.
				if (tagName.equals(TAG_ITEM)) {
					// 走行距離と累計燃費以外を追加
					if (!type.equals(TAG_TYPE_ODO) && !type.equals(TAG_TYPE_TOFC)) {
						// Example: an item with TYPE "ODO" or "TOFC" is dropped, while one with
						// another TYPE and DISP_SEQ "3" becomes a FormItem with seq 3.
						result.add(new FormItem(seq, type, typeName, data, unit));
					}
					type = "";
					typeName = "";
					data = "";
					unit = "";
					seq = 0;
				}
				else if (TAG_DRIVEMONITOR.equals(tagName)) {
					// Ends at the DRIVEMONITOR end tag. Fields of an unfinished ITEM collected
					// before this point are discarded.
					return;
				}
				break;
			}
			// 次の情報を解析
			eventType = parser.next();
		}
	}
}
