/*
 * Overwrites a file with a byte array; the stream is closed on both success and failure.
 */
package cn.tornevia.sdk.shell.file;

import cn.tornevia.sdk.shell.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 将字节数组写入文件(覆盖原有内容)
     */
    public static void writeBytes(byte[] data, File file) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(data);
        } finally {
            // out is still null when the constructor throws, which closeQuietly ignores.
            IoUtil.closeQuietly(out);
        }
    }
}
