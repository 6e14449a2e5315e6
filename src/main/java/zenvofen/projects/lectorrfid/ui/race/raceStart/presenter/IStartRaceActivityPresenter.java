/*
 * Declares what the race-start screen's presenter offers its activity: recording dorsal reads from
 * the RFID reader or manual entry, writing and sending the race CSV, and tracking race status. It
 * also gathers device battery, reader battery and network values into a Status for the TS cloud.
 * Lifecycle calls (start, stop) and timers report the time since the last read and warn when the
 * reader disconnects. The interface holds no state; an implementation keeps the handler, read list
 * and status behind these calls.
 */
package zenvofen.projects.lectorrfid.ui.race.raceStart.presenter;

import android.net.NetworkInfo;
import android.os.Message;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.model.CardDorsal;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;

import java.util.ArrayList;

public interface IStartRaceActivityPresenter {

    void getVariables(Repository repository);

    void getRaceOffset();

    void addDorsal(String dorsalNumber, String time, String tagCode);

    void checkEditTextAddDorsal(String dorsalNumber, String time, String tagCode);

    void refreshList(Object lastDorsal);

    boolean sameDorsal(CardDorsal cardDorsal);

    void checkBattery(int level);

    void checkNetworkFinishRace();

    void checkIfSentCSV();

    void checkHandleMessage(Message message, String dorsalNumber, String tagCode);

    void activityResult(int requestCode, int resultCode);

    void setSent(boolean b);

    void changeStatusRace(String status);

    void setFinishedStatus(String status);

    void checkIsConnected(boolean isConnect);

    int getPowerLevel();

    void getInitialValues();

    int checkNetworkValues( NetworkInfo getActiveNetworkInfo);

    int checkBatteryLevel(int level);

    boolean checkBatteryCharginTs(String chargeStatus);

    ArrayList<Integer> getLevelList();

    void resetLevelList();

    Status getStatus();

    void listenerBatteryTs();

    void checkLastTagRead();

    void checkIfBatteryTsChange(int batteryTSLevel, boolean batterTSCharging);

    void checkLevelAverage();

    void checkIfBatteryChange(int deviceBatteryLevel, boolean devicebatteryCharging);

    void sendStatus();

    void getNumbers(int start, int end);

    void sendTagRead();

    void sendTagReadListener();

    void resetPointer();

    void start();

    void stop();

    void checkConnection(String state);

    void warnTSPDisconnected();
}
