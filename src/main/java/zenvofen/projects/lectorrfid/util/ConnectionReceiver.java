/*
 * Handles connectivity broadcasts. When built with a race presenter, it computes the current
 * network type, 100 for WiFi and otherwise the telephony network type, and asks the presenter to
 * send its status only when that value differs from the one the status held before. Separately, it
 * starts TsCloudService whenever any network reports CONNECTED. With the no-argument constructor,
 * presenter stays null and only that service check runs.
 */
package zenvofen.projects.lectorrfid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;
import zenvofen.projects.lectorrfid.ui.race.raceStart.presenter.IStartRaceActivityPresenter;

public class ConnectionReceiver extends BroadcastReceiver {
    /**
     * Stored at the start of each onReceive so getNetworkType can use it; it is null before the
     * first broadcast.
     */
    Context context;
    IStartRaceActivityPresenter presenter;

    public ConnectionReceiver(){}

    public ConnectionReceiver(IStartRaceActivityPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Looks at every network, not just the active one; e.g. mobile connected while WiFi is still
     * connecting returns true.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Skipped for receivers made with the no-argument constructor.
        if(presenter != null) {
            int networkType;
            // Read before the WiFi branch below stores 100, so a change to WiFi is still seen.
            int lastNetworkType = presenter.getStatus().getNetworkTypeValue();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    // WiFi is reported with the custom value 100
                    networkType = 100;
                    presenter.getStatus().setNetworkTypeValue(100);

                }else{
                    networkType = getNetworkType();
                }
            }else{
                // With no active network the telephony type is still read, so losing WiFi changes
                // the value from 100 to that type and triggers a send.
                networkType = getNetworkType();

            }

            // A repeated broadcast for the same network finds equal values and sends nothing.
            if(networkType != lastNetworkType){
                presenter.getStatus().setNetworkTypeValue(networkType);
                presenter.sendStatus();
            }
        }

        if (isNetworkAvailable(context)) {
            TsCloudService.startService(context);
        }
    }

    /**
     * Returns the mobile radio's network type through the context stored by onReceive; it is used
     * even when the active network is not mobile.
     */
    private int getNetworkType() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkType();
    }
}
