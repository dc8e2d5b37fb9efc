/*
 * Builds the trial registration request as a plain string, placing the kind number inside
 * SPML/REGIST/KIND after an empty COMMON element. For example, generate(1) gives the XML
 * declaration followed by <SPML><COMMON/><REGIST><KIND>1</KIND></REGIST></SPML>.
 */
package jp.co.alridor.smartGBOOK.launcher.freetrial;

public class RegTrialXmlGenerator implements IXmlGenerator<Integer, String> {
	
	private static final String TAG_SPML = "SPML";
	private static final String TAG_COMMON = "COMMON";
	private static final String TAG_KIND = "KIND";
	private static final String TAG_REGISTER = "REGIST";

	public RegTrialXmlGenerator() {
	}

	@Override
	public String generate(Integer arg) {
		// A null kind throws NullPointerException at intValue.
		String sKind = "<" + TAG_KIND + ">" + arg.intValue() + "</" + TAG_KIND + ">";
		
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		builder.append("<" + TAG_SPML + ">");
		
		builder.append("<" + TAG_COMMON + "/>");
		builder.append("<" + TAG_REGISTER + ">" + sKind + "</" + TAG_REGISTER + ">");
		
		builder.append("</" + TAG_SPML + ">");
		return builder.toString();
	}

}
