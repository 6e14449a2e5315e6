/*
 * Decides where the race list comes from and hands it to the view. With no stored login flag and a
 * working network, it downloads races through the interactor; otherwise it reads them from SQLite.
 * start must run first, because it stores the Repository that every preference and database call
 * uses, and it opens the database. As the RacesListener, a download ends in getRacesSuccess, which
 * saves the races and reloads them from SQLite, or in getRacesError, which falls back to local
 * data.
 */
package zenvofen.projects.lectorrfid.ui.race.race.presenter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.race.IRaceInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.race.RaceInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.race.RacesListener;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.Races;
import zenvofen.projects.lectorrfid.ui.race.race.view.IRaceView;
import zenvofen.projects.lectorrfid.util.BatteryUtils;
import zenvofen.projects.lectorrfid.util.StringsConverter;

import java.util.ArrayList;
import java.util.Collections;

public class RaceViewPresenter implements IRaceViewPresenter, RacesListener {
    IRaceView view;
    IRaceInteractor interactor;
    Handler handler;
    Repository repository;

    public RaceViewPresenter(IRaceView view) {
        this.view = view;
        // The interactor is built here, so the view only supplies itself; repository stays null
        // until start.
        interactor = new RaceInteractor();
    }

    @Override
    public void checkBlueToothConection() {
        // Recurrimos a la clase BluetoothAdapter para manejar la radio Bluetooth
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth radio. If the radio exists but
        // is off, the view opens the system enable request, and nothing happens when it is already
        // on.
        if (bluetoothAdapter == null) {
            view.showToast("Su dispositivo no dispone de Bluetooth.");
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                view.showToast("Activando Bluetooth");
                view.moveToBluetooth();
            }
        }
    }

    @Override
    public void checkNetworkConection() {
        boolean isLoginChecked = repository.getSharedpreferences().getBooleanValue("checkBoxLogin", false);
        if (!isLoginChecked) {
            if (view.isNetworkAvailable()) {
                String userId = repository.getSharedpreferences().getStringValue("userId", "");
                // The local race table is reset with false before the request is sent; the answer
                // arrives later in getRacesSuccess or getRacesError.
                repository.getSQLite().resetRaces(false);
                interactor.getRaces(userId, this);
            } else {
                getRacesSQL();
            }

        } else {
            getRacesSQL();
        }
    }

    @Override
    public void checkBatteryPowerSave(Context context) {
        // The preference is read first, so once the user chose not to be asked, the power-saver
        // call is skipped. Here it gets true, while openBatterPowerSavings passes false, and only
        // a true return shows the dialog.
        if (!isDisabledChecingBatteryPowerSave() && BatteryUtils.startPowerSaverActivity(context, true)) {
            view.askEnableBatteryPowerSaving();
        }
    }

    @Override
    public void openBatterPowerSavings(Context context) {
        BatteryUtils.startPowerSaverActivity(context, false);
    }

    @Override
    public void disableCheckingBatteryPowerSave() {
        // Written by the don't-remember button; isDisabledChecingBatteryPowerSave reads the same
        // key with a false default, so the check runs until the user sets it.
        repository.getSharedpreferences().setBooleanValue("disabledCheckingBatteryPowerSavings",true);
    }

    private boolean isDisabledChecingBatteryPowerSave(){
        return repository.getSharedpreferences().getBooleanValue("disabledCheckingBatteryPowerSavings",false);
    }

    public void start(Repository repository){
        this.repository = repository;

        this.repository.getSQLite().open();
        this.repository.startTsCloudService();

        // Show license error message if flag set with value true
        if (this.repository.getSharedpreferences().getBooleanValue("tsConflict", false)) {
            view.licenseError();
        }
    }

    public void stop(){
        // Drops every pending callback and message of the handler, if one is set.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void getRacesSQL() {

        ArrayList<Race> list = new ArrayList<>();
        ArrayList<Race> racesSQLite = repository.getSQLite().getAllCreatedRaces();
        // Created races are reversed and then followed by the JSON races, so created races come
        // first, in reverse of the order the store returns them.
        Collections.reverse(racesSQLite);
        ArrayList<Race> racesJSON = repository.getSQLite().getAllJSONRaces();

        for(Race race : racesSQLite){
            list.add(race);
        }

        for(Race race : racesJSON){
            list.add(race);
        }

        view.fillRaces(list);
    }

    @Override
    public void checkPermissions(){
        view.checkAndRequestPermissions();
    }

    @Override
    public void getRacesSuccess(Races rs) {
        // The response data is cast to ArrayList. Each race is stored with its photo's Xs value,
        // the string "false", its points joined into one string, and its filters serialized to
        // JSON by Gson.
        ArrayList<Race> racesList = (ArrayList<Race>) rs.getData();

        for(int i = 0; i < racesList.size(); i++){
            Race race = racesList.get(i);

            StringsConverter strCon = new StringsConverter();
            Gson gson = new Gson();
            String filters = gson.toJson(race.getFilters());

            repository.getSQLite().addRace(race.getId(), race.getName(), race.getStartDate(),
                    race.getCity(), race.getCountry(), race.getPhotos().getXs(), "false",
                    strCon.convertArrayToString(race.getPoints()), race.getTimezone(), filters);
        }

        // After saving, the list is rebuilt from SQLite in the same order as getRacesSQL rather
        // than taken from the response, so the screen shows the stored rows.
        ArrayList<Race> racesApiRest = new ArrayList<>();
        ArrayList<Race> racesSQLite = repository.getSQLite().getAllCreatedRaces();
        Collections.reverse(racesSQLite);
        ArrayList<Race> racesJSON = repository.getSQLite().getAllJSONRaces();

        for(Race race : racesSQLite){
            racesApiRest.add(race);
        }

        for(Race race : racesJSON){
            racesApiRest.add(race);
        }

        view.fillRaces(racesApiRest);
    }

    @Override
    public void getRacesError(Throwable tw) {
        // Log refuses a null message, and some failures carry none.
        Log.e("Error Call", String.valueOf(tw.getMessage()));
        // A failed download still fills the screen from local storage.
        getRacesSQL();
    }

}
