/*
 * Accepts a scanned QR payload only when it begins with a fixed prefix, then passes the rest back
 * to the view; any other payload makes the view report an error.
 */
package zenvofen.projects.lectorrfid.ui2.register.presenter;

import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceQRActivity;

public class RegisterDeviceQRPresenter implements IRegisterDeviceQRPresenter {

    private static final String TEMPLATE_QR_STARTS = "timingsense;tsportable;";

    private RegisterDeviceQRActivity view;

    @Override
    public void init(RegisterDeviceQRActivity view) {
        this.view = view;
    }

    @Override
    public void processQR(String data) {

        // The match is exact and case-sensitive; e.g. the prefix followed by "ABC" yields "ABC",
        // and the bare prefix yields an empty string, which is still passed on.
        if(data == null || !data.startsWith(TEMPLATE_QR_STARTS)){
            view.errorInQR();
            return;
        }

        view.moveBackWithData(data.substring(TEMPLATE_QR_STARTS.length()));
    }
}
