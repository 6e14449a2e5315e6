/*
 * Receives registration outcomes: the response info, or an error flagged true for transport
 * failures.
 */
package zenvofen.projects.lectorrfid.domain.interactor.registerTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.RegisterInfo;

public interface RegisterTsListener {
    void registerTsError(boolean isConnectionLost);

    void registerTsSuccess(RegisterInfo registerInfo);
}
