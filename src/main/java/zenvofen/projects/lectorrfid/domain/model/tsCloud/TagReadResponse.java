/*
 * Holds processed counts and a list of PointerProcessed entries from a JSON response.
 * isBetweenPointers asks each entry whether a given pointer falls within it.
 */
package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagReadResponse {
    @SerializedName("CurrentProcessed")
    private Integer currentProcessed;

    @SerializedName("PointerProcessed")
    private List<PointerProcessed> pointerProcessed = null;

    @SerializedName("TotalProcessed")
    private Integer totalProcessed;

    public List<PointerProcessed> getPointerProcessed() {
        return pointerProcessed;
    }

    public void setPointerProcessed(List<PointerProcessed> pointerProcessed) {
        this.pointerProcessed = pointerProcessed;
    }

    public Integer getTotalProcessed() {
        return totalProcessed;
    }

    public void setTotalProcessed(Integer totalProcessed) {
        this.totalProcessed = totalProcessed;
    }

    public Integer getCurrentProcessed() {
        return currentProcessed;
    }

    public void setCurrentProcessed(Integer currentProcessed) {
        this.currentProcessed = currentProcessed;
    }


    /**
     * Returns true at the first entry whose isBetween accepts the pointer; a null or empty list
     * gives false.
     */
    public boolean isBetweenPointers(int pointer)
    {
        boolean isBetween=false;
        if(pointerProcessed!=null)
        {
            for(PointerProcessed ptPro: this.pointerProcessed)
            {
                if(ptPro.isBetween(pointer))
                {
                    isBetween=true;
                    break;
                }
            }
        }
        return isBetween;
    }

}
