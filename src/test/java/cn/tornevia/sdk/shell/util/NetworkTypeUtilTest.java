/*
 * Drives NetworkTypeUtil through Robolectric's ConnectivityManager shadow: each test sets network
 * infos, then checks the reported type name and id. A set active network is reported directly.
 * Without one, a network that is available and connected is used. Nothing connected, or no
 * Context, gives UNKNOWN.
 */
package cn.tornevia.sdk.shell.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import cn.tornevia.sdk.shell.ContextHolder;
import cn.tornevia.sdk.shell.util.NetworkTypeUtil.NetworkType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTypeUtilTest {
    /**
     * Shadow of the application's ConnectivityManager; NetworkTypeUtil sees its changes through
     * ContextHolder.
     */
    private ShadowConnectivityManager connectivity;

    @Before
    public void handInContext() {
        Context context = RuntimeEnvironment.getApplication();
        // Reset before every test, since ContextHolder is static and one test clears it.
        ContextHolder.setContext(context);
        connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Builds a NetworkInfo whose connected flag sets both the detailed and the coarse state to
     * CONNECTED or DISCONNECTED; available is set independently.
     */
    private static NetworkInfo network(int type, int subtype, boolean available, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, subtype, available, connected ? State.CONNECTED : State.DISCONNECTED);
    }

    @Test
    public void wifiIsReported() {
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, true, true));
        NetworkType type = NetworkTypeUtil.getNetworkType();
        assertEquals(NetworkType.WIFI, type.getTypeName());
        assertEquals(NetworkType.WIFI_TYPE_ID, type.getTypeId());
    }

    @Test
    public void mobileSubtypeGivesItsGeneration() {
        connectivity.setActiveNetworkInfo(
                network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, true));
        // An LTE mobile subtype is reported as its generation, NET_4G.
        assertEquals(NetworkType.NET_4G, NetworkTypeUtil.getNetworkType().getTypeName());
    }

    @Test
    public void withoutActiveNetworkAnAvailableOneIsUsed() {
        // Clearing the active network forces the fallback over per-type infos; Wi-Fi here is
        // neither available nor connected.
        connectivity.setActiveNetworkInfo(null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                network(ConnectivityManager.TYPE_WIFI, 0, false, false));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, true));
        assertEquals(NetworkType.NET_3G, NetworkTypeUtil.getNetworkType().getTypeName());
    }

    @Test
    public void nothingConnectedOrNoContextGivesUnknown() {
        connectivity.setActiveNetworkInfo(null);
        // Both networks are available but disconnected, so neither qualifies.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                network(ConnectivityManager.TYPE_WIFI, 0, true, false));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, false));
        assertEquals(NetworkType.UNKNOWN, NetworkTypeUtil.getNetworkType().getTypeName());

        // With no Context the lookup cannot reach ConnectivityManager, yet it still returns
        // UNKNOWN with its id instead of throwing.
        ContextHolder.setContext(null);
        NetworkType type = NetworkTypeUtil.getNetworkType();
        assertEquals(NetworkType.UNKNOWN, type.getTypeName());
        assertEquals(NetworkType.UNKNOWN_TYPE_ID, type.getTypeId());
    }
}
