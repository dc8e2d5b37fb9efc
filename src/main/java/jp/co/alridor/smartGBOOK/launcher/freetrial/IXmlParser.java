/*
 * Turns a reply XML string into a result object of type T.
 */
package jp.co.alridor.smartGBOOK.launcher.freetrial;

public interface IXmlParser<T> {
	public T parse(String xml); 
}
