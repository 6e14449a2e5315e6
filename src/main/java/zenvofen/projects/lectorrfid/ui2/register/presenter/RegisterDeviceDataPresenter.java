/*
 * Checks the three entries of the device registration form, reporting only the first blank one
 * back to the view. When all three are filled, it saves them in shared preferences and starts
 * authorisation through the inner OAuthProxy. The authorisation callback decides whether the view
 * shows success or an error. init must run before validate, because every path calls into the
 * stored view.
 */
package zenvofen.projects.lectorrfid.ui2.register.presenter;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.interactor.OAuthProxyTsInteractor;
import zenvofen.projects.lectorrfid.ui2.register.RegisterDeviceDataActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterDeviceDataPresenter implements IRegisterDeviceDataPresenter {

    /**
     * Set by init and never replaced; if validate runs before init, the first call on it throws
     * NullPointerException.
     */
    private RegisterDeviceDataActivity view;

    @Override
    public void init(RegisterDeviceDataActivity view) {
        this.view = view;
    }

    @Override
    public void validate(String name, String licenseID, String licenseDate) {

        // Checks run in the order name, ID, date, so the view hears about only one problem per
        // call; e.g. name "X1", ID "  ", date "" calls invalidID alone. Whitespace-only input
        // counts as blank, and a null argument throws at trim().
        if (name.trim().length() == 0) {
            view.invalidName();
            return;
        }

        if (licenseID.trim().length() == 0) {
            view.invalidID();
            return;
        }

        if (licenseDate.trim().length() == 0) {
            view.invalidDate();
            return;
        }

        // Reached only when all three fields are non-blank: they are stored as IdentifyPresenter
        // stores a scanned licence and the token is asked for; a refusal clears tsName and the
        // view's showError is called, a token finishes the registration.
        Repository repository = new RepositoryImpl(view);
        repository.getSharedpreferences().setStringValue("tsName", name);
        repository.getSharedpreferences().setStringValue("tsId", licenseID);
        repository.getSharedpreferences().setStringValue("tsDate", licenseDate);
        repository.getSharedpreferences().setBooleanValue("tsConflict", false);
        new OAuthProxy(repository).auth();
    }

    /**
     * Non-static inner class, so its callbacks can reach the presenter's view field directly.
     */
    private class OAuthProxy extends OAuthProxyTsInteractor<Void> {

        OAuthProxy(Repository repository) {
            super(repository);
        }

        void auth() {
            // onResponse does not inspect the response, so whatever fallbackOAuth passes to it
            // counts as a completed registration.
            super.fallbackOAuth(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    view.registered();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    repository.getSharedpreferences().setStringValue("tsName", "");
                    view.showError();
                }
            }, 0);
        }

        /**
         * Overrides the base hook with no call; auth in this class goes through fallbackOAuth
         * instead.
         */
        @Override
        protected Call<Void> getCall() {
            return null;
        }
    }
}
