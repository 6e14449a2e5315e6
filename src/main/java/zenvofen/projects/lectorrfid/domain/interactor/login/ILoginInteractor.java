/*
 * Contract for logging in with a username and password, answering through a LoginListener.
 */
package zenvofen.projects.lectorrfid.domain.interactor.login;

public interface ILoginInteractor {
    void login(String username, String password, LoginListener loginListener);
}
