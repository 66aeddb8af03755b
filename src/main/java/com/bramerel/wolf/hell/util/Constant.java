/*
 * Mutable static ad settings and a network check; tests change ADS_TYPE at run time.
 */
package com.bramerel.wolf.hell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constant {
    /** Ad settings: ADS_TYPE is "admob" or "facebook". */
    public static boolean ADS_STATUS = true;
    /**
     * Setting "facebook" makes the editor load that network's banner instead.
     */
    public static String ADS_TYPE = "admob";
    public static String ADS_ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000001";
    public static String ADS_ADMOB_FULLSCREEN_ID = "ca-app-pub-0000000000000000/0000000002";
    public static String ADS_FACEBOOK_BANNER_ID = "0000000000000000_0000000000000001";
    public static String ADS_FACEBOOK_FULLSCREEN_ID = "0000000000000000_0000000000000002";

    /**
     * True only with an active network that reports itself connected; no active network (null)
     * gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
