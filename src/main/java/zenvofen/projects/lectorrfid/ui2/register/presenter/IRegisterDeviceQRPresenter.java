/*
 * Contract for the QR reader's presenter: bind the view, then check each scanned payload.
 */
package zenvofen.projects.lectorrfid.ui2.register.presenter;

import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceQRActivity;

public interface IRegisterDeviceQRPresenter {
    void init(RegisterDeviceQRActivity view);
    void processQR(String data);
}
