/*
 * Activity that shows the connection state of the reader for one race split, lets the user pick a
 * paired device, and hands off to the unattended start-race screen. onCreate builds the repository
 * and presenter, loads the race values, then tries to connect at once. onResume registers the
 * presenter's broadcast receiver and onPause removes it. The connect button opens DeviceDetail for
 * a result, and that result is passed to the presenter, which connects to the chosen device.
 */
package zenvofen.projects.lectorrfid.ui.race.connectDevice.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import zenvofen.projects.lectorrfid.BluetoothControllers.StartRaceModel;
import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothService;
import zenvofen.projects.lectorrfid.ui.race.connectDevice.presenter.ConnectDevicePresenter;
import zenvofen.projects.lectorrfid.ui.race.connectDevice.presenter.IConnectDevicePresenter;
import zenvofen.projects.lectorrfid.ui.race.deviceDetail.view.DeviceDetail;
import zenvofen.projects.lectorrfid.ui.race.raceStart.view.StartRaceActivityUnattended;

import mehdi.sakout.fancybuttons.FancyButton;

public class ConnectDeviceView extends Activity implements IConnectDeviceView {

    private static final int REQUEST_CODE = 100;
    private IConnectDevicePresenter presenter;
    private StartRaceModel mModel;
    private Repository repository;

    @BindView(R.id.imageTSP)
    ImageView imageTSP;

    @BindView(R.id.btn_connect)
    FancyButton btnConnect;

    @BindView(R.id.textConnect)
    TextView textConnect;

    @BindView(R.id.progressBarConnect)
    ProgressBar progressBarConnect;

    @BindView(R.id.textHeader)
    TextView textHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_device);
        // Must come before getVariables, which calls setTextHeader and so needs textHeader to be
        // bound.
        ButterKnife.bind(this);
        repository = new RepositoryImpl(this);
        presenter = new ConnectDevicePresenter(this);
        // Loads split and race id first, because connectTsp reads them.
        presenter.getVariables(repository);
        presenter.connectTsp();
    }

    @OnClick(R.id.btn_connect)
    void connectTSP() {
        moveToDeviceDetail();
    }

    @OnClick(R.id.backButton)
    void backButton() {
        finish();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        // While paused, for example while DeviceDetail is on top, connection broadcasts are not
        // received.
        presenter.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
        // Passing true selects the first branch, so the connecting message is shown.
        displayReaderState(true, false);
    }

    private void displayReaderState(boolean isConnected, boolean isConnectedSuccessfully) {
        if (isConnected) {
            textConnect.setText(R.string.connecting_message);
        } else if (isConnectedSuccessfully) {
            textConnect.setText(R.string.tsp_connected);
        } else {
            textConnect.setText(R.string.connecting_message);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the presenter keeps only a successful one with request code
        // 100.
        presenter.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void moveToDeviceDetail() {
        // Reading stops before the picker opens, so when the picked device returns, the presenter
        // finds no running service and starts reading with that device.
        BluetoothService.stopReading();
        startActivityForResult(new Intent(this, DeviceDetail.class), REQUEST_CODE);
    }

    @Override
    public void moveToStartRace(String nameRace, String id_race, String split, String raceFilters) {
        // The extra keys match those getVariables reads from the bundle.
        Intent intent = new Intent(getApplicationContext(), StartRaceActivityUnattended.class);
        intent.putExtra("nameIntent", nameRace);
        intent.putExtra("idIntent", id_race);
        intent.putExtra("split", split);
        intent.putExtra("raceFilters", raceFilters);
        startActivity(intent);
        // Finishing drops this screen, so Back from the race screen does not return here.
        finish();
    }

    @Override
    public void setConnectView(String deviceAdress) {
        progressBarConnect.setVisibility(View.VISIBLE);
        imageTSP.setAlpha(0.9f);
        // The connected label and the device address are shown on two lines.
        textConnect.setText(getString(R.string.tsp_connected) + "\n" + deviceAdress);
        btnConnect.setVisibility(View.GONE);
    }

    @Override
    public void setNotConnectedView() {
        progressBarConnect.setVisibility(View.INVISIBLE);
        imageTSP.setAlpha(0.1f);
        textConnect.setText(getString(R.string.connect_tsp));
        btnConnect.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorDialog() {
        progressBarConnect.setVisibility(View.VISIBLE);
        textConnect.setText(getString(R.string.tsp_disconnected));
    }

    @Override
    public void setTextHeader(String split) {
        textHeader.setText(split);
    }

    @Override
    public boolean hasConnectedSuccessfully() {
        // Reports the shared state of the static service, not state held by this screen.
        return BluetoothService.isConnected();
    }
}
