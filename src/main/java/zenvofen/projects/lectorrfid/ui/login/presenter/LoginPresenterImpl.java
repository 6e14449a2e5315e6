/*
 * Drives the login screen through the login interactor and a cloud OAuth step. A manual login
 * validates fields and network, calls the interactor, and on an "ok" status records the user in
 * shared preferences, starts the time task and then authenticates with the cloud; on startup a
 * stored login flag skips straight to that authentication while showing a spinner. Both routes end
 * in the private proxy's callback, which either opens the main view or restores the login card
 * with an error.
 */
package zenvofen.projects.lectorrfid.ui.login.presenter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.OAuthProxyTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.login.ILoginInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.login.LoginInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.login.LoginListener;
import zenvofen.projects.lectorrfid.domain.interactor.tokenTs.GetTokenInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.tokenTs.IGetTokenInteractor;
import zenvofen.projects.lectorrfid.domain.model.Login;
import zenvofen.projects.lectorrfid.ui.login.view.LoginView;
import zenvofen.projects.lectorrfid.util.GetNtpTimeClass;
import zenvofen.projects.lectorrfid.util.Network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenterImpl implements LoginPresenter, LoginListener{

    public static final String LOGIN = "login";
    /**
     * Looked up from the view in the constructor, so the activity's layout must already be set
     * when this presenter is created, or the lookups return null.
     */
    private ProgressBar loadingIndicatorLogin;
    private CardView cardViewLogin;

    LoginView view;
    Repository repository;
    ILoginInteractor interactor;
    IGetTokenInteractor getTokenInteractor;

    /**
     * Kept from the request because the stored userName comes from what was typed, not from the
     * login response.
     */
    private String requestedUser;


    public LoginPresenterImpl(LoginView view, Repository loginRepository) {
        this.view = view;
        this.repository = loginRepository;
        interactor = new LoginInteractor(this);
        getTokenInteractor = new GetTokenInteractor();
        loadingIndicatorLogin = view.findViewById(R.id.loadingIndicatorLogin);
        cardViewLogin = view.findViewById(R.id.cardViewLogin);
    }

    @Override
    public void start() {
        saveRegisterValues();

        // After a successful login this flag is "true", so the next start goes directly to cloud
        // authentication.
        if (checkIfIsLogued()) {
            refreshTokenOnStart();
        }
    }

    private void refreshTokenOnStart() {
        // The login card is hidden while refreshing; only the OAuth failure callback shows it
        // again.
        cardViewLogin.setVisibility(View.GONE);
        loadingIndicatorLogin.setVisibility(View.VISIBLE);
        loginTS();
    }

    @Override
    public void login(String user, String password, Network network) {
        // Empty user or password shows the field error; with fields filled but no network, the
        // interactor is never called.
        if(!user.equals("") && !password.equals("")){
            if(!network.checkNetworkStatus())view.showNetworkError();
            else {
                requestedUser = user;
                interactor.login(user, password, this);
            }
        } else view.showErrorInFields();
    }

    @Override
    public void checkLogin(String user, String password, Network network) {
        // With the checkbox ticked the flag is stored as true and the main view opens without any
        // credential or cloud check.
        if(view.getCheckBox()){
            repository.getSharedpreferences().setBooleanValue("checkBoxLogin", true);
            view.moveToMainView();
        }else{
            repository.getSharedpreferences().setBooleanValue("checkBoxLogin", false);
            login(user, password, network);
        }

    }

    private boolean checkIfIsLogued() {
        // Login counts as active for any stored value except an empty string and "false"; a
        // missing key reads as empty.
        return !repository.getSharedpreferences().getStringValue(LOGIN,"").equals("")
            && !repository.getSharedpreferences().getStringValue(LOGIN,"").equals("false");
    }

    @Override
    public void loginSuccess(Login login) {
        // Any status other than "ok" is shown to the user as the error text itself.
        if (login.getStatus().equals("ok")){
            GetNtpTimeClass ntpTask = new GetNtpTimeClass(view, repository);
            ntpTask.execute((String) null, (String) null, (String) null);
            storeDataInSharedPreferences(login);
            loginTS();
        } else view.showErrorLogin(login.getStatus());

    }

    private void loginTS() {
        new OAuthProxy(repository).auth();
    }

    private void storeDataInSharedPreferences(Login login) {
        repository.getSharedpreferences().setStringValue(LOGIN,"true");
        repository.getSharedpreferences().setStringValue("userId", login.getEnterprise());
        repository.getSharedpreferences().setStringValue("userName", requestedUser);
    }

    @Override
    public void loginFail(String error) {
        view.showErrorLogin(error);
    }

    public void saveRegisterValues(){
    }

    private class OAuthProxy extends OAuthProxyTsInteractor<Void> {

        OAuthProxy(Repository repository) {
            super(repository);
        }

        void auth() {
            super.fallbackOAuth(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    loadingIndicatorLogin.setVisibility(View.GONE);
                    view.moveToMainView();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    loadingIndicatorLogin.setVisibility(View.GONE);
                    cardViewLogin.setVisibility(View.VISIBLE);
                    view.showErrorLogin(view.getString(R.string.error_ts_register));
                }
            },0);
        }

        @Override
        protected Call<Void> getCall() {
            return null;
        }

    }

}
