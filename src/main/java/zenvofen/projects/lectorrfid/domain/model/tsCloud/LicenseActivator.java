package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the licence activator's answer; the JSON keys are PascalCase like its neighbours.
 */
public class LicenseActivator {
    @SerializedName("LicenseName")
    private String licenseName;

    @SerializedName("LicenseId")
    private String licenseId;

    @SerializedName("RegisterUTCDate")
    private String registerUTCDate;

    public String getLicenseName() {
        return licenseName;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getRegisterUTCDate() {
        return registerUTCDate;
    }
}
