/*
 * Turns the user's choices on the device-info screen into navigation: the QR button opens the
 * reader, a manual request opens the data form with no data, and text returned by the reader opens
 * that form with it. start and pause do nothing.
 */
package zenvofen.projects.lectorrfid.ui2.register.presenter;

import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceInfoActivity;

public class RegisterDeviceInfoPresenter implements IRegisterDeviceInfoPresenter{

    private RegisterDeviceInfoActivity view;
    @Override
    public void init(RegisterDeviceInfoActivity view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void onQRClicked() {
        view.moveToQRReader();
    }

    @Override
    public void onManualRequested() {
        view.moveToRegisterData(null);
    }

    @Override
    public void onDataReceived(String info) {
        view.moveToRegisterData(info);
    }
}
