/*
 * Shows a list of tag reads as cards, each with a "#"-prefixed chip label and the read time turned
 * from a UTC timestamp into local HH:mm:ss. The adapter owns both date formats and passes them
 * into every holder's set call, while each holder loads and caches its own chip-to-bib map from
 * the CSV whose URI is kept in shared preferences. setList and setInverse replace state and force
 * a full rebind, and with inverse on the rows run from last to first.
 */
package zenvofen.projects.lectorrfid.ui.race.raceStart.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagReadList;
import zenvofen.projects.lectorrfid.util.CSVRead;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class TagReadListAdapter extends RecyclerView.Adapter<TagReadListAdapter.ViewHolder> {

    static public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mTime;

        /**
         * Filled on first translation; it stays null while no CSV URI is stored, so the
         * preferences are checked again on each later call.
         */
        Map<String, String> listChips = null;

        public ViewHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.line1);
            mTime = itemView.findViewById(R.id.line2);
        }

        /**
         * An unparseable moment blanks the time, so no stale text from a recycled view stays; a
         * moment ending in T10:15:30.000Z shows as 12:15:30 on a device in a UTC+2 zone.
         */
        public void set(TagRead tr, SimpleDateFormat sdfIn,  SimpleDateFormat sdfOut) {
            mTitle.setText("#" + translateChipCode(String.valueOf(tr.getChipCode()), itemView.getContext()));
            try {
                Date theDate = sdfIn.parse(tr.getUtcMoment());
                mTime.setText(sdfOut.format(theDate));
            } catch (ParseException e) {
                mTime.setText("");
            }
        }

        // Maps a chip code to its bib number from the configured CSV, if any
        private String translateChipCode (String chipCode, Context context) {
            // The cache lives in the holder, so each newly created holder reads the CSV once on
            // its first bind.
            if (listChips == null) {
                SharedPreferences prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
                if (!prefs.getString("CSVUri", "").equals("")) {
                    Uri uri = Uri.parse(prefs.getString("CSVUri", ""));
                    CSVRead r = new CSVRead(context, uri);
                    listChips = r.getDorsalChip();
                }
            }
            if (listChips != null) {
                // A linear scan compares keys as text, so the key must equal String.valueOf of the
                // chip code exactly; with no match the raw code is shown.
                for (Map.Entry<String, String> chip : listChips.entrySet()) {
                    if (Objects.equals(chipCode, chip.getKey())) {
                        return chip.getValue();
                    }
                }
            }
            return chipCode;
        }
    }

    private TagReadList list = new TagReadList();
    /**
     * The 'Z' is a literal in this pattern, so the zone is set to UTC in the constructor;
     * otherwise the stamp would be read as local time.
     */
    private SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
    private SimpleDateFormat sdfOut = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * When true, row 0 shows the last read in the list.
     */
    private boolean inverse = false;

    public TagReadListAdapter(TagReadList list) {
        super();
        this.list = list;
        sdfIn.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdfOut.setTimeZone(TimeZone.getDefault());
    }

    public void setList(TagReadList list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setInverse(boolean inverse) {
        this.inverse = inverse;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reversed index example: with 5 reads, position 0 binds index 4 and position 4 binds
        // index 0.
        holder.set( list.getTagReadList().get(inverse ? getItemCount()-position-1 : position) , sdfIn, sdfOut);
    }

    @Override
    public int getItemCount() {
        // A list whose inner read list is null shows no rows.
        return (list.getTagReadList() != null) ? list.getTagReadList().size() : 0;
    }
}
