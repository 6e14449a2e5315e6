/*
 * Shows the given list of paired Bluetooth devices in a RecyclerView, one row per entry, each with
 * its name and address. Tapping a row passes that device to the view through moveToConnectDevice.
 */
package zenvofen.projects.lectorrfid.ui.race.deviceDetail;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.ui.race.deviceDetail.view.IDeviceDetail;

import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceHolder> {

    List<BluetoothDevice> pairedDevices;
    IDeviceDetail view;

    public BluetoothDeviceAdapter(List<BluetoothDevice> pairedDevices, IDeviceDetail view) {
        this.pairedDevices = pairedDevices;
        this.view = view;
    }

    @Override
    public BluetoothDeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bluethoot_item, parent, false);
        return new BluetoothDeviceHolder(v);
    }

    @Override
    public void onBindViewHolder(BluetoothDeviceHolder holder, final int position) {
        String name = pairedDevices.get(position).getName();
        // Devices with a null or empty name show a fallback string resource instead of a blank
        // title.
        if (name == null || name.length() == 0)
            name = holder.textTitle.getResources().getString(R.string.bt_name_unavailable);
        holder.textTitle.setText(name);
        holder.textDeviceId.setText(pairedDevices.get(position).getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position from bind time to get the device from the list.
                view.moveToConnectDevice(pairedDevices.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return pairedDevices.size();
    }
}
