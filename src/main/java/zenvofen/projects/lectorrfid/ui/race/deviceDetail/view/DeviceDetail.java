/*
 * Screen that lists Bluetooth devices and returns the chosen one to the activity that opened it.
 * On creation it gives the adapter's paired devices to the presenter, which decides what to show
 * through the IDeviceDetail callbacks. Starting a scan registers a receiver for discovery results,
 * clears the presenter's list and starts discovery. A runnable, reposted through the handler,
 * toggles the progress bar until discovery ends. moveToConnectDevice sends the device back as a
 * result, and onStop unregisters the receiver and removes pending polls.
 */
package zenvofen.projects.lectorrfid.ui.race.deviceDetail.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.ui.race.deviceDetail.BluetoothDeviceAdapter;
import zenvofen.projects.lectorrfid.ui.race.deviceDetail.presenter.DeviceDetailPresenter;
import zenvofen.projects.lectorrfid.ui.race.deviceDetail.presenter.IDeviceDetailPresenter;

import java.util.List;
import java.util.Set;

import mehdi.sakout.fancybuttons.FancyButton;

public class DeviceDetail extends AppCompatActivity implements IDeviceDetail {

    //region Variables
    @BindView(R.id.textDeviceLinked)
    TextView textDeviceLinked;
    @BindView(R.id.recyclerDevice)
    RecyclerView recyclerDevice;

    @BindView(R.id.textScaner)
    TextView textScaner;

    @BindView(R.id.imageTspCopy)
    ImageView imageTspCopy;

    @BindView(R.id.textCopy)
    TextView textCopy;

    @BindView(R.id.btn_scanner)
    FancyButton btn_scanner;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;


    /**
     * Default adapter, used both for the paired-device set at creation and to start and poll
     * discovery.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private IDeviceDetailPresenter presenter;
    private Handler handler;
    //endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail);
        ButterKnife.bind(this);
        // The presenter needs this activity as its view, and the fields it touches are bound just
        // above, so bind must come first.
        presenter = new DeviceDetailPresenter(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        presenter.start(pairedDevices);
        // The handler is used only when a scan starts, so creating it after start is enough.
        handler = new Handler();
    }


    @OnClick(R.id.backButton)
    void back() {
        finish();
    }

    @OnClick(R.id.textScaner)
    void scaner() {
        scannerButton();
    }

    @OnClick(R.id.btn_scanner)
    void scannerButton() {
        setLayouyScann();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);
        // The list is cleared before discovery so that devices found in this scan replace the
        // paired ones.
        presenter.restartBluetoothList();
        mBluetoothAdapter.startDiscovery();
        progressBar.setVisibility(View.VISIBLE);
        textScaner.setVisibility(View.GONE);
        // The first poll runs after 1500 ms. checkScanning then reposts itself every 1000 ms while
        // discovery is running.
        handler.postDelayed(checkScanning, 1500);
    }


    //region Implementacion IDeviceDetail interfaz

    @Override
    public void fillRecycler(List<BluetoothDevice> bluetoothDeviceList) {
        // A new layout manager and adapter are built on every call, so each found device rebuilds
        // the whole list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerDevice.setLayoutManager(layoutManager);
        BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter(bluetoothDeviceList, this);
        recyclerDevice.setAdapter(adapter);
    }

    @Override
    public void setTextDeviceSize(int size) {
        // Heading shows the label and the count in parentheses; with size 2 it reads the label
        // followed by " (2)".
        textDeviceLinked.setText(getString(R.string.linked_devices) + " (" + size + ")");
    }

    @Override
    public void setTexDeviceAvailable(int size) {
        // Writes the same heading view as setTextDeviceSize, so once scanning finds a device the
        // label switches to the available-devices one.
        textDeviceLinked.setText(getString(R.string.available_devices) + " (" + size + ")");
    }


    @Override
    public void moveToConnectDevice(BluetoothDevice bluetoothDevice) {
        Intent returnIntent = new Intent();
        // BluetoothDevice is Parcelable, so it can travel in the intent. The caller reads it with
        // the key "BluetoothDevice".
        returnIntent.putExtra("BluetoothDevice", bluetoothDevice);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Empty-state layout: shows the image, text and scan button, and hides the list and the scan
     * link.
     */
    @Override
    public void setLayouyNotDevice() {
        imageTspCopy.setVisibility(View.VISIBLE);
        textCopy.setVisibility(View.VISIBLE);
        btn_scanner.setVisibility(View.VISIBLE);
        recyclerDevice.setVisibility(View.GONE);
        textScaner.setVisibility(View.GONE);
    }

    /**
     * Reverse of setLayouyNotDevice: hides the empty-state views and shows the list and the scan
     * link.
     */
    @Override
    public void setLayouyScann() {
        imageTspCopy.setVisibility(View.GONE);
        textCopy.setVisibility(View.GONE);
        btn_scanner.setVisibility(View.GONE);
        recyclerDevice.setVisibility(View.VISIBLE);
        textScaner.setVisibility(View.VISIBLE);
    }
    //endregion




    @Override
    protected void onStop() {

        // unregisterReceiver throws IllegalArgumentException when no scan ever registered the
        // receiver, and the empty catch swallows it. In that case no poll was ever posted, so
        // skipping removeCallbacksAndMessages loses nothing.
        try {
            unregisterReceiver(mReceiver);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
        super.onStop();

    }

    /**
     * Handles broadcasts only while registered by a scan. Each ACTION_FOUND passes the device from
     * EXTRA_DEVICE to the presenter, which drops devices it already holds.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                presenter.setBluetoothDevice(device);
            }
        }
    };


    /**
     * While the adapter is discovering, this keeps the progress bar shown and reposts itself after
     * 1000 ms. Once discovery stops, it hides the bar and shows the scan link again, which ends
     * the loop.
     */
    private Runnable checkScanning = new Runnable() {
        @Override
        public void run() {

            if (mBluetoothAdapter!=null && mBluetoothAdapter.isDiscovering()) {
                progressBar.setVisibility(View.VISIBLE);
                textScaner.setVisibility(View.GONE);

                if(handler!=null){
                    handler.postDelayed(checkScanning,1000);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                textScaner.setVisibility(View.VISIBLE);
            }
        }
    };


}
