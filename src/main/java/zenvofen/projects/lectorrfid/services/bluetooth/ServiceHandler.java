/*
 * Turns each message on the session looper into an EPC string and a dorsal, and hands both, with
 * the message, to the presenter.
 */
package zenvofen.projects.lectorrfid.services.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import zenvofen.projects.lectorrfid.services.bluetooth.presenter.IBluetoothServicePresenter;

public class ServiceHandler extends Handler {

    private IBluetoothServicePresenter presenter;

    public ServiceHandler(IBluetoothServicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {

        // Example: an EPC of 8 or more characters goes through epcToDorsal, and dorsal stays empty
        // if that throws; "123" passes through as both values; a non-String obj gives two empty
        // strings.
        String epc = msg.obj instanceof String ? (String) msg.obj : "";
        String dorsal = "";

        if (epc.length() >= 8) {
            try {
                dorsal = AsciiCommander.epcToDorsal(epc);
            }catch (Exception e){
                Log.e(BluetoothService.class.toString(), "Error epcToDorsal " + epc);
            }
        }else {
            dorsal = epc;
        }

        Log.e("DEVLOG", "epc: " + epc);
        presenter.checkHandleMessage(msg, dorsal, epc);
    }
}
