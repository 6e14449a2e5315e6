/*
 * Sends a status report to the cloud client, authenticating with the caller's token. The request
 * is enqueued on a background call, so the method returns immediately and any response or failure
 * arrives later on the callback.
 */
package zenvofen.projects.lectorrfid.domain.interactor.statusTs;

import com.google.gson.JsonObject;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;
import zenvofen.projects.lectorrfid.domain.network.tsCloud.ApiTsCloudClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusTsInteractor implements IStatusTsInteractor {

    @Override
    public void sendStatus(Status status, String token, final StatusTsListener statusListener) {
        Call<JsonObject> call = ApiTsCloudClient.getTimingSenseClient().sendStatus(token, status);
        // Enqueueing keeps the caller unblocked; both callbacks run after the request completes or
        // fails.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
