/*
 * Keeps the paired Bluetooth devices whose name contains a fixed marker and tells the view either
 * to show them or to show the empty-state layout, plus their count. During a scan,
 * restartBluetoothList empties the list and setBluetoothDevice adds each found device, refreshing
 * the heading and the list. The list is only created by start or restartBluetoothList, so one of
 * them must run before setBluetoothDevice.
 */
package zenvofen.projects.lectorrfid.ui.race.deviceDetail.presenter;

import android.bluetooth.BluetoothDevice;

import zenvofen.projects.lectorrfid.ui.race.deviceDetail.view.IDeviceDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceDetailPresenter implements IDeviceDetailPresenter {

    private List<BluetoothDevice> bluetoothDeviceList;

    private IDeviceDetail view;


    //region Constructor

    public DeviceDetailPresenter(IDeviceDetail view) {
        this.view = view;
    }
    //endregion

    @Override
    public void start(Set<BluetoothDevice> devices) {
        bluetoothDeviceList = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            // Only paired devices whose name contains this marker are listed; a device whose name
            // is not available is not one of them.
            if (device.getName() != null && device.getName().contains("EU-1128")) {
                bluetoothDeviceList.add(device);
            }
        }
        if (bluetoothDeviceList.isEmpty()) {
            view.setLayouyNotDevice();
        } else {
            view.fillRecycler(bluetoothDeviceList);
        }
        view.setTextDeviceSize(bluetoothDeviceList.size());
    }

    @Override
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        // A device already in the list is skipped, so repeated discovery broadcasts for one device
        // add only one row. Found devices are added without the name filter used in start.
        if (!bluetoothDeviceList.contains(bluetoothDevice)) {
            bluetoothDeviceList.add(bluetoothDevice);
            view.setTexDeviceAvailable(bluetoothDeviceList.size());
            view.fillRecycler(bluetoothDeviceList);
        }
    }

    @Override
    public void restartBluetoothList() {
        bluetoothDeviceList = new ArrayList<>();
    }
}
