/*
 * Row holder for the race list that looks up the name and location text views once per row, so
 * binding reuses them without searching the layout again.
 */
package zenvofen.projects.lectorrfid.ui.race.race;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import zenvofen.projects.lectorrfid.R;

public class RaceHolder extends RecyclerView.ViewHolder {
    TextView textViewName;
    TextView textLocation;

    public RaceHolder(View itemView) {
        super(itemView);

        textViewName = itemView.findViewById(R.id.textViewName);
        textLocation = itemView.findViewById(R.id.textLocation);
    }


}
