/*
 * Holds the RFID and device battery levels with their charging flags, plus two network integers,
 * all bound by Gson to JSON keys and Serializable for Java serialisation. The four integer setters
 * clamp their input into 0 to 100. The constructor, and Gson when it assigns fields directly,
 * store values without that check. clone builds a fresh Status from the current fields, so the
 * copy can change without affecting the original.
 */
package zenvofen.projects.lectorrfid.domain.model.tsCloud;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Status implements Serializable {

    @SerializedName("RfidBatteryLevel")
    private int rfidBatteryLevel;

    @SerializedName("RfidBatterCharging")
    private boolean rfidBatterCharging;

    @SerializedName("DeviceBatteryLevel")
    private int deviceBatteryLevel;

    @SerializedName("DeviceBatterCharging")
    private boolean deviceBatterCharging;

    @SerializedName("NetworkTypeValue")
    private int networkTypeValue;

    @SerializedName("NetworkStrongLevel")
    private int networkStrongLevel;


    /**
     * Stores each argument exactly as given and applies none of the setters' clamping, so a level
     * of 150 passed here stays 150.
     */
    public Status(int rfidBatteryLevel, boolean rfidBatterCharging, int deviceBatteryLevel, boolean deviceBatterCharging, int networkTypeValue, int networkStrongLevel) {
        this.rfidBatteryLevel = rfidBatteryLevel;
        this.rfidBatterCharging = rfidBatterCharging;
        this.deviceBatteryLevel = deviceBatteryLevel;
        this.deviceBatterCharging = deviceBatterCharging;
        this.networkTypeValue = networkTypeValue;
        this.networkStrongLevel = networkStrongLevel;
    }

    public int getRfidBatteryLevel() {
        return rfidBatteryLevel;
    }

    /**
     * Clamps into 0..100 before storing: -5 becomes 0, 130 becomes 100 and 42 stays 42. The other
     * three integer setters use the same rule.
     */
    public void setRfidBatteryLevel(int rfidBatteryLevel) {
        if (rfidBatteryLevel < 0) {
            rfidBatteryLevel = 0;
        } else if (rfidBatteryLevel > 100) {
            rfidBatteryLevel = 100;
        }
        this.rfidBatteryLevel = rfidBatteryLevel;
    }

    public boolean isRfidBatterCharging() {
        return rfidBatterCharging;
    }

    public void setRfidBatterCharging(boolean rfidBatterCharging) {
        this.rfidBatterCharging = rfidBatterCharging;
    }

    public int getDeviceBatteryLevel() {
        return deviceBatteryLevel;
    }

    public void setDeviceBatteryLevel(int deviceBatteryLevel) {
        if (deviceBatteryLevel < 0) {
            deviceBatteryLevel = 0;
        } else if (deviceBatteryLevel > 100) {
            deviceBatteryLevel = 100;
        }
        this.deviceBatteryLevel = deviceBatteryLevel;
    }

    public boolean isDeviceBatterCharging() {
        return deviceBatterCharging;
    }

    public void setDeviceBatterCharging(boolean deviceBatterCharging) {
        this.deviceBatterCharging = deviceBatterCharging;
    }

    public int getNetworkTypeValue() {
        return networkTypeValue;
    }

    /**
     * Uses the same 0..100 clamp as the level setters, so any type value above 100 is stored as
     * 100.
     */
    public void setNetworkTypeValue(int networkTypeValue) {
        if (networkTypeValue < 0) {
            networkTypeValue = 0;
        } else if (networkTypeValue > 100) {
            networkTypeValue = 100;
        }
        this.networkTypeValue = networkTypeValue;
    }

    public int getNetworkStrongLevel() {
        return networkStrongLevel;
    }

    public void setNetworkStrongLevel(int networkStrongLevel) {
        if (networkStrongLevel < 0) {
            networkStrongLevel = 0;
        } else if (networkStrongLevel > 100) {
            networkStrongLevel = 100;
        }
        this.networkStrongLevel = networkStrongLevel;
    }

    @Override
    public Status clone() {
        return new Status(rfidBatteryLevel, rfidBatterCharging, deviceBatteryLevel, deviceBatterCharging, networkTypeValue, networkStrongLevel);
    }
}
