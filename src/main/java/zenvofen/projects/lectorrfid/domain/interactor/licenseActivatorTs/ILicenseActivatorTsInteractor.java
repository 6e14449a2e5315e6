/*
 * Contract for activating a license from a LicenseToken and reporting the outcome to a listener.
 */
package zenvofen.projects.lectorrfid.domain.interactor.licenseActivatorTs;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.LicenseToken;

public interface ILicenseActivatorTsInteractor {
    void activateLicense(LicenseToken token, LicenseActivatorTsListener licenseActivatorTsListener);
}
