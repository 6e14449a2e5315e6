/*
 * Pairs an id string with a name string, each bound by Gson to the JSON key in its annotation. The
 * constructor takes the id first and the name second, the reverse of the field order, so callers
 * must pass the arguments in that order. Either value can be replaced later through its setter.
 */
package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

public class RegisterValues {
    @SerializedName("TsPortableName")
    private String tsPortableName;

    @SerializedName("TsPortableId")
    private String tsPortableId;


    public RegisterValues(String tsPortableId, String tsPortableName) {
        this.tsPortableId = tsPortableId;
        this.tsPortableName = tsPortableName;
    }

    public String getTsPortableName() {
        return tsPortableName;
    }

    public void setTsPortableName(String tsPortableName) {
        this.tsPortableName = tsPortableName;
    }

    public String getTsPortableId() {
        return tsPortableId;
    }

    public void setTsPortableId(String tsPortableId) {
        this.tsPortableId = tsPortableId;
    }

}
