/*
 * Answers connectivity questions through the system ConnectivityManager: whether any network or
 * the active network is available, and whether the active network is Wi-Fi or mobile. Each method
 * fetches the manager from the given context on every call and keeps no state.
 */
package com.nortato.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 网络工具
 */

public class BOCLFNetUtil {

    // 返回第一个可用的网络信息，没有则返回null
    public static NetworkInfo isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // Below Lollipop the old getAllNetworkInfo list is scanned. From Lollipop on, each
            // Network from getAllNetworks is looked up, and those with no NetworkInfo are skipped.
            // The first available entry wins, in the order the manager lists them.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo networkInfos[] = connectivityManager.getAllNetworkInfo();

                for (NetworkInfo info : networkInfos) {
                    if (info.isAvailable()) {
                        return info;
                    }
                }
            } else {
                Network[] netWorks = connectivityManager.getAllNetworks();
                if (netWorks != null) {
                    for (Network network : netWorks) {
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        if (info != null && info.isAvailable()) {
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }


    public static boolean activeNetworkIsAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // True only when there is an active network and it reports itself available; with no
            // active network the result is false.
            if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWifiEnabled(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when the active network is a connected Wi-Fi network.
        if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED
                && connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }


    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Checks only the type, not whether the network is connected, so this can be true where
        // isWifiEnabled is false.
        if (info != null) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static boolean isMobilNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // True only when the active network's type is TYPE_MOBILE; other types and no active
        // network give false.
        if (info != null) {
            return info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }


}
