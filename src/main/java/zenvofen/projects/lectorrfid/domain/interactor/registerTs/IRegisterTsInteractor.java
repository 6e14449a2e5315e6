/*
 * Contract for sending registration values and receiving the outcome through a listener.
 */
package zenvofen.projects.lectorrfid.domain.interactor.registerTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.RegisterValues;

public interface IRegisterTsInteractor {
    void registerTs(RegisterValues values, RegisterTsListener registerTsListener);
}
