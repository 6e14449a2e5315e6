package zenvofen.projects.lectorrfid.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import zenvofen.projects.lectorrfid.domain.model.tsCloud.Status;

import java.util.ArrayList;

/**
 * Collects the mobile signal level on the 0..100 scale (0 to 4 bars times 25), which the timing
 * presenter averages into the status it sends.
 */
public class SignalStrengthListener extends PhoneStateListener {

    private final ArrayList<Integer> levelList;

    public SignalStrengthListener(Context context, Status status, ArrayList<Integer> levelList) {
        this.levelList = levelList;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        levelList.add(signalStrength.getLevel() * 25);
    }
}
