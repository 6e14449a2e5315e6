package zenvofen.projects.lectorrfid.domain.interactor.tokenTs;

/**
 * Contract for fetching a token; async false blocks until the listener has been called.
 */
public interface IGetTokenInteractor {
    void getToken(String grant_type, String username, String password, String client_id, String raceId, GetTokenListener getTokenListener, boolean async);
}
