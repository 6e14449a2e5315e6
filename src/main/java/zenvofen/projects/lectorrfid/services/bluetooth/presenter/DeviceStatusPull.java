/*
 * Listens on the local broadcast channel for device status messages and forwards each one to the
 * cloud status interactor, along with the stored token. It registers itself on construction and
 * unregisters in finalize, which the presenter calls on disconnect. A status is sent only when a
 * network type is set, the race ID is longer than 5 characters and a token is stored. Before
 * sending, the status is cloned, its battery levels are rounded and its network strength is
 * scaled. The send callbacks are empty, so the outcome of a send has no further effect.
 */
package zenvofen.projects.lectorrfid.services.bluetooth.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.IRaceConfigTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs.RaceConfigTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.statusTs.IStatusTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.statusTs.StatusTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.statusTs.StatusTsListener;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;

public class DeviceStatusPull extends BroadcastReceiver implements StatusTsListener {
    private final Context context;
    private final Repository repository;
    private final IStatusTsInteractor interactorStatus;
    private final String raceId;
    private final String split;
    private final IRaceConfigTsInteractor raceConfigTsInteractor;
    private final long raceOffset;

    public DeviceStatusPull(Context context, Repository repository, String raceId, String split, long raceOffset) {
        this.context=context;
        this.repository=repository;
        this.raceId=raceId;
        this.split=split;
        this.raceOffset=raceOffset;

        //Init interactor to send status
        interactorStatus =new StatusTsInteractor();
        raceConfigTsInteractor=new RaceConfigTsInteractor(repository);

        //Listen for status messages
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(BluetoothBroadcast.MESSAGE_INTENT));
    }

    @Override
    protected void finalize() throws Throwable {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        super.finalize();
    }

    private void sendStatus(Status status)
    {
        //Allowed sending status
        if(status.getNetworkTypeValue()!=0 && raceId.length()>5 && !repository.getSharedpreferences().getStringValue("tsToken","").equals(""))
        {
            // Rounding and scaling are applied to the clone, not to the Status read from the
            // intent.
            Status statusTosend=status.clone();
            // Battery levels are rounded to the nearest whole value before sending, for example
            // 57.6 becomes 58.
            statusTosend.setRfidBatteryLevel(Math.round(statusTosend.getRfidBatteryLevel()));
            statusTosend.setDeviceBatteryLevel(Math.round(statusTosend.getDeviceBatteryLevel()));
            // Network strength, on the 0..100 scale, is scaled by 0.04 before rounding, for
            // example 100 becomes 4.
            statusTosend.setNetworkStrongLevel(Math.round(statusTosend.getNetworkStrongLevel()*0.04f));
            interactorStatus.sendStatus(statusTosend, repository.getSharedpreferences().getStringValue("tsToken",""),this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every message on the channel arrives here, and a missing type reads as 0. Only messages
        // whose type equals the status type are passed on with their Status extra.
        int messageType=intent.getIntExtra(BluetoothBroadcast.EXTRA_TYPE,0);
        //Status message
        if(messageType==BluetoothBroadcast.TYPE_DEVICE_STATUS)
        {
            sendStatus((Status) intent.getSerializableExtra(BluetoothBroadcast.EXTRA_STATUS));
        }
    }

    @Override
    public void sendStatusError() {

    }

    @Override
    public void sendStatusSuccess() {

    }
}
