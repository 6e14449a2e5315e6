/*
 * Shows the race list screen and carries out the presenter's requests. onCreate binds the views,
 * builds the presenter and repository, and then calls start before the permission, Bluetooth,
 * network and battery checks, because those read the repository that start stores. Race data
 * arrives in fillRaces, from the first check or from a pull-to-refresh, and replaces the adapter
 * each time. The floating button leaves for race creation and closes this screen. The settings
 * button opens preferences for a result, and a logout reply finishes the activity.
 */
package zenvofen.projects.lectorrfid.ui.race.race.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.ui.preferences.view.PreferenceActivity;
import zenvofen.projects.lectorrfid.ui.race.race.RaceAdapter;
import zenvofen.projects.lectorrfid.ui.race.race.presenter.IRaceViewPresenter;
import zenvofen.projects.lectorrfid.ui.race.race.presenter.RaceViewPresenter;
import zenvofen.projects.lectorrfid.ui.race.raceDetail.view.RaceDetailsActivity;
import zenvofen.projects.lectorrfid.ui.race.raceNew.view.CreateRaceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaceView extends AppCompatActivity implements IRaceView {
    @BindView(R.id.race_list)
    RecyclerView raceList;

    @BindView(R.id.faButton)
    FloatingActionButton floatingActionButton;

    @BindView(R.id.noraces)
    LinearLayout noraces;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipe_container;

    //intent que es un entero (puede ser el que se quiera siempre que sea superior a 0) para evitar errores y poder diferenciar los mensajes recibidos
    private final int REQUEST_CODE_PREFERENCE = 859;
    /**
     * Request code for the runtime permission request, matched again in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    private IRaceViewPresenter presenter;
    Repository repository;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must happen before the refresh listener is set, since swipe_container is null
        // until then.
        ButterKnife.bind(this);

        swipe_container.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        // The presenter field is assigned after this listener is built, but it is
                        // only read when the user pulls to refresh, by which time it is set.
                        presenter.checkNetworkConection();
                    }
                });

        //presenter
        presenter = new RaceViewPresenter(this);
        //repository
        repository = new RepositoryImpl(this);

        // start has to come before the checks below, because it opens the database and stores the
        // repository they read.
        presenter.start(repository);
        presenter.checkPermissions();
        presenter.checkBlueToothConection();
        presenter.checkNetworkConection();
        presenter.checkBatteryPowerSave(this);
    }

    @Override
    protected void onStop() {
        // Lets the presenter drop pending handler work while the screen is stopped. onCreate does
        // not run again on restart, so the presenter keeps its repository.
        presenter.stop();

        super.onStop();
    }

    @Override
    public void fillRaces(ArrayList<Race> list) {
        //RecyclerView
        //Se debe definir un LayoutManager, ya que sino no se puede desplegar la información del RecyclerView
        raceList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        raceList.setLayoutManager(llm);

        // A fresh layout manager and adapter replace the old ones on every call, so each load or
        // refresh rebuilds the whole list from the given races.
        RaceAdapter adapter = new RaceAdapter(list, this, this);
        raceList.setAdapter(adapter);

        // A null or empty list shows the no-races layout, and any other list hides it. The refresh
        // spinner is stopped in both cases, so a pull-to-refresh always ends.
        if (list == null || list.size()==0){
            noraces.setVisibility(View.VISIBLE);
        } else {
            noraces.setVisibility(View.GONE);
        }
        swipe_container.setRefreshing(false);
    }

    @Override
    public void moveToRaceDetailActivity(Race race){
        Intent intent = new Intent(getApplicationContext(), RaceDetailsActivity.class);
        // The race travels as an extra under "RaceIntent", so Race must be Serializable or
        // Parcelable for this putExtra call.
        intent.putExtra("RaceIntent", race);
        startActivity(intent);
    }

    @Override
    public void moveToCreateRaceActivity(){
        startActivity(new Intent(getApplicationContext(), CreateRaceActivity.class));
        // finish closes this screen once race creation starts, so Back from there does not return
        // to this instance.
        finish();
    }

    @Override
    public void moveToPreferenceActivity() {
        //Saltar a la vista de perferences para las login
        //Siempre se necesita un intent
        Intent i = new Intent(getApplicationContext(), PreferenceActivity.class);
        //Pasa el intent, le da un código int ya predefinido
        startActivityForResult(i, REQUEST_CODE_PREFERENCE);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected active network counts; getActiveNetworkInfo returns null when there is
        // no network, which reads as offline.
        return  activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void moveToBluetooth() {
        Intent turnOnBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Opens the system prompt asking the user to turn Bluetooth on; no result is awaited.
        startActivity(turnOnBTIntent);
    }

    @Override
    public boolean checkAndRequestPermissions() {
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int accessCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int vibratePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.VIBRATE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        // Version-gated permissions are only added on releases that define them: the foreground
        // service types from UPSIDE_DOWN_CAKE, notifications from TIRAMISU, and Bluetooth connect
        // and scan from S.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE);
            }
        }
        // Notifications bar permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_SCAN);
            }
        }

        // The four base permissions are checked on every version, using the results read at the
        // top of the method.
        if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (accessCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (vibratePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.VIBRATE);
        }

        // All missing permissions go out in one request, and false tells the caller that something
        // was missing; the user's answer comes later in onRequestPermissionsResult. For example,
        // with only location and vibrate denied on an older release, the array holds those two and
        // the method returns false.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Each base permission starts as granted, and this request's results then overwrite
            // those that were asked, so permissions left out of the request count as granted. An
            // empty result array, as when the request is interrupted, skips the check.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.VIBRATE, PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                }
            }
        }
    }

    @Override
    public void licenseError() {
        // Shown by the presenter's start when the stored tsConflict flag is true; the single OK
        // button only dismisses it.
        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.license_error);
        builder.setMessage(R.string.license_error_msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void askEnableBatteryPowerSaving() {

        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.battery_optimization_title);
        builder.setMessage(R.string.battery_optimization_msg);
        // Disable opens the system power-saver screen through the presenter, No just closes the
        // dialog, and the don't-remember button stores a flag so that checkBatteryPowerSave stops
        // asking on later launches.
        builder.setPositiveButton(R.string.disable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.openBatterPowerSavings(RaceView.this);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dont_remember, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.disableCheckingBatteryPowerSave();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @OnClick(R.id.faButton)
    public void faButtonOnClick(){
        // These click handlers are wired by the binding class, which debounces repeated taps.
        moveToCreateRaceActivity();
    }

    @OnClick(R.id.settings_btn)
    public void settingOnClick() {
        moveToPreferenceActivity();
    }

    //Método de consultar respuesta
    //captura el RESULT_OK con el cual su validó la app
    //en el caso de que le llege este RESULT_OK hará una función concreta
    //en nuestro caso es para hacer el finish y así no entrar en un bucle y que no pueda entrar a la app sin estar logeado
    //lo primero que hace es con el requestCode comprueba que sea el REQUEST_CODE_PREFERENCE
    // resultCode cuando es RESULT_OK
    // y data, cuando tenga datos
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to the preferences request with a true logout extra finishes
        // this screen. Any other code, result or missing data falls through to the superclass
        // call.
        if (requestCode == REQUEST_CODE_PREFERENCE && resultCode == RESULT_OK) {
            //si trae datos
            if (data != null) {
                if (data.hasExtra("logout")) {
                    boolean logout = data.getBooleanExtra("logout", false);
                    if (logout) {
                        finish();
                    }
                }
            }
        }
        // The superclass call runs after the check, so it still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void clickList(){
    }

}
