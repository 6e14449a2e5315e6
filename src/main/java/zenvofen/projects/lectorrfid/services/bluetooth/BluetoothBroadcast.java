/*
 * Publishes the reader's progress as local broadcasts inside this app process. Every message uses
 * the single MESSAGE_INTENT action and carries EXTRA_TYPE, which tells the receiver which other
 * extra holds the payload: a connection code, a Status object or a chip tag string. Receivers must
 * read EXTRA_TYPE first to know which extra to fetch.
 */
package zenvofen.projects.lectorrfid.services.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;

public class BluetoothBroadcast{

    static public final String MESSAGE_INTENT = "zenvofen.projects.lectorrfid.services.BluetoothService.messaging";
    static public final String EXTRA_TYPE = "BluetoothService.messaging.type";
    static public final String EXTRA_CONNECTION = "BluetoothService.messaging.connection";
    static public final String EXTRA_STATUS = "BluetoothService.messaging.status";
    static public final String EXTRA_CHIP = "BluetoothService.messaging.chip";

    /**
     * The type codes are 16, 17 and 18; receivers compare EXTRA_TYPE against these constants, so
     * the three must stay distinct.
     */
    static public final int TYPE_CONNECTION_STATUS = 16;
    static public final int TYPE_DEVICE_STATUS = TYPE_CONNECTION_STATUS + 1;
    static public final int TYPE_READ_CHIP = TYPE_CONNECTION_STATUS + 2;

    private Context context;

    public BluetoothBroadcast(Context context) {
        this.context = context;
    }

    public void sendMessageConnecting() {
        sendMessageConnection(0); // connecting
    }

    public void sendMessageConnected() {
        sendMessageConnection(1); // connected
    }

    public void sendMessageDisconnecting() {
        sendMessageConnection(2); // disconnecting
    }

    public void sendMessageErrorConnecting() {
        sendMessageConnection(3); // error connecting
    }


    /**
     * Shared body of the four connection wrappers above; it sends the code under EXTRA_CONNECTION
     * with type TYPE_CONNECTION_STATUS, and LocalBroadcastManager delivers it only to receivers
     * registered in this process.
     */
    private void sendMessageConnection(int connection) {
        Intent intentStatus = new Intent(MESSAGE_INTENT);
        intentStatus.putExtra(EXTRA_TYPE, TYPE_CONNECTION_STATUS);
        intentStatus.putExtra(EXTRA_CONNECTION, connection);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentStatus);
    }

    public void sendStatus(Status status) {
        Intent intentStatus = new Intent(MESSAGE_INTENT);
        intentStatus.putExtra(EXTRA_TYPE, TYPE_DEVICE_STATUS);
        // Intent has no putExtra overload for a plain Object, so Status must be Parcelable or
        // Serializable for this line to compile.
        intentStatus.putExtra(EXTRA_STATUS, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentStatus);
    }

    public void sendChip(String tag) {
        Intent intentChip = new Intent(MESSAGE_INTENT);
        intentChip.putExtra(EXTRA_TYPE, TYPE_READ_CHIP);
        intentChip.putExtra(EXTRA_CHIP, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentChip);
    }

}
