/*
 * Presenter for the preferences screen: it keeps the reader power level in memory and persists it,
 * and it manages the stored license data and login flag in shared preferences through the
 * repository. The repository is null until start() supplies it, so every method that reads or
 * writes preferences needs start() first. A license can be set from a token, activated remotely
 * through the interactor, or directly from a name, id and date followed by an OAuth fallback call.
 * Both paths clear the tsConflict flag on success and report back through the view's
 * licenseRenewed or showErrorIdentity.
 */
package zenvofen.projects.lectorrfid.ui.preferences.presenter;

import android.content.Context;
import android.content.pm.PackageManager;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.OAuthProxyTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.licenseActivatorTs.ILicenseActivatorTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.licenseActivatorTs.LicenseActivatorTsInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.licenseActivatorTs.LicenseActivatorTsListener;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseActivator;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseToken;
import zenvofen.projects.lectorrfid.ui.preferences.view.IPreferencesActivity;
import zenvofen.projects.lectorrfid.util.TimezoneUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreferencesActivityPresenter implements IPreferencesActivityPresenter {
    private IPreferencesActivity view;
    private Repository repository;
    private Context context;

    /**
     * Starts at 29; setPowerLevel accepts any int, and only checkPowerLevel brings it back into
     * range.
     */
    private int mPowerLevel = 29;  //10-29

    private ILicenseActivatorTsInteractor interactor;

    public PreferencesActivityPresenter(IPreferencesActivity view, Context c) {
        this.view = view;
        context = c;
        interactor = new LicenseActivatorTsInteractor();
    }

    /**Method to store the Power that has been changed by the codebar scan*/
    public void setPowerLevelInPreferences(){
        // Stores whatever mPowerLevel holds now, so the saved value stays within 10-29 only if
        // checkPowerLevel ran after the last setPowerLevel.
        repository.getSharedpreferences().setIntValue("readerpower", mPowerLevel);
    }

    public void logOut(){
        // The flag is stored as the string "false", not as a boolean.
        repository.getSharedpreferences().setStringValue("login", "false");
    }

    public int getPowerLevel() {
        return mPowerLevel;
    }

    public void setPowerLevel(int powerLevel) {this.mPowerLevel = powerLevel;}

    /**
     * Example: 35 becomes 29, 5 becomes 10, and 20 is left unchanged.
     */
    public void checkPowerLevel(){
        //Asegurarse de que el nivel de potencia se mantenga dentro de los valores
        // recomendados 10-29
        if(mPowerLevel>29)
            mPowerLevel = 29;
        else if(mPowerLevel<10)
            mPowerLevel = 10;
    }

    @Override
    public void start(Repository repository){
         this.repository = repository;
    }

    @Override
    public boolean isLicenseValid() {
        // A missing tsConflict key reads as false, so the license counts as valid until a conflict
        // is recorded.
        return !repository.getSharedpreferences().getBooleanValue("tsConflict", false);
    }

    @Override
    public String getLicenseName() {
        // Returns "N/D" when no license name has been stored.
        return repository.getSharedpreferences().getStringValue("tsName", "N/D");
    }

    @Override
    public String getVersion() {
        try {
            // Reads versionName for this app's package; a lookup failure yields "N/D".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "N/D";
        }
    }

    @Override
    public String getTimezone() {
        return TimezoneUtils.getCurrentTimeZoneName();
    }

    @Override
    public String getUsername() {
        // Falls back to the stored userId and then to "N/D"; the fallback lookup runs on every
        // call, even when userName exists.
        return repository.getSharedpreferences().getStringValue(
                "userName",
                repository.getSharedpreferences().getStringValue("userId", "N/D")
        );
    }

    @Override
    public void identify(String license) {
        // An empty or null token reports an error without any network call.
        if(license == null || license.length() == 0) {
            view.showErrorIdentity();
            return;
        }

        // On success the server's name, id and registration date replace the stored ones and the
        // conflict flag is cleared before the view is told; on error nothing stored changes.
        interactor.activateLicense(new LicenseToken(license), new LicenseActivatorTsListener() {
            @Override
            public void activatorSuccess(LicenseActivator licenseActivator) {
                repository.getSharedpreferences().setStringValue("tsName", licenseActivator.getLicenseName());
                repository.getSharedpreferences().setStringValue("tsId", licenseActivator.getLicenseId());
                repository.getSharedpreferences().setStringValue("tsDate", licenseActivator.getRegisterUTCDate());
                repository.getSharedpreferences().setBooleanValue("tsConflict", false);

                view.licenseRenewed();
            }

            @Override
            public void activatorError(String errorMessage) {
                view.showErrorIdentity();
            }

        });
    }

    @Override
    public void identify(String name, String id, String date) {
        // All three values must be non-empty, otherwise nothing is stored and the view gets an
        // error.
        if(name == null || name.length() == 0 || id == null || id.length() == 0 || date == null || date.length() == 0) {
            view.showErrorIdentity();
            return;
        }

        // Set in storage new license data
        repository.getSharedpreferences().setStringValue("tsName", name);
        repository.getSharedpreferences().setStringValue("tsId", id);
        repository.getSharedpreferences().setStringValue("tsDate", date);
        // The data are written before the OAuth call, so they stay stored while it runs; on
        // failure only tsName is overwritten.
        repository.getSharedpreferences().setBooleanValue("tsConflict", false);

        new OAuthProxy(repository).auth();
    }

    private class OAuthProxy extends OAuthProxyTsInteractor<Void>{

        OAuthProxy(Repository repository){
            super(repository);
        }

        void auth(){
            // Retrofit calls onResponse for any HTTP reply, whatever its status code, so every
            // reply is reported as a renewed license.
            super.fallbackOAuth(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    view.licenseRenewed();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // tsId, tsDate and the cleared conflict flag keep the values written just
                    // before the call.
                    repository.getSharedpreferences().setStringValue("tsName", "");
                    view.showErrorIdentity();
                }
            }, 0);
        }

        @Override
        protected Call<Void> getCall() {
            return null;
        }
    }
}
