/*
 * Screen operations called by the presenter and SplitAdapter: navigation, toasts, filling the
 * split list, wiring the CSV send button, and the confirmation dialog before a split starts.
 */
package zenvofen.projects.lectorrfid.ui.race.raceDetail.view;

import android.view.View;
import android.widget.TextView;

import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.Split;

import java.util.ArrayList;

public interface IRaceDetailsActivity {

    void moveToDeviceDetail();

    void moveToStartRaceActivity(Race mRace, String split);

    void showToastRace();

    void showToast(String message);

    void fillSplits(ArrayList<Split> splits, ArrayList<String> splitResults, Race mRace);

    void clickMailSend(View viewById, String raceName, Split mSplit);

    void showDialog(TextView textView);
}
