/*
 * Contract for the device-info screen's presenter: view binding, lifecycle hooks, and the events
 * that choose between QR scanning and manual entry.
 */
package zenvofen.projects.lectorrfid.ui2.register.presenter;

import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceInfoActivity;

public interface IRegisterDeviceInfoPresenter {
    void init(RegisterDeviceInfoActivity view);
    void start();
    void pause();
    void onQRClicked();
    void onManualRequested();
    void onDataReceived(String data);
}
