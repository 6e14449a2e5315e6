package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

/**
 * A run of read pointers that TS Cloud processed, from Start to End, both included.
 */
public class PointerProcessed {
    @SerializedName("Start")
    private int start;

    @SerializedName("End")
    private int end;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isBetween(int pointer) {
        return pointer >= start && pointer <= end;
    }
}
