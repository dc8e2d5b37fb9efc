/*
 * Reads a sound list XML from a folder under external storage and returns a map from sound ID to
 * the absolute path of each sound file, together with the list's version number. getDASound opens
 * <folder>_soundlist.xml inside that folder, runs a namespace-aware SAX parse with
 * DASoundLoadHandler, then prefixes each file name with the folder path. The handler fills one
 * DASound as elements arrive, taking sound entries only after a soundlist element has started.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.os.Environment;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SoundIDとサウンドファイルの関連付けを行うクラス
 */
public class DASoundLoader {

    /**
     * <pre>
     * サウンド定義保持クラス
     * </pre>
     */
    public class DASound {
        /** バージョン */
        public int mVersion;
        /** SoundID→ファイルパス マッピングMap */
        public Map<Integer, String> mMapIdPath = new HashMap<Integer, String>();
    }

    /**
     * <pre>
     * サウンド定義XML読み込みハンドラクラス
     * </pre>
     */
    private class DASoundLoadHandler extends DefaultHandler {
        /** サウンド定義保持クラス */
        private DASound sound;
        /** <soundlist>の開始を読み込んだかどうか */
        private boolean isInSoundlist;

        /**
         * <pre>
         * 全タグ処理メソッド
         * </pre>
         * @param uri 未使用
         * @param localName タグ名
         * @param qName 未使用
         * @param attributes 属性
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            try {
                super.startElement(uri, localName, qName, attributes);

                // localName is only non-empty when the parser is namespace-aware. The factory here
                // is set to be namespace-aware.
                if (localName.equalsIgnoreCase("soundlist")) {
                    // <soundlist>の開始
                    isInSoundlist = true;

                } else if (localName.equalsIgnoreCase("version")) {
                    // <version>を読み込んだ
                    String version = attributes.getValue("num");
                    // A missing or non-numeric num attribute throws NumberFormatException, which
                    // is not caught here and ends the whole parse.
                    sound.mVersion = Integer.parseInt(version);

                } else if (isInSoundlist && localName.equalsIgnoreCase("sound")) {
                    // <soundlist>内の<sound>を読み込んだ
                    String id = attributes.getValue("id");
                    String filename = attributes.getValue("filename");
                    // A bad id fails the same way, and a repeated id replaces the earlier file
                    // name. isInSoundlist is never reset, so sound elements after the soundlist
                    // closes are still taken.
                    sound.mMapIdPath.put(Integer.valueOf(id), filename);

                } else {
                    // 未定義のものは処理しない
                }
            } catch (SAXException e) {
                // DefaultHandler's startElement does nothing, so this catch only guards the super
                // call.
                e.printStackTrace();
            }
        }

        /**
         * <pre>
         * コンストラクタ
         * </pre>
         */
        public DASoundLoadHandler() {
            // Each handler builds its own DASound, so one parse never sees the entries of another.
            sound = new DASound();
        }
    }

    /**
     * <pre>
     * コンストラクタ
     * </pre>
     */
    public DASoundLoader() {
    }

    /**
     * <pre>
     * サウンド定義XMLを読み込んで、DASoundにファイルパス込みでsoundIdを設定、返却する
     * </pre>
     * @param soundFolderName サウンドファイルが格納されているフォルダ名
     * @return soundIdを読込済みのDASound
     * @throws IOException ファイルオープン失敗時に発生
     */
    public DASound getDASound(String soundFolderName) throws IOException {
        SAXParserFactory factory = null;
        SAXParser parser = null;
        FileInputStream inputStream = null;
        DASoundLoadHandler handler = null;
        DASound sound = null;
        String name = null;
        String destDir = null;
        String destFileName = null;

        factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);

        try {
            // For folder "A" this reads <external storage>/.../VOICE/A/A_soundlist.xml, and the
            // file names in the list are resolved against .../VOICE/A/.
            destDir = Environment.getExternalStorageDirectory() + "/smartGBOOK_jp/VOICE/" + soundFolderName + "/";
            destFileName = destDir + soundFolderName + "_soundlist.xml";
            // A missing file throws FileNotFoundException, which is passed on through the
            // IOException catch.
            inputStream = new FileInputStream(destFileName);

            parser = factory.newSAXParser();
            handler = new DASoundLoadHandler();
            parser.parse(inputStream, handler);

            // 解析完了したので、handlerが保持しているDASoundを取得
            sound = handler.sound;
            // パス解析用にDAの音声ファイル保持ディレクトリ名を取り付ける
            for (Map.Entry<Integer, String> entry : sound.mMapIdPath.entrySet()) {
                // Only the values of existing keys are replaced, which does not change the
                // HashMap's structure, so putting during the iteration is allowed.
                name = sound.mMapIdPath.get(entry.getKey());
                sound.mMapIdPath.put(entry.getKey(), destDir + name);
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (SAXException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return sound;
    }
}
