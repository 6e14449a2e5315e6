/*
 * Shows a list of races, one row each with the race name and a locations label followed by its
 * number of points. It reports the tapped row's race to the view so the view can open that race's
 * details. Rows come from race_element and are held by RaceHolder.
 */
package zenvofen.projects.lectorrfid.ui.race.race;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.ui.race.race.view.IRaceView;

import java.util.ArrayList;

public class RaceAdapter extends RecyclerView.Adapter<RaceHolder> {
    ArrayList<Race> races;
    IRaceView view;

    Repository repository;

    /**
     * The list is used as given, so later changes to it show up only after the adapter is
     * notified.
     */
    public RaceAdapter(ArrayList<Race> list, Context context, IRaceView view) {
        this.races = list;
        this.view = view;
        repository = new RepositoryImpl(context);
    }

    @Override
    public RaceHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.race_element, viewGroup, false);
        return new RaceHolder(view);
    }

    @Override
    public void onBindViewHolder(final RaceHolder raceHolder, final int position) {


        if (!raceHolder.textViewName.isShown()) {
            raceHolder.textViewName.setText(races.get(position).getName());
        }

        if (!raceHolder.textLocation.isShown()) {
            // The count is the length of the race's points array; a race with 3 points reads the
            // locations label followed by " 3".
            raceHolder.textLocation.setText(
                    raceHolder.itemView.getContext().getString(R.string.locations) +
                            " " +
                            races.get(position).getPoints().length);
        }

        // position is captured at bind time, and the listener reads the race at that index from
        // the list when the row is clicked.
        raceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.moveToRaceDetailActivity(races.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return races.size();
    }
}
