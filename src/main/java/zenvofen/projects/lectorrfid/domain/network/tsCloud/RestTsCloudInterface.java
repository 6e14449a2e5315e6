/*
 * Declares the Retrofit calls for the cloud service under one shared /api/v1 prefix: getting a
 * token, registering the device, activating a license, and sending status, race configuration and
 * tag reads. The status, race config and tag read calls carry the token as a query parameter, so a
 * token from getToken must be obtained before them. registerTs and activateLicense send only a
 * body.
 */
package zenvofen.projects.lectorrfid.domain.network.tsCloud;

import com.google.gson.JsonObject;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseActivator;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseToken;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.RaceConfig;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.RegisterInfo;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.RegisterValues;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface RestTsCloudInterface {

    /**
     * Interface fields are implicitly static and final, so this is a compile-time constant and can
     * be joined into the annotation paths.
     */
    String prefix = "/api/v1";

    /**
     * METHOD [GET]
     */

    @GET(prefix + "/tsportableaccess")
    Call<JsonObject> getToken(@Query("tsPortableName") String tsPortableName , @Query("tsPortableId") String tsPortableId,
                              @Query("registerUTCDate") String registerUTCDate , @Query("currentSessionUTCStart") String currentSessionUTCStart,
                              @Query("tsPortableAppVersion") String tsPortableAppVersion );


    /**
     * METHOD [POST]
     */
    @POST(prefix + "/tsportableregister")
    Call<RegisterInfo> registerTs(@Body RegisterValues info);


    /**
     * METHOD [PUT]
     */

    @Headers("Content-Type: application/json")
    @PUT(prefix + "/status")
    Call<JsonObject> sendStatus(@Query("token") String token, @Body Status status);

    /**
     * The response type is Void, so any body the server returns is discarded and only the call's
     * outcome matters.
     */
    @Headers("Content-Type: application/json")
    @PUT(prefix + "/raceconfig")
    Call<Void> sendRaceConfig(@Query("token") String token, @Body RaceConfig raceConfig);

    /**
     * No token is passed here; the license token travels in the JSON body.
     */
    @Headers("Content-Type: application/json")
    @PUT(prefix + "/tsportablelicenseactivator")
    Call<LicenseActivator> activateLicense(@Body LicenseToken licenseToken);


    /**
     * These services require the previous acquisition of Token
     */

    @Headers("Content-Type: application/json")
    @POST(prefix + "/tagread")
    Call<TagReadResponse> sendTagRead(@Query("token") String token, @Body TagReadList tagList);


}
