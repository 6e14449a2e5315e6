/*
 * Contract for obtaining a token from device and session details, optionally as a blocking call.
 */
package zenvofen.projects.lectorrfid.domain.interactor.tokenTs;

public interface IGetTokenInteractor {
    void getToken(String tsPortableName, String tsPortableId, String registerUTCDate, String currentSessionUTCStart, String tsPortableAppVersion, GetTokenListener getTokenListener, boolean async);
}
