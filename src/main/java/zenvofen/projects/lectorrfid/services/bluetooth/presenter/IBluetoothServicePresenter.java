package zenvofen.projects.lectorrfid.services.bluetooth.presenter;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

/**
 * Presenter layer used for manage RFID reader connections
 *
 */
public interface IBluetoothServicePresenter {

    /**
     * Prepara el presenter for receiving messages from RFIDService
     */
    void prepare(Handler mainActivityHandler);

    /**
     * Start a connection to the designated peer.
     *
     * @param device The BluetoothDevice device to connect
     * @return true if the connection is started successfully, false otherwise
     */
    boolean connect(BluetoothDevice device);

    /**
     * Disconnect from the RFID reader
     */
    void disconnect();

    /**
     * Try to reconnect if previously there was a communication.
     */
    void reconnectIfNecessary();

    /**
     * Wrap if else sentences for check if is information message of an event message.
     *
     * @param msg   message received from RFIDService
     * @param key   value accesor from message
     * @param value value from message if is not null
     */
    void checkHandleMessage(Message msg, String key, String value);

    /**
     * @return true if the presenter is connected with the RFID reader.
     */
    public boolean isConnected();

}
