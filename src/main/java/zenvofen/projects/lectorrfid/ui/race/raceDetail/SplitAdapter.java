/*
 * Binds one RecyclerView row per split of a race. Each row shows the split name, the count of
 * readings stored for that race and split, a restart area driven by a per-split preference flag,
 * and a sync icon whose state is shared by all rows. Tapping a row filters the unsynced reads with
 * getTagsToSync and asks hasOldReadsToSync whether any remain. If so, a Snackbar warns; otherwise
 * the view's dialog opens. Tapping the see-readings area opens the readings list. The screen
 * pushes sync state in through setStatusSync, setStatusIdle and setStatusError, and each of these
 * rebinds every row.
 */
package zenvofen.projects.lectorrfid.ui.race.raceDetail;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.Split;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.ui.race.raceDetail.presenter.IRaceDetailsActivityPresenter;
import zenvofen.projects.lectorrfid.ui.race.raceDetail.view.IRaceDetailsActivity;
import zenvofen.projects.lectorrfid.ui.race.readingsList.view.ReadingsListActivity;

import java.util.ArrayList;

public class SplitAdapter extends RecyclerView.Adapter<SplitHolder> {

    /**
     * Splits in display order; the adapter position indexes this list, and its size is the row
     * count.
     */
    ArrayList<Split> splits;
    /**
     * Context used to start ReadingsListActivity from a row.
     */
    Context context;
    Race race;
    IRaceDetailsActivity view;
    /**
     * Readings count of the row bound most recently; each bind sets it before the label and the
     * see-readings area read it.
     */
    int numResults = 0;
    // 0 = idle, 1 = syncing, 2 = error
    int syncStatus = 0;
    private Repository repository;
    IRaceDetailsActivityPresenter presenter;
    /**
     * Anchor view for the Snackbar shown when hasOldReadsToSync reports reads still waiting.
     */
    private View viewToWarning;

    public SplitAdapter(ArrayList<Split> splits, Context context, Race race, IRaceDetailsActivity view, Repository repository, IRaceDetailsActivityPresenter presenter, View viewToWarning) {
        this.splits = splits;
        this.context = context;
        this.race = race;
        this.view = view;
        this.repository = repository;
        this.presenter = presenter;
        this.viewToWarning = viewToWarning;
    }

    @Override
    public SplitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.split_item, parent, false);
        return new SplitHolder(view);
    }

    @Override
    public void onBindViewHolder(final SplitHolder holder, final int position) {

        // The name is written only while isShown() is false, so a label that is already visible
        // keeps the text it has.
        if (!holder.textSplit.isShown()) {
            holder.textSplit.setText(splits.get(position).getName());
        }

        if(!holder.linearRestart.isShown()){
            // The restart area is visible only when the preference for this race and split reads
            // exactly "TRUE"; a missing key defaults to "" and hides it. A reused row may come
            // hidden, so a finished split shows it again.
            if (!repository
                    .getSharedpreferences()
                    .getStringValue(race.getName() + "_" + splits.get(position).getName() + "_finished", "").equals("TRUE")) {
                holder.linearRestart.setVisibility(View.GONE);
            } else {
                holder.linearRestart.setVisibility(View.VISIBLE);
            }
            // The tap filters unsynced reads first. The dialog gets the label view itself, and its
            // accept button later passes the label's text to the presenter as the split name.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagReadList tagsToSync = getTagsToSync(false);
                    if (tagsToSync.hasOldReadsToSync(repository)) {
                        Snackbar.make(viewToWarning, R.string.syncWarning, Snackbar.LENGTH_LONG).show();
                    } else {
                        view.showDialog(holder.textSplit);
                    }
                }
            });
        }

        // The count comes from SQLite by race id and split name; it is the only input to the label
        // and to the see-readings visibility below.
        try {
            numResults = repository.getSQLite().getTagsReadCount(race.getId(), splits.get(position).getName());
        } catch (Exception e) {
        }

        if (!holder.textTagRead.isShown()) {
            // A zero count is plain text. Any other count is wrapped in a font tag and parsed by
            // Html.fromHtml, so for 3 only the number "3" gets the colour.
            if (numResults == 0) {
                holder.textTagRead.setText(holder.itemView.getContext().getString(R.string.readings) + " " + numResults);
            } else {
                String text = holder.itemView.getContext().getString(R.string.readings) + " <font color='#009DFF'>" + numResults + "</font>";
                holder.textTagRead.setText(Html.fromHtml(text));
            }
        }

        // The see-readings area appears only when at least one reading is stored.
        holder.linearLayoutSeeReadings.setVisibility(numResults > 0 ? View.VISIBLE : View.GONE);

        // Every row applies the same adapter-wide syncStatus, so all icons change together.
        if (syncStatus == 1) {
            holder.setStatusSync();
        } else if (syncStatus == 2) {
            holder.setStatusError();
        } else {
            holder.setStatusIdle();
        }

        // The split name is taken from the label text, not from the list, and the race filters
        // travel as a Gson JSON string.
        holder.linearLayoutSeeReadings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReadingsListActivity.class);
                intent.putExtra("raceId", race.getId());
                intent.putExtra("splitName", holder.textSplit.getText().toString());
                intent.putExtra("raceName", race.getName());
                intent.putExtra("raceFilters", new Gson().toJson(race.getFilters()));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Loads unsynced reads (includeRead is passed straight to the query) and drops each read whose
     * race code equals the name of a locally created race. The reduced list is returned.
     */
    private TagReadList getTagsToSync(boolean includeRead) {
        TagReadList tagReadList = repository
                .getSQLite()
                .getUnsyncTagsRead(includeRead);
        ArrayList<Race> races = repository.getSQLite().getAllCreatedRaces();
        for (int i = 0; i < tagReadList.getTagReadList().size(); i++) {
            TagRead tagRead = tagReadList.getTagReadList().get(i);
            boolean isDemo = false;
            for (Race tmp : races) {
                if (tmp.getName().equals(tagRead.getRaceCode())) {
                    isDemo = true;
                    break;
                }
            }

            // After a removal, i is stepped back so that the element shifted into slot i is
            // checked next. For reads [A, B, C] with B matching, i goes from 1 back to 0 and then
            // on to 1, which now holds C.
            if (isDemo) {
                tagReadList.getTagReadList().remove(i);
                i--;
            }
        }
        return tagReadList;
    }

    @Override
    public int getItemCount() {
        return splits.size();
    }

    /**
     * These record the state and rebind every row, which sets each row's sync icon.
     */
    public void setStatusSync() {
        syncStatus = 1;
        this.notifyDataSetChanged();
    }

    public void setStatusIdle() {
        syncStatus = 0;
        this.notifyDataSetChanged();
    }

    public void setStatusError() {
        syncStatus = 2;
        this.notifyDataSetChanged();
    }

}
