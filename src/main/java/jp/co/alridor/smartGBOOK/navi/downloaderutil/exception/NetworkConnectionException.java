/*
 * Checked exception with only the default constructor, so it carries no message or cause.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.exception;

public class NetworkConnectionException extends Exception {
    private static final long serialVersionUID = 5113296258975181091L;
}
