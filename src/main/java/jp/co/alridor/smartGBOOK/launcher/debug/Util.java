package jp.co.alridor.smartGBOOK.launcher.debug;

import java.io.Closeable;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Helpers shared by the stub classes of this package: quiet closing and null-safe XML output.
 */
class Util
{
	private Util()
	{
	}

	/**
	 * Closes a stream, ignoring a null stream and any error.
	 *
	 * @param closeable stream to close
	 */
	static void closeQuietly(Closeable closeable)
	{
		// Any Exception from close, runtime ones included, is swallowed. Use only where a failed
		// close does not matter.
		try {
			if (closeable != null)
			{
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes an attribute; a null value is left out.
	 */
	static void setAttribute(XmlSerializer serializer, String ns, String name, String value) throws IOException
	{
		// The attribute is left out entirely rather than written with an empty value.
		if (value != null) {
			serializer.attribute(ns, name, value);
		}
	}

	/**
	 * Writes element text; null text leaves the element empty.
	 */
	static void setText(XmlSerializer serializer, String text) throws IOException
	{
		// Null writes no text node, so the element is written empty.
		if (text != null) {
			serializer.text(text);
		}
	}
}
