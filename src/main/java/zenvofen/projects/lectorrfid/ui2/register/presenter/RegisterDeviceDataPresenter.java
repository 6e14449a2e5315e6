package zenvofen.projects.lectorrfid.ui2.register.presenter;

import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceDataActivity;

public class RegisterDeviceDataPresenter implements IRegisterDeviceDataPresenter {

    private RegisterDeviceDataActivity view;

    @Override
    public void init(RegisterDeviceDataActivity view) {
        this.view = view;
    }

    @Override
    public void validate(String name, String licenseID, String licenseDate) {

        // Order matters: name, then ID, then date; only the first blank field is reported. A null
        // argument throws here.
        if (name.trim().length() == 0) {
            view.invalidName();
            return;
        }

        if (licenseID.trim().length() == 0) {
            view.invalidID();
            return;
        }

        if (licenseDate.trim().length() == 0) {
            view.invalidDate();
            return;
        }

        // Reached only when all three fields are non-blank, and the view's showError is called
        // even then.
        view.showError();
    }
}
