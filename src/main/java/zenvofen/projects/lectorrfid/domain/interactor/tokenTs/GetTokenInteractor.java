/*
 * Requests an access token from the cloud client using device name, id, registration date, session
 * start and app version, and maps the outcome to listener calls. One callback object serves both
 * modes. With async it is enqueued. Otherwise the call runs on the current thread and the callback
 * is invoked directly, so the listener fires before getToken returns.
 */
package zenvofen.projects.lectorrfid.domain.interactor.tokenTs;

import com.google.gson.JsonObject;

import zenvofen.projects.lectorrfid.domain.network.tsCloud.ApiTsCloudClient;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTokenInteractor implements IGetTokenInteractor {

    @Override
    public void getToken(String tsPortableName, String tsPortableId, String registerUTCDate, String currentSessionUTCStart, String tsPortableAppVersion, final GetTokenListener getTokenListener, boolean async) {
        Call<JsonObject> call = ApiTsCloudClient.getTimingSenseClient().getToken(tsPortableName, tsPortableId, registerUTCDate, currentSessionUTCStart, tsPortableAppVersion);
        Callback<JsonObject> tokenResultCall = new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only exactly 200 counts as success, e.g. a 201 falls through to
                // REASON_ERROR_REQUEST; 409 alone maps to the conflict reason.
                if (response.code() == 200)
                    getTokenListener.getTokenSuccess(response.body().get("Token").getAsString());
                else if (response.code() == 409)
                    getTokenListener.getTokenError(GetTokenListener.REASON_ERROR_CONFLICT);
                else
                    getTokenListener.getTokenError(GetTokenListener.REASON_ERROR_REQUEST);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                getTokenListener.getTokenError(GetTokenListener.REASON_ERROR_NETWORK);
            }
        };
        if (async)
            call.enqueue(tokenResultCall);
        else {
            try {
                // execute blocks the calling thread until the response arrives, then reuses the
                // async handling.
                tokenResultCall.onResponse(call, call.execute());
            } catch (IOException e) {
                // An IOException takes the same network-error path as an asynchronous failure.
                tokenResultCall.onFailure(call, e);
            }
        }

    }
}
