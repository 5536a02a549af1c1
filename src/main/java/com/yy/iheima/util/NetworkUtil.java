/*
 * Static helpers that ask ConnectivityManager whether Wi-Fi or any network is up. They also warn
 * the user with a toast when no network is found and classify the active mobile connection as 2G
 * or 3G from its subtype. The private constructor prevents instances.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.yy.iheima.R;

public class NetworkUtil {
    
    private NetworkUtil() {}
    
    public static boolean isWifiConnected(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only the CONNECTED state counts, so a Wi-Fi link that is still connecting returns
            // false.
            if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            }
        }
        return result;
    }
    
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo other = null;
            // Any exception from getActiveNetworkInfo is logged and treated as no active network,
            // so the mobile and Wi-Fi results still decide.
            try {
                other = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                BigoLog.info("bigo-network", "Exception thrown when getActiveNetworkInfo. " + e.getMessage());
            }
            // Unlike isWifiConnected, a network that is still connecting counts as available here.
            result = (mobile != null && mobile.isConnectedOrConnecting())
                        || (wifi != null && wifi.isConnectedOrConnecting())
                        || (other != null && other.isConnectedOrConnecting());
        }
        return result;
    }
    
    public static boolean checkNetworkAvailable(Context context) {
        boolean result = false;
        
        // The assignment inside the condition keeps the result for the return, and the toast
        // appears only when no network is found.
        if(!(result = isNetworkAvailable(context))) {
            Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
        }
        return result;
    }
    
    public static boolean is2GNetwork(Context context) {
        // Any subtype other than these three gives false, including -1 for Wi-Fi or no active
        // network.
        int subtype = getMobileNetworkSubtype(context);
        return (subtype == TelephonyManager.NETWORK_TYPE_GPRS
                || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                || subtype == TelephonyManager.NETWORK_TYPE_CDMA);
    }
    
    public static boolean is3GNetwork(Context context) {
        int subtype = getMobileNetworkSubtype(context);
        // The same -1 case applies here, so Wi-Fi is reported as neither 2G nor 3G.
        return (subtype == TelephonyManager.NETWORK_TYPE_UMTS
                || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B);
    }
    
    public static int getMobileNetworkSubtype(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getSubtype();
        }
        // -1 covers both a missing active network and an active network that is not mobile.
        return -1;
    }

}
