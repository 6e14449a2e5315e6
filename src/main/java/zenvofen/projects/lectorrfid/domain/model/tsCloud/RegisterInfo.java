/*
 * Holds three string fields, each bound by Gson to the JSON key in its annotation; the register
 * date stays as text and is never parsed here. No constructor is declared, so only the implicit
 * no-argument one exists, and every field stays null until Gson or a setter fills it.
 */
package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

public class RegisterInfo {

    @SerializedName("TimingsenseName")
    private String timingsenseName;

    public String getTimingsenseName() {
        return timingsenseName;
    }

    public void setTimingsenseName(String timingsenseName) {
        this.timingsenseName = timingsenseName;
    }

    @SerializedName("TimingsenseId")
    private String timingsenseId;

    public String getTimingsenseId() {
        return timingsenseId;
    }

    public void setTimingsenseId(String timingsenseId) {
        this.timingsenseId = timingsenseId;
    }

    @SerializedName("RegisterUTCDate")
    private String registerUTCDate;

    public String getRegisterUTCDate() {
        return registerUTCDate;
    }

    public void setRegisterUTCDate(String registerUTCDate) {
        this.registerUTCDate = registerUTCDate;
    }
}
