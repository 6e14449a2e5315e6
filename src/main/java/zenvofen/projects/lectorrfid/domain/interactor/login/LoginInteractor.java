/*
 * Sends the credentials asynchronously through ApiClient and passes the outcome to a
 * LoginListener.
 */
package zenvofen.projects.lectorrfid.domain.interactor.login;

import zenvofen.projects.lectorrfid.domain.model.Login;
import zenvofen.projects.lectorrfid.domain.network.sportmaniacs.ApiClient;
import zenvofen.projects.lectorrfid.ui.login.presenter.LoginPresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginInteractor implements ILoginInteractor{

    LoginPresenter presenter;

    public LoginInteractor(LoginPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void login(String username, String password, final LoginListener loginListener) {

        ApiClient.getTimingSenseClient().login(username, password).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                // Every HTTP answer arrives here whatever its status. Retrofit's body() is null
                // for non-2xx answers, so loginSuccess can receive null.
                loginListener.loginSuccess(response.body());
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                // Only transport or conversion failures reach this method, passed on as the
                // throwable's message.
                loginListener.loginFail(t.getMessage());
            }
        });

    }
}
