/*
 * Compresses and decompresses zlib-format data with java.util.zip, either between byte arrays or
 * to and from streams. The array variants use a Deflater or Inflater directly, drain it in
 * 1024-byte chunks and free its native memory with end(). On an exception they return the input
 * array as given. The stream variants wrap the given stream and print IOExceptions instead of
 * throwing them.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * <p>
 * 解压缩工具类
 * </p>
 */
public abstract class ZLibUtils {

    /**
     * 压缩
     */
    public static byte[] compress(byte[] data) {
        byte[] output = null;
        // Uses the default compression level and the zlib header; finish() marks all input as
        // supplied, so deflate keeps running until the trailer is written.
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            output = data;
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        compresser.end();
        return output;
    }

    /**
     * 压缩到指定的stream
     */
    public static void compress(byte[] data, OutputStream os) {
        // finish() writes the trailer without closing os, which stays with the caller.
        DeflaterOutputStream dos = new DeflaterOutputStream(os);
        try {
            dos.write(data, 0, data.length);
            dos.finish();
            dos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 解压缩
     */
    public static byte[] decompress(byte[] data) {
        byte[] output = null;
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);
        // Capacity starts at the compressed length and grows as inflated data is written.
        ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            // A truncated or non-zlib input can leave inflate returning 0 without finishing; the
            // loop stops then and keeps whatever was inflated before it.
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                o.write(buf, 0, i);
            }
            output = o.toByteArray();
        } catch (Exception e) {
            output = data;
            e.printStackTrace();
        } finally {
            try {
                o.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return output;
    }

    /**
     * 从指定stream解压缩
     */
    public static byte[] decompress(InputStream is) {
        InflaterInputStream iis = new InflaterInputStream(is);
        ByteArrayOutputStream o = new ByteArrayOutputStream(1024);
        try {
            int i = 1024;
            byte[] buf = new byte[i];
            // read returns -1 at end of stream, which ends the loop; after an IOException the
            // bytes gathered so far are still returned.
            while ((i = iis.read(buf, 0, i)) > 0) {
                o.write(buf, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return o.toByteArray();
    }
}
