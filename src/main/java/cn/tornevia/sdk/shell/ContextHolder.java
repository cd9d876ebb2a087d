/*
 * Holds the host's Context in one static field, shared process-wide, for later system-service
 * lookups.
 */
package cn.tornevia.sdk.shell;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 持有宿主传入的Context
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }

    public static ConnectivityManager getConnectivityManager() {
        // Throws NullPointerException if setContext was never called or was given null.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
