/*
 * Sends a RaceConfig with the stored token and maps the outcome to a RaceConfigTsListener. The 401
 * token refresh and retry come from OAuthProxyTsInteractor.
 */
package zenvofen.projects.lectorrfid.domain.interactor.raceConfigTs;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.OAuthProxyTsInteractor;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.RaceConfig;
import zenvofen.projects.lectorrfid.domain.network.tsCloud.ApiTsCloudClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RaceConfigTsInteractor extends OAuthProxyTsInteractor<Void> implements IRaceConfigTsInteractor {

    /**
     * Kept so getCall can rebuild the same request after a token refresh. Each sendRaceConfig call
     * overwrites it.
     */
    private RaceConfig lastRaceConfig;

    @Override
    protected Call<Void> getCall() {
        // getToken is read each time the call is built, so a retry after a refresh carries the new
        // token.
        return ApiTsCloudClient.getTimingSenseClient().sendRaceConfig(getToken(), lastRaceConfig);
    }

    public RaceConfigTsInteractor(Repository repository) {
        super(repository);
    }


    @Override
    public void sendRaceConfig(RaceConfig raceConfig, final RaceConfigTsListener raceConfigTsListener) {
        this.lastRaceConfig = raceConfig;
        makeCall(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    raceConfigTsListener.sendRaceConfigSuccess();
                } else {
                    raceConfigTsListener.sendRaceConfigError(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // The proxy sends a repeated 401, other error codes, token failures and network
                // errors all here, so connectionFailed is true in each of these cases.
                raceConfigTsListener.sendRaceConfigError(true);
            }
        });

    }


}
