/*
 * Callbacks the preferences presenter uses to drive the preferences screen.
 */
package zenvofen.projects.lectorrfid.ui.preferences.view;

public interface IPreferencesActivity {
    void finishActivity();

    void moveToLoginView();

    void showErrorIdentity();

    void licenseRenewed();
}
