/*
 * Contract for the login screen's presenter: startup, credential login, remember-me branching and
 * saving register values.
 */
package zenvofen.projects.lectorrfid.ui.login.presenter;

import zenvofen.projects.lectorrfid.util.Network;

public interface LoginPresenter {

    void start();

    void login(String user, String password, Network network);

    void saveRegisterValues();

    void checkLogin(String user, String password, Network network);

}
