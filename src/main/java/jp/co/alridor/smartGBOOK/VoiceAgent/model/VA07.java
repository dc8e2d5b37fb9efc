/*
 * Builds the VA07 request XML from input_VA_07.xml by filling the result-count setting, then
 * replacing a marked template block with one copy per history id.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.model;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VA07 extends VAModel {

	// 入力XMLの名前
	private static final String XML_BASE_FILE = "input_VA_07.xml";
	
	// ループタグのテンプレートキー
	private static final String TEMPLATE_KEY = "DELETE_HISTORY_INFO_TEMPLATE";
	
	public static String createXML(Context context, final String[] idArray) {
	    String xml = createXML(context, XML_BASE_FILE, new VAXXmlReplaceCallback(){
	    	@Override
	    	public String replace(String xml) {
	    		// 検索件数
	    		int index = VASetting.readIntSetting(VASetting.SettingKey.SEARCH_RESULT_COUNT);
	    		String count = ""+VASetting.SettingKey.SEARCH_RESULT_COUNT.mChoiceList().get(index);
	    		xml = xml.replace("VIEWITEMCOUNT", count);
	    		
	    		// テンプレート部分を履歴IDの数だけ展開する
	    		Pattern p = Pattern.compile("\\[" + TEMPLATE_KEY + "\\]\\s*(<.+>)\\s*\\[/" + TEMPLATE_KEY + "\\]");
	    		// The element part must match <.+> within one line, because . does not cross line
	    		// breaks; a template without the block comes back with only VIEWITEMCOUNT filled.
	    		Matcher m = p.matcher(xml);
	    		if (!m.find()) {
	    			return xml;
	    		}
	    		String edittingFlagTemplate = m.group(1).trim();

	    		StringBuilder builder = new StringBuilder(xml.substring(0, m.start()));
	    		// replaceAll treats id as a regex replacement, so $ or \ in it is special; ids
	    		// {"a","b"} give two copies, and an empty array removes the block.
	    		for (String id : idArray) {
	    			// テンプレートに値をInsertする
	    			builder.append(edittingFlagTemplate.replaceAll("HISTORYID", id));
	    		}
	    		builder.append(xml.substring(m.end()));
	    		return builder.toString();
	    	}
	    });
		return xml;
	}
}
