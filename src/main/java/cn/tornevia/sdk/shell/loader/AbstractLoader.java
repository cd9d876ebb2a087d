/*
 * Subclasses create an SDK object from an Application and use two helpers. One helper reads a
 * product name from a properties file in the assets. The other copies a named plugin from an
 * assets directory into a destination directory. The copy is driven by a properties list next to
 * the plugin that maps each file name to an expected lowercase hex MD5. A destination file whose
 * digest matches is kept; otherwise it is deleted and written again. Both helpers swallow I/O
 * errors instead of throwing, and releaseAssets can only log them once readProductName has set the
 * logger.
 */
package cn.tornevia.sdk.shell.loader;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.file.FileUtil;
import cn.tornevia.sdk.shell.util.IoUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Properties;

public abstract class AbstractLoader {
    private static final String TAG = "a";

    /** assets中的打包清单文件名 */
    private static final String LIST_FILE = "list";

    /** 产品名对应的key */
    private static final String PRODUCT_KEY = "product";

    /**
     * Null until readProductName runs. After that call it is the product value, or "" when the
     * file lacks the key or cannot be read.
     */
    protected String productName;

    /** 日志记录器 */
    protected ILogRecorder logger;

    protected AbstractLoader() {
    }

    /**
     * 创建sdk的工厂接口
     */
    public abstract ISdk createSdk(Application context);

    /**
     * 初始化，从assets中的配置文件读取产品名
     */
    protected void readProductName(Application context, String fileName, ILogRecorder logger) {
        // Stored before anything can fail, so the catch block below and later releaseAssets calls
        // log through the same recorder.
        this.logger = logger;
        InputStream is = null;
        String productName = "";
        try {
            Properties properties = new Properties();
            is = context.getAssets().open(fileName);
            if (is != null) {
                properties.load(is);
                productName = properties.getProperty(PRODUCT_KEY);
                // getProperty returns null for a missing key. Both null and empty collapse to ""
                // here.
                if (productName == null || productName.isEmpty()) {
                    productName = "";
                    if (logger != null) {
                        logger.d(TAG, "initPath", "can not read product name from " + fileName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (logger != null) {
                logger.e(TAG, "intiPath", "failed to read sdk_info", e, 2);
            }
        } finally {
            IoUtil.closeQuietly(is);
        }
        // Reached on every path, including the exception path, so the field always holds a
        // non-null value after this call.
        this.productName = productName;
    }

    /**
     * 释放assets中的插件
     */
    protected final boolean releaseAssets(AssetManager manager, String copyPath, String destPath,
            String srcName, boolean needWrapper) {
        boolean result = false;
        Properties property = new Properties();
        InputStream inStream = null;
        OutputStream outStream = null;
        // For example, a copyPath of "plugins" reads the asset "plugins/list", a properties file
        // of fileName=md5 lines.
        String assetList = copyPath + File.separator + LIST_FILE;
        try {
            inStream = manager.open(assetList);
            property.load(inStream);
        } catch (IOException e) {
            if (logger != null) {
                logger.e(TAG, "release", "list文件读取失败", e, 2);
            }
            // Without the list no digest can be checked, so nothing is written and false is
            // returned.
            return result;
        } finally {
            closeQuietly(inStream);
        }

        // A missing or empty entry for srcName skips all work and the method returns false.
        String md5 = property.getProperty(srcName);
        if (md5 != null && !"".equals(md5)) {
            String dst = destPath + File.separator + srcName;
            // check if exists
            boolean allow = true;
            File dstFile = new File(dst);
            if (dstFile.exists()) {
                // if MD5 match, we don't need to release file
                String fileMd5 = computeMd5(dstFile);
                if (fileMd5 != null && fileMd5.equals(md5)) {
                    allow = false;
                } else {
                    dstFile.delete();
                }
            }
            // create directory
            File dstDir = new File(destPath);
            if (!dstDir.exists()) {
                // Created before either branch opens a FileOutputStream into it, which would fail
                // on a missing directory.
                dstDir.mkdirs();
            }

            if (allow) {
                if (!needWrapper) {
                    String origin = copyPath + File.separator + srcName;
                    // 复制失败时也返回true
                    result = true;
                    try {
                        inStream = manager.open(origin);
                        outStream = new FileOutputStream(dst, false);
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        // The loop stops at the -1 end-of-stream marker; a read of 0 bytes would
                        // also end it.
                        while ((count = inStream.read(buffer)) > 0) {
                            outStream.write(buffer, 0, count);
                        }
                    } catch (IOException e) {
                        if (logger != null) {
                            logger.e(TAG, "release", "释放assets插件失败", e, 2);
                        }
                    } finally {
                        closeQuietly(outStream);
                        closeQuietly(inStream);
                    }
                } else {
                    String origin = copyPath + File.separator + srcName;
                    // The raw asset is first copied beside the target under a "wrapper_" prefix.
                    // The block below reads that file fully into memory and hands the bytes to
                    // FileUtil.writeBytes under the final name dst.
                    String wOutput = destPath + File.separator + "wrapper_" + srcName;
                    try {
                        inStream = manager.open(origin);
                        outStream = new FileOutputStream(wOutput, false);
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        while ((count = inStream.read(buffer)) > 0) {
                            outStream.write(buffer, 0, count);
                        }
                    } catch (IOException e) {
                        if (logger != null) {
                            logger.e(TAG, "release", "释放assets加壳插件失败", e, 2);
                        }
                    } finally {
                        closeQuietly(outStream);
                        closeQuietly(inStream);
                    }

                    BufferedInputStream bInStream = null;
                    try {
                        // If the copy above failed before creating wOutput, this open throws and
                        // the catch below reports false.
                        bInStream = new BufferedInputStream(new FileInputStream(wOutput));
                        ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
                        byte[] b = new byte[1024];
                        int length;
                        while ((length = bInStream.read(b)) != -1) {
                            bOutStream.write(b, 0, length);
                        }
                        byte[] dataBytes = bOutStream.toByteArray();

                        File outputFile = new File(dst);
                        FileUtil.writeBytes(dataBytes, outputFile);
                        result = true;
                    } catch (Exception e) {
                        // Any failure while reading the intermediate file or writing dst makes
                        // this branch report false, unlike the plain copy branch.
                        result = false;
                    } finally {
                        closeQuietly(bInStream);
                    }
                }
            } else {
                // A matching digest counts as success with no I/O.
                return true;
            }
        }
        return result;
    }

    /**
     * 关闭Closeable
     */
    private final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算文件的MD5值
     */
    private final String computeMd5(File file) {
        // Directories and missing paths give null, as does any read error below, so callers treat
        // null as "no match".
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return toHex(digest.digest());
    }

    /**
     * 将字节转成小写的16进制string
     */
    private final String toHex(byte[] data) {
        // Each byte becomes two lowercase hex digits, high nibble first.
        char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                'f' };
        int size = data.length;
        char[] r = new char[size * 2];
        int i;
        byte b;
        for (i = 0; i < size; i++) {
            b = data[i];
            // The byte is sign-extended before >>>, so the mask is required. For example, 0xAF
            // (-81) becomes 0xFFFFFFAF, >>> 4 gives 0x0FFFFFFA, & 0x0F gives 10 ('a'), then the
            // low nibble 15 gives 'f', producing "af".
            r[i * 2 + 0] = hex[(b >>> 4) & 0x0F];
            r[i * 2 + 1] = hex[b & 0x0F];
        }
        return new String(r);
    }
}
