/*
 * Declares an empty utility class with no members.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

public class StrLib {
}
