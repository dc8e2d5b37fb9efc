/*
 * Builds SPML request bodies as XML strings for reading or deleting timeline entries. Both public
 * methods write the same envelope: an XML declaration, an SPML root with an empty COMMON element,
 * then a TIMELINE element holding the Id element, one request-specific element and the shared
 * trailer from generateEmptyElement. The trailer carries the fixed app id, the version from
 * AppMain.getVersion() and a new random message id, so two calls with the same arguments still
 * return different strings.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import java.util.UUID;

import jp.co.alridor.smartGBOOK.launcher.AppMain;

/*
 * タイムライン XML String Generate Class クラス
 */
public class TimeLineXmlGenerator {
	
	private static final String TAG_HEALTHh_CHECK = "HealthCheck";
	private static final String TAG_API_APP_ID = "ApiAppId";
	private static final String TAG_API_APP_VWESION = "ApiAppVersion";
	private static final String TAG_API_MESSAGE_ID = "ApiMessageId";
	private static final String TAG_API_GROUP_ID = "ApiGroupId";
	private static final String TEXT_APP_NAME = "T-Connect";
	private static final String TAG_COMMON = "COMMON";
	private static final String TAG_TIMELINE = "TIMELINE";
	private static final String TAG_SPML = "SPML";
	private static final String TAG_ID = "Id";
	private static final String TAG_DIRECTION = "Direction";
	private static final String TAG_MAX_NUMBER = "MaxNumber";
	private static final String TAG_REGISTER_ID = "RegisterId";
	private static final String TEXT_BEFORE = "Before";
	private static final String TEXT_AFTER = "After";
	/**
	 * @param id string ele
	 * @param loader Type
	 * @return xml string
	 */
	public static String generateGetXML(String id, TimeLineLoader.LoaderType loader) {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("<" + TAG_SPML + ">");
		buf.append("<" + TAG_COMMON + " />");
		buf.append("<" + TAG_TIMELINE + ">");
		// Id comes first inside TIMELINE and is written by the same helper as in the delete
		// request.
		buf.append(generateId(id));
		// Direction text is After only for LoaderType_after and Before for every other value, null
		// included.
		buf.append(generateDirection(loader));
		// MaxNumber is always sent empty in a read request.
		buf.append("<" + TAG_MAX_NUMBER + " />");
		buf.append(generateEmptyElement());
		buf.append("</" + TAG_TIMELINE + ">");
		buf.append("</" + TAG_SPML + ">");
		return buf.toString();
	}

	/**
	 * @param id string ele
	 * @return xml string
	 */
	public static String generateDeleteXML(String id) {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("<" + TAG_SPML + ">");
		buf.append("<" + TAG_COMMON + " />");
		buf.append("<" + TAG_TIMELINE + ">");
		buf.append(generateId(id));
		// Where a read request has Direction and MaxNumber, a delete request has only an empty
		// RegisterId between Id and the trailer.
		buf.append("<" + TAG_REGISTER_ID + " />");
		buf.append(generateEmptyElement());
		buf.append("</" + TAG_TIMELINE + ">");
		buf.append("</" + TAG_SPML + ">");
		return buf.toString();
	}
	private static String generateId(String id){
		StringBuffer buf = new StringBuffer();
		// A null or empty id gives a self-closing element, so Id is always present; for example
		// "42" gives <Id>42</Id> and "" gives <Id />.
		if(id != null && !id.equals("")){
			buf.append("<" + TAG_ID + ">");
			buf.append(id);
			buf.append("</" + TAG_ID + ">");
		}else{
			buf.append("<" + TAG_ID + " />");
		}
		return buf.toString();
	}
	private static String generateDirection(TimeLineLoader.LoaderType type){
		StringBuffer buf = new StringBuffer();
		buf.append("<" + TAG_DIRECTION + ">");
		buf.append(getTypeString(type));
		buf.append("</" + TAG_DIRECTION + ">");
		return buf.toString();
	}
	private static String generateEmptyElement(){
		StringBuffer buf = new StringBuffer();
		buf.append("<" + TAG_HEALTHh_CHECK + " />");
		buf.append("<" + TAG_API_APP_ID + ">");
		buf.append(TEXT_APP_NAME);
		buf.append("</" + TAG_API_APP_ID + ">");
		buf.append("<" + TAG_API_APP_VWESION + ">");
		buf.append(AppMain.getVersion());
		buf.append("</" + TAG_API_APP_VWESION + ">");
		buf.append("<" + TAG_API_MESSAGE_ID + ">");
		// UUID.randomUUID() runs on each call, so every generated document gets its own message
		// id.
		buf.append(UUID.randomUUID().toString());
		buf.append("</" + TAG_API_MESSAGE_ID + ">");
		buf.append("<" + TAG_API_GROUP_ID + " />");
		return buf.toString();
	}
	private static String getTypeString(TimeLineLoader.LoaderType type){
		String text = null;
		// The enum constant is compared by identity, so a null type drops to the else branch and
		// yields Before.
		if(type == TimeLineLoader.LoaderType.LoaderType_after){
			text = TEXT_AFTER;
		}else{
			text = TEXT_BEFORE;
		}
		return text;
	}

}
