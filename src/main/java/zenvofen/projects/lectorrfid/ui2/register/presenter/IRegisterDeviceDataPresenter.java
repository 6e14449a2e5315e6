/*
 * Contract for the presenter of the manual device-data form: bind the view first, then validate
 * three typed entries.
 */
package zenvofen.projects.lectorrfid.ui2.register.presenter;

import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceDataActivity;

public interface IRegisterDeviceDataPresenter {
    void init(RegisterDeviceDataActivity view);
    void validate(String name, String id, String date);
}
