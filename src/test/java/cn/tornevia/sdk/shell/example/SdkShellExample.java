/*
 * Runs the host's steps in order under Robolectric: hand in the application Context, create the
 * SDK through a loader subclass, read the product name, release the bundled plugin, query the
 * network type, map a bean to JSON and back, and round-trip a string through gzip. Results are
 * only printed; nothing is asserted.
 */
package cn.tornevia.sdk.shell.example;

import android.app.Application;

import cn.tornevia.sdk.shell.ContextHolder;
import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.loader.AbstractLoader;
import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.GzipUtil;
import cn.tornevia.sdk.shell.util.JsonMapper;
import cn.tornevia.sdk.shell.util.NetworkTypeUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 宿主如何使用本库的示例：mvn -B test -Dtest=SdkShellExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkShellExample {

    static class ExampleSdk implements ISdk {
    }

    /**
     * The subclass supplies createSdk; readProductName, productName and releaseAssets come from
     * AbstractLoader.
     */
    static class ExampleLoader extends AbstractLoader {
        @Override
        public ISdk createSdk(Application context) {
            return new ExampleSdk();
        }

        void start(Application app, String pluginDir) {
            // Must run before productName is printed, since this call sets that field; the logger
            // here just prints.
            readProductName(app, "sdk_info.properties", new ILogRecorder() {
                @Override
                public void d(String tag, String method, String msg) {
                    System.out.println("log d " + method + ": " + msg);
                }

                @Override
                public void e(String tag, String method, String msg, Throwable t, int level) {
                    System.out.println("log e " + method + ": " + msg + " " + t);
                }
            });
            System.out.println("product name: " + productName);
            // Copies assets/plugins/plugin.bin into pluginDir and prints whether that succeeded;
            // false selects the non-wrapper release mode.
            System.out.println("plugin released: " + releaseAssets(app.getAssets(), "plugins", pluginDir, "plugin.bin", false)
                    + " into " + pluginDir);
        }
    }

    /**
     * The Params.Key annotations let JsonMapper map the fields to the JSON keys name and age.
     */
    public static class User {
        @Params.Key("name")
        String name;
        @Params.Key("age")
        int age;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Needed before getNetworkType, which otherwise reports UNKNOWN.
        ContextHolder.setContext(app);

        ExampleLoader loader = new ExampleLoader();
        System.out.println("sdk: " + loader.createSdk(app).getClass().getSimpleName());
        // A fresh temp directory means each run starts with no released plugin.
        loader.start(app, Files.createTempDirectory("plugins").toString());

        System.out.println("network type: " + NetworkTypeUtil.getNetworkType().getTypeName());

        User user = new User();
        user.name = "Li";
        user.age = 30;
        JSONObject json = JsonMapper.toJsonObject(user);
        // Parsing the serialized JSON back yields a new User with name Li and age 30.
        User back = JsonMapper.parseObject(json.toString(), User.class);
        System.out.println("bean to json: " + json + ", and back: " + back.name + " " + back.age);

        byte[] zipped = GzipUtil.compress("hello, sdk shell".getBytes(StandardCharsets.UTF_8));
        System.out.println("gzip: " + zipped.length + " bytes, back: "
                + new String(GzipUtil.decompress(zipped), StandardCharsets.UTF_8));
    }
}
