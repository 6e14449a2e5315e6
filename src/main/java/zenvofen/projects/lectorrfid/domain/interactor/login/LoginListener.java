/*
 * Callbacks for a login attempt: the parsed Login on success, or an error message on failure.
 */
package zenvofen.projects.lectorrfid.domain.interactor.login;

import zenvofen.projects.lectorrfid.domain.model.Login;

public interface LoginListener {
    void loginSuccess(Login login);
    void loginFail(String error);
}
