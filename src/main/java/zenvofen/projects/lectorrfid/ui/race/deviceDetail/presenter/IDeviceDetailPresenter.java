/*
 * Contract the device screen calls: start with paired devices, then reset the list and add devices
 * as a scan finds them.
 */
package zenvofen.projects.lectorrfid.ui.race.deviceDetail.presenter;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

public interface IDeviceDetailPresenter {


    void start(Set<BluetoothDevice> devices);

    void setBluetoothDevice(BluetoothDevice bluetoothDevice);

    void restartBluetoothList();
}
