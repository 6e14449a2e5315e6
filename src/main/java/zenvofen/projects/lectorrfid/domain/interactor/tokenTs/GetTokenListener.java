/*
 * Callbacks for token requests; error reasons are distinguished by three integer constants.
 */
package zenvofen.projects.lectorrfid.domain.interactor.tokenTs;

public interface GetTokenListener {
    int REASON_ERROR_NETWORK = 1;
    int REASON_ERROR_CONFLICT = 2;
    int REASON_ERROR_REQUEST = 3;

    void getTokenSuccess(String token);

    void getTokenError(int reason);
}
