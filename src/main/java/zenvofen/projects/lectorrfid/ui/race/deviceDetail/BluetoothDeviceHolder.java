/*
 * Holds the title and device-id text views of one device row, looked up once when the row is
 * created so the adapter can fill them on each bind.
 */
package zenvofen.projects.lectorrfid.ui.race.deviceDetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import zenvofen.projects.lectorrfid.R;

public class BluetoothDeviceHolder extends RecyclerView.ViewHolder {

    public TextView textDeviceId;
    public TextView textTitle;

    public BluetoothDeviceHolder(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.textTitle);
        textDeviceId = itemView.findViewById(R.id.textDeviceId);
    }
}
