/*
 * Links the identify screen to license activation by two routes. A typed key goes to the
 * activation interactor, which reports back through this presenter's listener methods; on success
 * the returned license name, id and registration date are saved to shared preferences and the view
 * moves on. QR data instead supplies name, id and date directly, which are saved first and then
 * confirmed by a cloud OAuth call through a private proxy. Every route ends in moveNext,
 * showErrorFields or showErrorIdentify on the view.
 */
package zenvofen.projects.lectorrfid.ui.identify.presenter;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.OAuthProxyTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.licenseActivatorTs.ILicenseActivatorTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.licenseActivatorTs.LicenseActivatorTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.licenseActivatorTs.LicenseActivatorTsListener;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseActivator;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseToken;
import zenvofen.projects.lectorrfid.ui.identify.view.IdentifyView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdentifyPresenter implements LicenseActivatorTsListener {

    private IdentifyView view;
    private Repository repository;
    /**
     * Created by the constructor rather than passed in; activation results come back to this
     * presenter as the listener.
     */
    private ILicenseActivatorTsInteractor interactor;

    public IdentifyPresenter(IdentifyView view, Repository repository) {
        this.view = view;
        this.repository = repository;
        interactor = new LicenseActivatorTsInteractor();
    }

    public void identify(String key) {
        // A null or empty key never reaches the interactor; it fails at once with the field error.
        if (key != null && key.length() != 0) {
            interactor.activateLicense(new LicenseToken(key), this);
        } else {
            view.showErrorFields();
        }
    }

    @Override
    public void activatorSuccess(LicenseActivator licenseActivator) {
        repository.getSharedpreferences().setStringValue("tsName", licenseActivator.getLicenseName());
        repository.getSharedpreferences().setStringValue("tsId", licenseActivator.getLicenseId());
        repository.getSharedpreferences().setStringValue("tsDate", licenseActivator.getRegisterUTCDate());
        // Each successful activation resets the conflict flag to false alongside the new license
        // values.
        repository.getSharedpreferences().setBooleanValue("tsConflict", false);
        view.moveNext();
    }

    @Override
    public void activatorError(String error) {
        view.showErrorIdentify();
    }

    /* Version for QR */
    public void identify(String name, String id, String date) {
        // All three values must be non-null and non-empty; for example an empty id rejects the
        // whole QR without storing anything.
        if (name != null && name.length() != 0 &&
                id != null && id.length() != 0 &&
                date != null && date.length() != 0) {
            repository.getSharedpreferences().setStringValue("tsName", name);
            repository.getSharedpreferences().setStringValue("tsId", id);
            repository.getSharedpreferences().setStringValue("tsDate", date);
            repository.getSharedpreferences().setBooleanValue("tsConflict", false);
            // Values are stored before the OAuth call, so they stay in preferences even if the
            // call fails, apart from the name cleared in onFailure.
            new OAuthProxy(repository).auth();
        } else {
            view.showErrorFields();
        }
    }

    private class OAuthProxy extends OAuthProxyTsInteractor<Void> {

        OAuthProxy(Repository repository) {
            super(repository);
        }

        void auth() {
            super.fallbackOAuth(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    view.moveNext();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // Blanks only the license name; the id, date and conflict flag written above
                    // remain.
                    repository.getSharedpreferences().setStringValue("tsName", "");
                    view.showErrorIdentify();
                }
            },0);
        }

        @Override
        protected Call<Void> getCall() {
            return null;
        }

    }

}
