/*
 * Holds a single token string that Gson maps to and from the JSON key LicenseToken, with a
 * constructor, a getter and a setter around it.
 */
package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

public class LicenseToken {
    @SerializedName("LicenseToken")
    private String licenseToken;

    public LicenseToken(String licenseToken) {
        this.licenseToken = licenseToken;
    }

    public String getLicenseToken() {
        return licenseToken;
    }

    public void setLicenseToken(String licenseToken) {
        this.licenseToken = licenseToken;
    }
}
