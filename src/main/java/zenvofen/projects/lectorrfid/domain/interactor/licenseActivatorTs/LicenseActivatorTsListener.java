/*
 * Callbacks for license activation: success with the activator, or an error with a message.
 */
package zenvofen.projects.lectorrfid.domain.interactor.licenseActivatorTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseActivator;

public interface LicenseActivatorTsListener {
    void activatorSuccess(LicenseActivator activator);
    void activatorError(String error);
}
