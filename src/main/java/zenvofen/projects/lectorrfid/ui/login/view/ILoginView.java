/*
 * Callbacks a login screen offers its presenter to report login outcomes.
 */
package zenvofen.projects.lectorrfid.ui.login.view;

public interface ILoginView {

    void moveToMainView();
    void showErrorInFields();
    void showNetworkError();
    void showErrorLogin(String msg);
    boolean getCheckBox();
}
