/*
 * Classifies the device's current connection as wifi, 2g, 3g, 4g or unknown. getNetworkType asks
 * the ConnectivityManager from ContextHolder for the active network and falls back to an available
 * wifi network, then an available mobile one. It passes either the fixed wifi id or the mobile
 * subtype to buildNetworkType. That method fills the shared static typeNames map on first use and
 * looks the id up there. A subtype missing from the map gets a null name, which
 * NetworkType.getTypeName reports as unknown.
 */
package cn.tornevia.sdk.shell.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.tornevia.sdk.shell.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * APN工具类，获取APN类型信息
 */
public class NetworkTypeUtil {

    private static final String TAG = "APNUtil";

    /**
     * Keys are TelephonyManager subtype ids plus WIFI_TYPE_ID; the entries are added lazily by
     * initTypeNames, not here.
     */
    private static Map<Integer, String> typeNames = new HashMap<Integer, String>();

    private static void initTypeNames() {
        if (typeNames == null) {
            typeNames = new HashMap<Integer, String>();
        }
        // WIFI_TYPE_ID is -2, and every subtype constant below is non-negative, so the wifi entry
        // cannot collide with a mobile one.
        typeNames.put(NetworkType.WIFI_TYPE_ID, NetworkType.WIFI);
        // NETWORK_TYPE_UNKNOWN is 0, the same value as UNKNOWN_TYPE_ID, so the fallback id in
        // getNetworkType resolves to "unknown" through this entry.
        typeNames.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, NetworkType.UNKNOWN);
        typeNames.put(TelephonyManager.NETWORK_TYPE_GPRS, NetworkType.NET_2G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_EDGE, NetworkType.NET_2G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_UMTS, NetworkType.NET_3G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_CDMA, NetworkType.NET_2G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_EVDO_0, NetworkType.NET_3G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_EVDO_A, NetworkType.NET_3G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_1xRTT, NetworkType.NET_2G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_HSDPA, NetworkType.NET_3G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_HSUPA, NetworkType.NET_3G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_HSPA, NetworkType.NET_3G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_IDEN, NetworkType.NET_2G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_EVDO_B, NetworkType.NET_3G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_LTE, NetworkType.NET_4G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_EHRPD, NetworkType.NET_3G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_HSPAP, NetworkType.NET_3G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_GSM, NetworkType.NET_2G);
        typeNames.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, NetworkType.NET_3G);
        // IWLAN is grouped with LTE as 4g.
        typeNames.put(TelephonyManager.NETWORK_TYPE_IWLAN, NetworkType.NET_4G);
    }

    /**
     * 获取APN信息<br>
     * 返回 (2g,3g,4g,wifi,unknown)
     * 
     * @return 该方法防止抛出异常，如未连接网络，则返回UNKNOWN
     */
    public static NetworkType getNetworkType() {
        NetworkType aNet = null;
        try {
            ConnectivityManager connMngr = ContextHolder.getConnectivityManager();
            NetworkInfo net = connMngr.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network. The fallback
            // then takes only an interface reported available, preferring wifi.
            if (net == null) {
                NetworkInfo wifiInfo = connMngr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobInfo = connMngr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isAvailable()) {
                    net = wifiInfo;
                } else if (mobInfo != null && mobInfo.isAvailable()) {
                    net = mobInfo;
                }
            }
            // A roaming network counts even if it is not connected. A network that is neither
            // connecting nor roaming leaves aNet null and ends as unknown.
            if (net != null && (net.isConnectedOrConnecting() || net.isRoaming())) {
                if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                    aNet = buildNetworkType(NetworkType.WIFI_TYPE_ID);
                } else {
                    // For mobile networks the subtype is the key, for example LTE gives "4g", HSPA
                    // "3g" and GPRS "2g".
                    aNet = buildNetworkType(net.getSubtype());
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the result falls back to unknown below, so a non-null
            // value is always returned.
            Log.e(TAG, "getNetworkType", e);
        }
        if (aNet == null) {
            aNet = buildNetworkType(NetworkType.UNKNOWN_TYPE_ID);
        }
        return aNet;
    }

    private static NetworkType buildNetworkType(int type) {
        // An empty map triggers filling, so the first call populates it.
        if (typeNames == null || typeNames.isEmpty()) {
            initTypeNames();
        }
        NetworkType aNet = new NetworkType();
        aNet.setTypeId(type);
        // Ids absent from the map give null here.
        aNet.setTypeName(typeNames.get(type));
        return aNet;
    }

    /**
     * 网络类型
     */
    public static class NetworkType {
        public static final int UNKNOWN_TYPE_ID = 0;
        /**
         * Stands in for a subtype when the connection is wifi, which has no mobile subtype.
         */
        public static final int WIFI_TYPE_ID = -2;

        public static final String UNKNOWN = "unknown";
        public static final String WIFI = "wifi";
        public static final String NET_2G = "2g";
        public static final String NET_3G = "3g";
        public static final String NET_4G = "4g";
        private int typeId;
        private String typeName;

        /**
         * 网络类型对应的id<br>
         * wifi对应的typeId为-2
         */
        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        /**
         * 网络类型对应的名称
         * 
         * @return 2g,3g,4g,wifi,unknown
         */
        public String getTypeName() {
            // A null name is reported as "unknown", so this getter never returns null.
            return typeName == null ? UNKNOWN : typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
