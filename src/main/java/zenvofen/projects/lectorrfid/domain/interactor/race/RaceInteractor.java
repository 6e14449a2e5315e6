/*
 * Fetches a user's races through ApiClient, either queued on Retrofit's thread or blocking the
 * caller depending on the async flag. Both modes report to a RacesListener.
 */
package zenvofen.projects.lectorrfid.domain.interactor.race;

import zenvofen.projects.lectorrfid.domain.model.Races;
import zenvofen.projects.lectorrfid.domain.network.sportmaniacs.ApiClient;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RaceInteractor implements IRaceInteractor {

    private boolean async = true;

    @Override
    public void setAsync(boolean value) {
        async = value;
    }

    @Override
    public void getRaces(String userId, final RacesListener listener) {

        Call<Races> call = ApiClient.getTimingSenseClient().getUserRaces(userId);
        // Defaults to true. With false, the listener is called on the current thread before
        // getRaces returns.
        if (async){
            call.enqueue(new Callback<Races>() {
                @Override
                public void onResponse(Call<Races> call, Response<Races> response) {
                    // Called for any status code; body() is null for non-2xx answers.
                    listener.getRacesSuccess(response.body());
                }

                @Override
                public void onFailure(Call<Races> call, Throwable t) {
                    listener.getRacesError(t);
                }
            });
        } else {
            try {
                Response<Races> response = call.execute();
                listener.getRacesSuccess(response.body());
            } catch (IOException e) {
                listener.getRacesError(e);
            }
        }

    }
}
