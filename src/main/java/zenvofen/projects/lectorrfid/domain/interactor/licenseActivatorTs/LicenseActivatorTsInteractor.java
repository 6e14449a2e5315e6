/*
 * Sends a LicenseToken to the activation endpoint asynchronously and turns the answer into a
 * single listener call. A success status delivers the parsed LicenseActivator; anything else
 * delivers an error message.
 */
package zenvofen.projects.lectorrfid.domain.interactor.licenseActivatorTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseActivator;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseToken;
import zenvofen.projects.lectorrfid.domain.network.tsCloud.ApiTsCloudClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LicenseActivatorTsInteractor implements ILicenseActivatorTsInteractor {
    @Override
    public void activateLicense(LicenseToken token, final LicenseActivatorTsListener licenseActivatorTsListener) {
        ApiTsCloudClient.getTimingSenseClient().activateLicense(token).enqueue(new Callback<LicenseActivator>() {
            @Override
            public void onResponse(Call<LicenseActivator> call, Response<LicenseActivator> response) {
                if (response.isSuccessful()) {
                    licenseActivatorTsListener.activatorSuccess(response.body());
                } else {
                    // Non-success statuses reuse onFailure, so the listener receives the text
                    // "Error" without the status code.
                    onFailure(call, new Exception("Error"));
                }
            }

            @Override
            public void onFailure(Call<LicenseActivator> call, Throwable t) {
                // The message comes from the throwable's getMessage and can be null.
                licenseActivatorTsListener.activatorError(t.getMessage());
            }
        });
    }
}
