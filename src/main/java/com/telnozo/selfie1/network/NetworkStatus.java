package com.telnozo.selfie1.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class provides a function returns current network status.
 *
 */
public final class NetworkStatus {

    private static NetworkStatus instance = null;
    
    private Context context = null;

    /**
     * Returns a instance of this class.
     *
     * @param context
     *            Any valid Context.
     * @return A instance.
     */
    public static NetworkStatus getInstance(Context context) {
    	
        // Lazy singleton, not synchronized; the first context is kept for the life of the process.
        if (instance == null) {
            instance = new NetworkStatus(context);
        }
        
        return instance;
    }

    /**
     * Private constructor.
     *
     * @param context
     *            Any valid Context.
     */
    private NetworkStatus(Context context) {
       this.context = context;
    }

    /**
     * Returns a boolean value that indicates current network status.
     *
     * @return If the active network is connected and available, {@code true} otherwise
     *         {@code false}.
     * @see ConnectivityManager
     */
    public boolean isOnline() {
        // Needs the ACCESS_NETWORK_STATE permission, or getActiveNetworkInfo throws
        // SecurityException.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null result means there is no active network at all, such as in airplane mode.
        if (networkInfo == null) {
            return false;
        }

        if (!networkInfo.isConnected()) {
            return false;
        }

        // Being connected is required first; availability can still be false when the network is
        // blocked.
        return networkInfo.isAvailable();
    }
}
