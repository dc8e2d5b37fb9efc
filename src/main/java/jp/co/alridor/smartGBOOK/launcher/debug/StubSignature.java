/*
 * Holds a passport string and an integer login type, and moves them to and from a small XML
 * document whose LOGININFO root holds PASSPORT and LOGINTYPE elements. The string and file loaders
 * wrap their input in a stream and pass it to the stream loader, which does all the parsing.
 * saveXML writes the same element names, so its output can be read back by any loadXML overload.
 * Failures are logged and reported as false rather than thrown.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

class StubSignature {

	/** タグ */
	private static final String TAG = "StubSignature";
	
	/** XMLエンコード */
	private static final String XML_ENCODE = "UTF-8";
	
	/** XML名前空間プリフィクス */
	private static final String XML_NS = null;
	
	/** XML登録情報ルートタグ */
	private static final String XML_ROOT_TAG = "LOGININFO";
	
	/** XMLパスポートタグ */
	private static final String XML_TAG_PASSPORT = "PASSPORT";
	
	/** XMLログイン種別タグ */
	private static final String XML_TAG_LOGIN_TYPE = "LOGINTYPE";
	
	/** パスポート */
	private String passport;
	
	/** ログイン種別 */
	private int loginType;

	/**
	 * XML読み込み
	 * @param 文字列
	 * @return true:読み込み成功、false:読み込み失敗
	 */
	public boolean loadXML(String sLoginInfo) {
		
		boolean r = false;
		InputStream is = null;
		
		try {
			is = new ByteArrayInputStream(sLoginInfo.getBytes(XML_ENCODE));
			// The stream overload also hands this stream to Util.closeQuietly in its own finally
			// block.
			r = this.loadXML(is);
		}
		catch (Exception e) {
			Log.w(TAG, "", e);
		}
		finally {
			Util.closeQuietly(is);
		}
		
		return r;
	}

	/**
	 * XML読み込み
	 * @param XMLファイル
	 * @return true:読み込み成功、false:読み込み失敗
	 */
	public boolean loadXML(File file) {
		
		// 引数チェック
		if (file == null || !file.exists()) {
			// A missing file returns false without logging, unlike a file that exists but fails to
			// open or parse.
			return false;
		}
		
		boolean r = false;
		FileInputStream in = null;
		
		try {
			in = new FileInputStream(file);
			r = loadXML(in);
		}
		catch (Exception e) {
			Log.w(TAG, "", e);
		}
		finally {
			Util.closeQuietly(in);
		}
		
		return r;
	}
	
	public boolean loadXML(InputStream inputStream) {
		
		XmlPullParser parser = Xml.newPullParser();
		
		// Becomes true only when a LOGININFO start tag is seen. The fields are copied from the
		// locals at the end only when it is true.
		boolean isParsing = false;
		try {

			parser.setInput(inputStream, XML_ENCODE);
			
			int	eventType = parser.getEventType();
			String tagName = null;

			// Values go into locals first, so an exception partway through the document leaves the
			// fields unchanged.
			String sPassport = null;
			int logintype = 0;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				tagName = parser.getName();
				switch (eventType) {
					
				case XmlPullParser.START_TAG:
					// PASSPORT and LOGINTYPE are matched at any depth and in any order. If either
					// appears twice, the last one wins.
					if (XML_ROOT_TAG.equals(tagName)) {
						isParsing = true;
					}
					else if (XML_TAG_PASSPORT.equals(tagName)) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// which the following next() call steps past.
						sPassport = parser.nextText();
					}
					else if (XML_TAG_LOGIN_TYPE.equals(tagName)) {
						// Empty or non-numeric text throws NumberFormatException, which ends the
						// parse with false.
						logintype = Integer.parseInt(parser.nextText());
					}
					break;
					
				default:
					break;
				}

				// 次要素を取得
				eventType = parser.next();
			}
			
			// Without a LOGININFO tag the method still returns true but keeps the old field
			// values. With the root present but a child missing, passport becomes null or
			// loginType becomes 0.
			if (isParsing) {
				passport = sPassport;
				loginType = logintype;
			}

			return true;
		}
		catch(Exception e) {
			Log.w(TAG, "", e);
			return false;
		}
		finally {
			Util.closeQuietly(inputStream);
		}
	}
	
	/**
	 * XML保存
	 * @param XMLファイル
	 * @return true:保存成功、false:保存失敗
	 */
	public boolean saveXML(File file) {
		
		XmlSerializer s = Xml.newSerializer();

		boolean r = false;
		FileOutputStream fos = null;
		
		try {
			
			fos = new FileOutputStream(file);
			s.setOutput(fos, XML_ENCODE);

			s.startDocument(XML_ENCODE, true);
			s.startTag(XML_NS, XML_ROOT_TAG);
			{
				String sPassport = getPassport();
				// A null or empty passport writes no PASSPORT element, which loadXML then reads
				// back as null.
				if (hasPassport()) {
					
					s.startTag(XML_NS, XML_TAG_PASSPORT);
					Util.setText(s, sPassport);
					s.endTag(XML_NS, XML_TAG_PASSPORT);
				}
				
				// loginType is always written; for example, 3 becomes the text "3" inside
				// LOGINTYPE.
				String sLogin = getLoginType() + "";
				s.startTag(XML_NS, XML_TAG_LOGIN_TYPE);
				Util.setText(s, sLogin);
				s.endTag(XML_NS, XML_TAG_LOGIN_TYPE);
			}
			s.endTag(XML_NS, XML_ROOT_TAG);
			s.endDocument();

			// Reached only after endDocument succeeds. An earlier exception returns false, and the
			// file, already truncated by FileOutputStream, may hold a partial document.
			r = true;
		}
		catch(Exception e) {
			Log.w(TAG, "", e);			
		}
		finally {
			Util.closeQuietly(fos);
		}
		
		return r;
	}

	/**
	 * パスポートの取得
	 * @return パスポート
	 */
	public String getPassport() {
		return passport;
	}

	/**
	 * パスポートの設定
	 * @param passport パスポート
	 */
	public void setPassport(String passport) {
		this.passport = passport;
	}

	/**
	 * ログイン種別の取得
	 * @return ログイン種別
	 */
	public int getLoginType() {
		return loginType;
	}

	/**
	 * ログイン種別の設定
	 * @param loginType ログイン種別
	 */
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/**
	 * パスポートの有無
	 * @return true:有、false:無
	 */
	public boolean hasPassport() {

		// Empty counts as absent, the same test saveXML uses to decide whether to write PASSPORT.
		if (passport == null || passport.length() == 0) {
			return false;
		}
		
		return true;
	}
}
