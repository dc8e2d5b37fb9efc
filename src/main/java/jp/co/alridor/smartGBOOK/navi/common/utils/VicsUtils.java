/*
 * Builds a Base64 request payload: a parameter file's contents and a small generated XML header
 * are packed into a binary record, zlib-compressed, framed with size fields and a CRC32, then
 * encoded as text. getFile turns a file into an uppercase hex string, createXml produces the
 * header, and writeStream assembles them. getPresence separately returns another file's contents
 * in the same hex form, or null when it cannot be read.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.os.Build;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;

import org.xmlpull.v1.XmlSerializer;

public class VicsUtils {
    private static final String PATH = "/data/data/com.example.vics.test/vicsrequestparam.001";
    private static final String VTPATH = "/sdcard/zdcpnd/TMP/VT/TravelTrack.data";
    public static String getPresence(){
        String gps = null;
        try {
            gps = getFile(VTPATH);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return gps;
    }
    /**
     * Failures give null: an IOException is printed and the still-null result is returned, and any
     * other Throwable, including the RuntimeException from createXml, returns null directly.
     */
    public static String writeStream(){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        String definedName = null;
        try {
            String xml = createXml();
            int xml_l =xml.length();
            String txt=getFile(PATH);
            // param_l counts hex characters, so it is twice the file's byte count.
            int param_l =txt.length();
            int length = xml_l + 13 + 13 + param_l + xml.length() + txt.length();
            // Inner record layout: int 2, int length, two 13-character names, int param_l, then
            // the XML and the hex text; writeBytes writes the low byte of each char.
            d.writeInt(2);
            d.writeInt(length);
            d.writeBytes("TILIST001.xml");
            d.writeBytes("TILIST001.001");
            d.writeInt(param_l);
            d.writeBytes(xml);
            d.writeBytes(txt);
            // Uncompressed size taken from the bytes written to the stream.
            int length5 = b.toByteArray().length;
            byte[] data = ZLibUtils.compress(b.toByteArray());
            out.writeInt(length5);
            out.writeInt(data.length);
            // The compressed bytes follow the two size ints.
            out.write(data);
            // The CRC covers both size ints and the compressed bytes; the cast keeps its low 32
            // bits, so values above 2^31-1 are written as negative ints with the same bit pattern.
            int anInt=(int)getCRC(baos.toByteArray());
            out.writeInt(anInt);
            // android.util.Base64 exists from API level 8, and its DEFAULT flag inserts line
            // breaks into the output.
            if(android.os.Build.VERSION.SDK_INT>=8){
                definedName= android.util.Base64.encodeToString(baos.toByteArray(),
                        android.util.Base64.DEFAULT).toString();
            }else {
                // older platforms use the package's own Base64
                definedName= Base64.encodeToString(baos.toByteArray(),
                        0).toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            return null;
        }finally {
            try {
                baos.close();
                b.close();
                d.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return definedName;
    }

    /**
     * Reads the file byte by byte and emits two hex digits per byte: byte 0x05 gives "5", padded
     * to "05", and byte -1 gives "ffffffff", cut to "ff" and uppercased to "FF".
     */
    private static String getFile(String p) throws IOException {
        File file = new File(p);
        String c=null;
        DataInputStream dis = new DataInputStream(new FileInputStream(file) );
        StringBuilder sb = new StringBuilder(  );
        for(int i = 0; i< file.length(); i++){
            c=Integer.toHexString(dis.readByte());
            // negative bytes are sign-extended to eight hex digits
            if(c.length()==8){
                c=c.substring(6);
            }
            if(c.length()==1){
                c="0"+c;
            }
            sb.append(c.toUpperCase());
        }
        return sb.toString();
    }
    /**
     * CRC32 of the bytes, a value from 0 to 2^32-1.
     */
    private static long getCRC(byte[] data){
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }
    /**
     * Serializes a fixed hdnn header: version 1.0, an aut_inf element carrying target_id and the
     * current local time as eight digits of month, day, hour and minute, and an srv_inf/app
     * element named TI. Serializer errors are rethrown unchecked.
     */
    private static String createXml(){
        String  xml = null;
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter out = new StringWriter();
        try {
            serializer.setOutput(out);
            serializer.startDocument("Shift_JIS", false);
            serializer.startTag("", "hdnn");
            serializer.attribute("", "version", "1.0");
            serializer.startTag("", "aut_inf");
            serializer.attribute("", "target_id", "TARGET_ID_PLACEHOLDER");
            serializer.attribute("", "time", new SimpleDateFormat("MMddHHmm").format(new Date()));
            serializer.endTag("", "aut_inf");
            serializer.startTag("", "srv_inf");
            serializer.startTag("", "app");
            serializer.attribute("", "name", "TI");
            serializer.endTag("", "app");
            serializer.endTag("", "srv_inf");
            serializer.endTag("", "hdnn");
            serializer.endDocument();
            xml = out.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return xml;
    }
}
