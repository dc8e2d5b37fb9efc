/*
 * Collects launcher request identifiers and result-code strings, together with regular expressions
 * that sort a result code by its first character and its last four characters. The patterns match
 * against codes such as the constants here. For example, RESULT_OK "011300010000" starts with 0
 * and ends with 0000, so it matches RESULT_PATTERN_OK.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent;

public interface CallLauncherInterface {
    public static final String LAUNCHER_START = "NL-02";
    public static final String LAUNCHER_TRAFFIC = "NL-03";
    public static final String LAUNCHER_SEND_OD = "NL-04";
    public static final String LAUNCHER_UPLOAD = "NL-05";
    public static final String LAUNCHER_DOWNLOAD = "NL-06";
    public static final String LAUNCHER_AUTHORIZE = "NL-07";
    public static final String RESULT_IF_ERROR = "111300010003";
    public static final String RESULT_API_ERROR = "111300010004";
    public static final String RESULT_WRONG_INPUT = "111300010002";
    public static final String RESULT_FILE_ACCESS_FAILED = "111300010005";
    public static final String RESULT_EXPIRED = "211300010001";
    public static final String RESULT_WARNING = "211300010000";
    public static final String RESULT_OK = "011300010000";
    public static final String RESULT_CANCEL = "211300010002";
    public static final String RESULT_WRONG_XML = "111300010001";
    /**
     * RESULT_WARNING "211300010000" also ends in 0000, but its leading 2 keeps it from matching
     * this pattern.
     */
    public static final String RESULT_PATTERN_OK = "^0.+0000$";
    /**
     * None of the result constants declared here end in 1001, so this pattern matches none of
     * them.
     */
    public static final String RESULT_PATTERN_NOT_FOUND = "^2.+1001$";
    public static final String RESULT_PATTERN_ERROR_XML = "^1.+2001$";
    public static final String RESULT_PATTERN_ERROR_INPUT_REQUIRE = "^1.+2002$";
    public static final String RESULT_PATTERN_ERROR_INPUT_FORMAT = "^1.+2003$";
}
