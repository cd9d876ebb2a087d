/*
 * Gzip compression and decompression for byte arrays or streams; the array methods wrap in-memory
 * streams around the stream methods. I/O errors are logged and swallowed. A caller gets whatever
 * bytes were written before the failure, possibly none, and never an exception.
 */
package cn.tornevia.sdk.shell.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip的压缩及解压工具类
 */
public class GzipUtil {
    private static final String TAG = "c";

    private static final int BUFFER_SIZE = 1024;

    /**
     * 对字节数组进行压缩
     * 
     * @param bytes 待压缩字节数组
     * @return 压缩后字节数组
     */
    public static byte[] compress(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        compressStream(in, out);
        byte[] ret = out.toByteArray();

        // compressStream has already closed out; closing a ByteArrayOutputStream has no effect, so
        // this second close is harmless.
        IoUtil.closeQuietly(out);
        IoUtil.closeQuietly(in);
        return ret;
    }

    /**
     * 对数据流进行压缩
     */
    public static void compressStream(InputStream in, OutputStream out) {
        try {
            GZIPOutputStream gos = new GZIPOutputStream(out);
            byte[] buf = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                gos.write(buf, 0, len);
            }
            // finish writes any remaining deflated data and the gzip trailer. Without it the
            // output would not be a complete gzip stream.
            gos.finish();
            // This closes the caller's out stream but leaves in open.
            IoUtil.closeQuietly(out);
        } catch (IOException e) {
            Log.w(TAG, "compress", e);
        }
    }

    /**
     * 对字节数组进行解压缩
     * 
     * @param bytes 压缩后的字节数组
     * @return 解压得到的字节数组
     */
    public static byte[] decompress(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        decompressStream(in, out);
        byte[] ret = out.toByteArray();
        IoUtil.closeQuietly(out);
        IoUtil.closeQuietly(in);
        return ret;
    }

    public static void decompressStream(InputStream in, OutputStream out) {
        try {
            // The constructor reads and checks the gzip header, so input that is not gzip fails
            // here and decompress returns an empty array.
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buf = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = gunzip.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Closing gunzip also closes the caller's in; out is left open.
            IoUtil.closeQuietly(gunzip);
        } catch (IOException e) {
            Log.w(TAG, "decompress", e);
        }
    }
}
