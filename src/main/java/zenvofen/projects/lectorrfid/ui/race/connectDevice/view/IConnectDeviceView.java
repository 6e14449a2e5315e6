/*
 * Operations the presenter can ask of the connect-device screen: navigation, connection-state
 * display, header text and a connection check.
 */
package zenvofen.projects.lectorrfid.ui.race.connectDevice.view;

public interface IConnectDeviceView {
    void moveToDeviceDetail();
    void moveToStartRace(String nameRace, String id_race, String split, String raceFilters);
    void setConnectView(String deviceAdress);
    void setNotConnectedView();
    void showErrorDialog();
    void setTextHeader(String split);
    boolean hasConnectedSuccessfully();
}
