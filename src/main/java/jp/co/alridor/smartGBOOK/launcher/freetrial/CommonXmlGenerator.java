/*
 * Builds the fixed request body that holds only the common part, ignoring its argument.
 */
package jp.co.alridor.smartGBOOK.launcher.freetrial;

/**
 * 共通部のみのリクエストXML（&lt;SPML&gt;&lt;COMMON/&gt;&lt;/SPML&gt;）を生成する
 */
public class CommonXmlGenerator implements IXmlGenerator<Void, String> {

	private static final String TAG_SPML = "SPML";
	private static final String TAG_COMMON = "COMMON";

	public CommonXmlGenerator() {
	}

	@Override
	public String generate(Void arg) {
		StringBuilder builder = new StringBuilder();
		// The result is one line with no whitespace between tags and is identical on every call.
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		builder.append("<" + TAG_SPML + ">");
		builder.append("<" + TAG_COMMON + "/>");
		builder.append("</" + TAG_SPML + ">");
		return builder.toString();
	}
}
