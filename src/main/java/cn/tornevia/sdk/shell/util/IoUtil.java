/*
 * Closes a Closeable without throwing: null is skipped, and an IOException from close is printed
 * to standard error, then dropped.
 */
package cn.tornevia.sdk.shell.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO工具类
 */
public class IoUtil {

    /**
     * 关闭Closeable，忽略异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
