/*
 * Loads the reads of one race split from the repository's SQLite store, hands them with the race
 * filter to the view's list, and reports the count of filtered reads and of distinct chips among
 * them. sendEmail writes the reads to a CSV and opens a chooser to send it as an attachment.
 * getVariables must run before sendEmail, since it sets the race name, split, CSV builder and read
 * list that sendEmail uses.
 */
package zenvofen.projects.lectorrfid.ui.race.readingsList.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.ui.race.readingsList.view.IReadingsListActivity;
import zenvofen.projects.lectorrfid.util.CSVBuilder;
import zenvofen.projects.lectorrfid.util.FilterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ReadingsListPresenter implements IReadingsListPresenter {

    IReadingsListActivity view;
    Context context;


    private String raceId;
    private String raceName;
    private String raceFilters;
    private String split;
    CSVBuilder csvBuilder;


    private ArrayList<TagRead> tagReadLists;
    private ArrayList<TagRead> tagReadListsAux;
    /**
     * Scratch set used only inside getVariables to count distinct chip codes; it is cleared
     * afterwards so a repeated call starts empty.
     */
    private Map<Integer, Boolean> uniqueList = new HashMap<>();

    public ReadingsListPresenter(IReadingsListActivity view, Context context) {
        this.view = view;
        this.context = context;
    }


    @Override
    public void getVariables(Repository repository) {
        raceId =  repository.getBundle().getStringValue("raceId");
        split =  repository.getBundle().getStringValue("splitName");
        raceName =   repository.getBundle().getStringValue("raceName");
        raceFilters = repository.getBundle().getStringValue("raceFilters");


        csvBuilder = new CSVBuilder(raceName, context);

        tagReadLists = repository.getSQLite().getTagsRead(raceId,split);
        // The view gets the unfiltered list together with the filter string.
        view.setRecycler(tagReadLists, raceFilters);

        // Example: filtered reads of chips 7, 7 and 9 report 3 reads and 2 unique chips.
        int uniqueChips = 0;
        tagReadListsAux = filterList(tagReadLists);
        for (TagRead x : tagReadListsAux) {
            if (!uniqueList.containsKey(x.getChipCode())) {
                uniqueChips++;
                uniqueList.put(x.getChipCode(), true);
            }
        }
        uniqueList.clear();
        view.fillReport(tagReadListsAux.size(), uniqueChips);
    }

    /**
     * Keeps reads whose EPC passes the race filter, in input order.
     */
    private ArrayList<TagRead> filterList(ArrayList<TagRead> list){
        ArrayList<TagRead> filteredList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (new FilterUtils().passFilterAux(raceFilters, String.valueOf(list.get(i).getEpc()))) {
                filteredList.add(list.get(i));
            }
        }
        return filteredList;
    }

    @Override
    public void sendEmail() {
        view.showDialog();
        // The unfiltered list is written, so the attachment also holds reads the filter hides from
        // the screen.
        File file = csvBuilder.createCSVToMail(raceName, split, Calendar.getInstance().getTimeInMillis(), tagReadLists);
        // A file that could not be written is not offered for sending.
        if (file == null) {
            view.hideDialog();
            return;
        }
        Uri path;
        // On API 24 and later a file URI handed to another app raises an exception, so a
        // FileProvider content URI is used, with the package name plus ".domain.provider" as
        // authority.
        if(Build.VERSION.SDK_INT > 23) {
            path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".domain.provider", file);
        } else {
            path = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("vnd.android.cursor.dir/email");
        String[] mailto = { "readings@mail.example" };
        // Lets the receiving mail app open the content URI of the attachment.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_EMAIL , mailto);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.send_email_tsp)+raceName);
        context.startActivity(Intent.createChooser(intent , context.getString(R.string.send_csv)));
    }
}
