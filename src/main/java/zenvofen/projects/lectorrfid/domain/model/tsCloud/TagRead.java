/*
 * Holds one tag read as it travels to or from JSON: an integer chip code, two moment strings (one
 * marked UTC), an integer pointer, the race code and timing point, a sync date, the tag EPC, and
 * session, enterprise session and discarded strings. It is Serializable. TagReadList compares its
 * two session fields with stored preferences to decide which reads to sync or discard.
 */
package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TagRead implements Serializable {
    @SerializedName("ChipCode")
    private int chipCode;

    @SerializedName("UtcMoment")
    private String utcMoment;

    @SerializedName("Moment")
    private String moment;

    @SerializedName("Pointer")
    private int pointer;

    @SerializedName("RaceCode")
    private String raceCode;

    @SerializedName("TimingPoint")
    private String timingPoint;

    /**
     * From this field on, the five JSON keys start in lower case, unlike the capitalised keys
     * above, so both spellings must match whatever produces or consumes the JSON.
     */
    @SerializedName("syncDate")
    private String syncDate;

    @SerializedName("epc")
    private String epc;

    /**
     * TagReadList compares this value, ignoring case, with the stored tsToken, so it must not be
     * null when those methods run.
     */
    @SerializedName("sesion")
    private String sesion;

    @SerializedName("enterpriseSesion")
    private String enterpriseSesion;

    /**
     * Kept as a string rather than a boolean, and nothing in this class interprets its value.
     */
    @SerializedName("discarded")
    private String discarded;

    /**
     * Takes all eleven fields in their declaration order.
     */
    public TagRead(int chipCode, String utcMoment, String moment, int pointer, String raceCode, String timingPoint, String syncDate, String epc, String sesion, String enterpriseSesion, String discarded) {
        this.chipCode = chipCode;
        this.utcMoment = utcMoment;
        this.moment = moment;
        this.pointer = pointer;
        this.raceCode = raceCode;
        this.timingPoint = timingPoint;
        this.syncDate = syncDate;
        this.epc = epc;
        this.sesion = sesion;
        this.enterpriseSesion = enterpriseSesion;
        this.discarded = discarded;
    }
    /**
     * Leaves every String null and both ints at 0, for code that fills the object through setters.
     */
    public TagRead(){
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public int getChipCode() {
        return chipCode;
    }

    public void setChipCode(int chipCode) {
        this.chipCode = chipCode;
    }

    public String getUtcMoment() {
        return utcMoment;
    }

    public void setUtcMoment(String utcMoment) {
        this.utcMoment = utcMoment;
    }

    public String getMoment() {
        return moment;
    }

    public void setMoment(String moment) {
        this.moment = moment;
    }

    public int getPointer() {
        return pointer;
    }

    public void setPointer(int pointer) {
        this.pointer = pointer;
    }

    public String getRaceCode() {
        return raceCode;
    }

    public void setRaceCode(String raceCode) {
        this.raceCode = raceCode;
    }

    public String getTimingPoint() {
        return timingPoint;
    }

    public void setTimingPoint(String timingPoint) {
        this.timingPoint = timingPoint;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public String getSesion() {
        return sesion;
    }

    public void setSesion(String sesion) {
        this.sesion = sesion;
    }

    public String getEnterpriseSesion() {
        return enterpriseSesion;
    }

    public void setEnterpriseSesion(String enterpriseSesion) {
        this.enterpriseSesion = enterpriseSesion;
    }

    public String getDiscarded() {
        return discarded;
    }

    public void setDiscarded(String discarded) {
        this.discarded = discarded;
    }
}
