/*
 * Callbacks the presenter uses to drive the device screen: list contents, heading counts, empty or
 * scanning layout, and returning a chosen device.
 */
package zenvofen.projects.lectorrfid.ui.race.deviceDetail.view;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface IDeviceDetail {

    void fillRecycler(List<BluetoothDevice> bluetoothDeviceList);

    void setTextDeviceSize(int size);

    void setTexDeviceAvailable(int size);


    void moveToConnectDevice(BluetoothDevice bluetoothDevice);

    void setLayouyNotDevice();

    void setLayouyScann();
}
