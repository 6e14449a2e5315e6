/*
 * Declares what a start-race screen must offer its presenter: the dorsal card list, reader
 * connection and battery display, CSV export, network checks, alerts and navigation. Only the
 * method signatures are set here; how each one behaves is left to the screen that implements it.
 */
package zenvofen.projects.lectorrfid.ui.race.raceStart.view;

import zenvofen.projects.lectorrfid.domain.model.CardDorsal;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;

import java.util.ArrayList;
import java.util.List;

public interface IStartRaceActivity {
    void setAdapterLV();

    void refreshList(List<CardDorsal> listaDorsales);

    void showAddDorsal();

    void setSignalListener();

    void reconnectBTDevice();

    void alarm();

    /**
     * Takes no flag, unlike the unattended screen's setViewDesconected(boolean), which its
     * presenter calls with true or false.
     */
    void setViewDesconected();

    void setViewConected();

    void broadcastReceiverConnected();

    /**
     * Each battery setter takes no value and names one fixed level, from full down to 20.
     */
    void setBaterryFull();

    void setBaterry90();

    void setBaterry80();

    void setBaterry60();

    void setBaterry50();

    void setBaterry30();

    void setBaterry20();

    void setInitialBatteryValues(Status statusTS);

    void setInitialBatteryValuesTs(Status statusTS);

    void setBatteryAlert();

    void setTextDorsalRefreshList(String tag);

    boolean textDorsalRefreshListIsShown();

    /**
     * Takes every row at once, each row a String array, whereas writeCVSDorsal takes a single row.
     */
    void writeCSVAndSend(ArrayList<String[]> rows, String raceName, String split);

    void fancyAddDorsalSnackbar(String dorsal);

    void writeCVSDorsal(String[] row);

    void showToast(String s);

    int getInitialNetwork();

    void setConnectionReceiver();

    void createCSVBuilder(String raceName);

    void continueCSV(String raceName, String split);

    void closeCSV();

    void sendCSV(String raceName);

    int getNetworkType();

    boolean isNetworkAvailable();

    void vibrate(boolean vibrate);

    void setTextTimeRefreshList(String time);

    boolean textTimeRefreshListIsShown();

    void setLastTimigRead(String salida);

    void exitAlertDialog();

    void showConnecting();

    void goToPreferences();

    void activityResultOk();

    void executeBatteryCommand();

    void moveToRaceView();
}
