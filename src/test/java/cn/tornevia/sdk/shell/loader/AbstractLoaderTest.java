/*
 * Tests AbstractLoader's two host-facing steps against Robolectric assets. readProductName loads a
 * properties asset into productName and logs failures through the supplied recorder. releaseAssets
 * copies a listed asset into a directory and rewrites the file only when its MD5 differs. Before
 * each test, the expected plugin bytes are read from the asset, and a fresh temporary folder is
 * used.
 */
package cn.tornevia.sdk.shell.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractLoaderTest {

    /** 宿主的loader子类 */
    static class Loader extends AbstractLoader {
        @Override
        public ISdk createSdk(Application context) {
            return new ISdk() {
            };
        }
    }

    /** 记录收到的日志 */
    static class Recorder implements ILogRecorder {
        /**
         * Keeps each log call as its level letter plus message, so tests can check order and kind.
         */
        final List<String> lines = new ArrayList<>();

        @Override
        public void d(String tag, String method, String msg) {
            lines.add("d " + msg);
        }

        @Override
        public void e(String tag, String method, String msg, Throwable t, int level) {
            lines.add("e " + msg);
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AssetManager assets = app.getAssets();
    private final Loader loader = new Loader();
    private final Recorder logger = new Recorder();
    private byte[] plugin;
    private String dest;
    private File released;

    @Before
    public void setUp() throws Exception {
        try (InputStream in = assets.open("plugins/plugin.bin")) {
            plugin = in.readAllBytes();
        }
        // The destination is a subfolder that does not exist yet, so the first release also has to
        // create it.
        dest = temp.getRoot() + "/plugins";
        released = new File(dest, "plugin.bin");
    }

    @Test
    public void productNameIsReadFromAssets() {
        // sdk_info.properties yields demo; a successful read logs nothing.
        loader.readProductName(app, "sdk_info.properties", logger);
        assertEquals("demo", loader.productName);
        assertTrue(logger.lines.isEmpty());
    }

    @Test
    public void missingFileOrKeyGivesEmptyNameAndIsLogged() {
        // An absent asset leaves productName empty and logs an error.
        loader.readProductName(app, "absent.properties", logger);
        assertEquals("", loader.productName);
        assertTrue(logger.lines.get(0).startsWith("e "));

        // A file lacking the key also gives an empty name, but is logged as debug rather than
        // error.
        loader.readProductName(app, "no_product.properties", logger);
        assertEquals("", loader.productName);
        assertTrue(logger.lines.get(1).startsWith("d "));
    }

    @Test
    public void pluginIsReleasedOnlyWhenItsMd5Differs() throws Exception {
        loader.readProductName(app, "sdk_info.properties", logger);
        assertTrue(loader.releaseAssets(assets, "plugins", dest, "plugin.bin", false));
        assertArrayEquals(plugin, Files.readAllBytes(released.toPath()));

        // The old timestamp survives the call, which shows that identical content is not
        // rewritten.
        released.setLastModified(1000L);
        assertTrue(loader.releaseAssets(assets, "plugins", dest, "plugin.bin", false));
        assertEquals(1000L, released.lastModified());

        // Different content forces a rewrite back to the asset bytes.
        Files.write(released.toPath(), "old".getBytes());
        assertTrue(loader.releaseAssets(assets, "plugins", dest, "plugin.bin", false));
        assertArrayEquals(plugin, Files.readAllBytes(released.toPath()));
    }

    @Test
    public void pluginIsReleasedThroughWrapper() throws Exception {
        // true takes the wrapper path, which must produce the same bytes on disk.
        assertTrue(loader.releaseAssets(assets, "plugins", dest, "plugin.bin", true));
        assertArrayEquals(plugin, Files.readAllBytes(released.toPath()));
    }

    @Test
    public void missingListOrUnlistedNameGivesFalse() {
        loader.readProductName(app, "sdk_info.properties", logger);
        // A nonexistent asset folder gives false and exactly one error log.
        assertFalse(loader.releaseAssets(assets, "absent", dest, "plugin.bin", false));
        assertEquals(1, logger.lines.size());
        assertTrue(logger.lines.get(0).startsWith("e "));

        // A name not listed in the folder gives false as well.
        assertFalse(loader.releaseAssets(assets, "plugins", dest, "other.bin", false));
    }
}
