/*
 * Declares the Retrofit calls for the race service: a login that posts email and password as form
 * fields, and a GET that puts the user id into the races path.
 */
package zenvofen.projects.lectorrfid.domain.network.sportmaniacs;

import zenvofen.projects.lectorrfid.domain.model.Login;
import zenvofen.projects.lectorrfid.domain.model.Races;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestInterface {

    @FormUrlEncoded
    @POST("/webservices/mws/login")
    Call<Login> login(@Field("email") String email, @Field("password") String password);

    @GET("/webservices/mws/races/{id}")
    Call<Races> getUserRaces(@Path("id") String userId );

}
