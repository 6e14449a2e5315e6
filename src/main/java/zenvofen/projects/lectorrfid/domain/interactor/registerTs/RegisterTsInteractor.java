/*
 * Sends registration values through the cloud client and reports the result to a listener. The
 * call is enqueued, so the method returns before either callback runs. The listener later gets the
 * response body, or an error flag that separates transport failures from rejected requests.
 */
package zenvofen.projects.lectorrfid.domain.interactor.registerTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.RegisterInfo;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.RegisterValues;
import zenvofen.projects.lectorrfid.domain.network.tsCloud.ApiTsCloudClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterTsInteractor implements IRegisterTsInteractor {

    @Override
    public void registerTs(RegisterValues values, final RegisterTsListener registerTsListener) {
        Call<RegisterInfo> call = ApiTsCloudClient.getTimingSenseClient().registerTs(values);
        call.enqueue(new Callback<RegisterInfo>() {
            @Override
            public void onResponse(Call<RegisterInfo> call, Response<RegisterInfo> response) {
                // A non-2xx status means the server answered but refused, so the flag is false.
                if (response.isSuccessful())
                    registerTsListener.registerTsSuccess(response.body());
                else
                    registerTsListener.registerTsError(false);
            }

            @Override
            public void onFailure(Call<RegisterInfo> call, Throwable t) {
                // No response was obtained at all, so the connection-lost flag is true.
                registerTsListener.registerTsError(true);
            }
        });
    }
}
