/*
 * Tells whether the device has a connected active network by asking the ConnectivityManager of the
 * context it was built with; when there is no connectivity service, there is no network.
 */
package zenvofen.projects.lectorrfid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    private final Context context;

    public Network(Context context) {
        this.context = context;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public boolean checkNetworkStatus() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
