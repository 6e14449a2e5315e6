/*
 * Lists the tag reads of a race that pass the race filter, each row showing the chip label, the
 * stored moment text and a cloud icon for sync state. Filtering runs once in the constructor, so
 * rows are a fixed snapshot and positions index the filtered copy. Chip labels come from a
 * chip-to-bib map read from the CSV whose URI is kept in shared preferences and cached for the
 * adapter's lifetime.
 */
package zenvofen.projects.lectorrfid.ui.race.readingsList;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.util.CSVRead;
import zenvofen.projects.lectorrfid.util.FilterUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class ReadingsAdapter extends RecyclerView.Adapter<ReadingsHolder> {

    /**
     * Filtered copy built in the constructor; the caller's list is left as it was.
     */
    ArrayList<TagRead> tagReads;
    /**
     * Null until a CSV is loaded; with no stored URI it stays null and the preferences are read
     * again on each bind.
     */
    Map<String, String> listChips = null;
    String raceFilters;

    public ReadingsAdapter(ArrayList<TagRead> tagReads, String filters) {
        super();
        raceFilters = filters;
        this.tagReads = filterList(tagReads);
    }

    /**
     * Keeps input order; an empty input gives an empty list and no rows.
     */
    private ArrayList<TagRead> filterList(ArrayList<TagRead> list){
        ArrayList<TagRead> filteredList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The filter is tested against the EPC, not the chip code shown in the row.
            if (new FilterUtils().passFilterAux(raceFilters, String.valueOf(list.get(i).getEpc()))) {
                filteredList.add(list.get(i));
            }
        }
        return filteredList;
    }

    @Override
    public ReadingsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.readings_item, parent, false);
        return new ReadingsHolder(view);
    }

    @Override
    public void onBindViewHolder(ReadingsHolder holder, final int position) {

        // Even rows are grey and odd rows clear, whatever row the recycled view showed before.
        if(position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.adapter_background_grey));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.transparent));
        }

        holder.readingText.setText("#" + translateChipCode(String.valueOf(tagReads.get(position).getChipCode()), holder.itemView.getContext()));
        Log.e("READINGS", "DISCARDED: "+tagReads.get(position).getDiscarded());
        // A sync date that is null, empty or the literal text "null" counts as not synced and
        // shows the grey cloud-off icon; synced reads show the discard icon only when the
        // discarded value is exactly "true", else the green done icon.
        if (tagReads.get(position).getSyncDate() != null && !tagReads.get(position).getSyncDate().isEmpty() && !tagReads.get(position).getSyncDate().equals("null")) {
            if (tagReads.get(position).getDiscarded().equals("true")){
                holder.imageCloud.setImageDrawable(holder.itemView.getContext().getDrawable(R.drawable.ic_cloud_discard_black_24dp));
            }else{
                holder.imageCloud.setImageDrawable(holder.itemView.getContext().getDrawable(R.drawable.ic_cloud_done_green_24dp));
            }
        } else {
            holder.imageCloud.setImageDrawable(holder.itemView.getContext().getDrawable(R.drawable.ic_cloud_off_grey_24dp));
        }
        // The moment text is shown as stored, without reformatting.
        holder.textTime.setText(tagReads.get(position).getMoment());
    }

    // Maps a chip code to its bib number from the configured CSV, if any
    private String translateChipCode (String chipCode, Context context) {
        // The first bind that finds a CSV URI loads the map; later binds reuse it.
        if (listChips == null) {
            SharedPreferences prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            if (!prefs.getString("CSVUri", "").equals("")) {
                Uri uri = Uri.parse(prefs.getString("CSVUri", ""));
                CSVRead r = new CSVRead(context, uri);
                listChips = r.getDorsalChip();
            }
        }
        if (listChips != null) {
            for (Map.Entry<String, String> chip : listChips.entrySet()) {
                if (Objects.equals(chipCode, chip.getKey())) {
                    return chip.getValue();
                }
            }
        }
        return chipCode;
    }


    @Override
    public int getItemCount() {
        // Counts only reads that passed the filter.
        return tagReads.size();
    }
}
