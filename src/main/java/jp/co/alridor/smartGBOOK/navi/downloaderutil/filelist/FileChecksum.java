/*
 * Computes and verifies hex digests of files, using MD5 unless another MessageDigest algorithm
 * name is given. createChecksum gets a digest from createDigest, validates the file with
 * FileUtils.check, streams the file through the digest in 8 KB reads, and turns the result into
 * lowercase hex with getHash; check compares that text with an expected value. createDigest(File,
 * String) reads the file the same way but returns the unfinished digest, so the caller must pass
 * it to getHash to get the text. I/O and unknown-algorithm failures surface as RuntimeException.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ファイルのMD5のチェックサムを生成する。
 * 
 */
public class FileChecksum {
    /** 使用アルゴリズム */
    public static final String DEFAULT_ALGORITHM = "MD5";

    /**
     * ファイルが指定されたチェックサムと一致するかをDEFAULT_ALGORITHMにて実行する。
     * 
     * @param file
     *            チェック対象のファイル
     * @param checksum
     *            チェックサムとして求めたい値
     * @return true 計算したチェックサムが指定されたものと一致．false 計算したチェックサムが指定されたものと不一致。
     */
    public static boolean check(File file, String checksum) {
        // Null arguments fail before any file I/O; equalsIgnoreCase lets an uppercase expected
        // value match the lowercase hex produced by getHash.
        if (null == file || null == checksum) {
            throw new NullPointerException("file or checksum is null");
        }
        return checksum.equalsIgnoreCase(createChecksum(file, DEFAULT_ALGORITHM));
    }

    /**
     * Same as the two-argument check but with a caller-chosen algorithm name such as "SHA-1"; an
     * unknown name throws RuntimeException from createDigest.
     */
    public static boolean check(File file, String checksum, String algorithm) {
        if (null == file || null == checksum) {
            throw new NullPointerException("file or checksum is null");
        }
        return checksum.equalsIgnoreCase(createChecksum(file, algorithm));
    }

    /**
     * DEFAULT_ALGORITHMで指定されたファイルのチェックサムを計算する
     * 
     * @param file
     *            対象ファイル
     * @return 計算されたチェックサム
     * @throws RuntimeException
     *             ファイルの読み込みに失敗した場合、または指定されたアルゴリズムが無い場合
     */
    public static String createChecksum(File file) {
        return createChecksum(file, DEFAULT_ALGORITHM);
    }

    public static String createChecksum(File file, String algorithm) {

        byte[] buffer = new byte[1024 * 8];
        FileInputStream in = null;

        // The digest is created before the file check, so an unknown algorithm is reported even
        // when the file is missing.
        MessageDigest md5 = createDigest(algorithm);

        FileUtils.check(file);

        try {
            in = new FileInputStream(file);
            int bytesRead = 0;

            // read returns how many bytes it filled, so only that prefix of the buffer is fed to
            // the digest; -1 marks end of file.
            while (-1 != (bytesRead = in.read(buffer))) {
                md5.update(buffer, 0, bytesRead);
            }
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            // The finally block closes the stream on success and failure alike; close accepts the
            // null left when opening failed.
            FileUtils.close(in);
        }

        return getHash(md5);
    }

    public static MessageDigest createDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException ex) {
            // Only the message is kept, not the original exception as cause.
            throw new RuntimeException(ex.getMessage());
        }
    }

    public static MessageDigest createDigest(File file, String algorithm) {
        byte[] buffer = new byte[1024 * 8];
        FileInputStream in = null;

        MessageDigest cipher = createDigest(algorithm);

        FileUtils.check(file);

        try {
            in = new FileInputStream(file);
            int bytesRead;

            // Unlike createChecksum, this loop updates only on a positive count, so a zero-length
            // read is skipped, and it stops at -1.
            do {
                bytesRead = in.read(buffer);

                if (bytesRead > 0) {
                    cipher.update(buffer, 0, bytesRead);
                }
            } while (-1 != bytesRead);
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(ex);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            FileUtils.close(in);
        }

        return cipher;
    }

    /**
     * MessageDigestを受け取って、チェックサム（英数字）に変換する。
     * 
     * @param md
     *            対象
     * @return 変換後のHash値
     */
    public static String getHash(MessageDigest md) {
        // digest() finishes the computation and resets md, so a second getHash call on the same
        // digest would hash empty input.
        byte[] array = md.digest();
        int l = array.length;
        StringBuilder sb = new StringBuilder(l);
        int h = 0;
        for (byte b : array) {
            // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 and "ff"; values
            // below 16 get a leading zero, e.g. 10 becomes "0a", so every byte gives two
            // characters and a 16-byte MD5 result gives 32.
            h = b & 0xff;
            if (h < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(h));
        }

        return sb.toString();
    }
}
