/*
 * Writes each processed batch of tag reads to a CSV file for the race, on top of the SQLite save
 * and cloud sync done by the base class. Around each batch it reopens the CSV for the race name
 * and split, lets the base class store the batch, then appends one row per read and closes the
 * writer. The NTP offset is read once at construction and used to format every row.
 */
package zenvofen.projects.lectorrfid.services.bluetooth.presenter;

import android.content.Context;
import android.util.Log;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.model.CardDorsal;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.util.CSVBuilder;

public class AsyncAddDorsalAndTagRead extends AsyncAddTagRead {

    private final String raceName;
    private final String split;
    private final CSVBuilder csvBuilder;
    private final long ntpOffset;

    public AsyncAddDorsalAndTagRead(Repository repository, String raceID, String raceName, String split, Context context) {
        super(context, repository, raceID);
        this.raceName = raceName;
        this.split=split;
        csvBuilder = new CSVBuilder(raceName, context.getApplicationContext());
        ntpOffset=this.repository.getSharedpreferences().getNtpOffset();
    }

    @Override
    protected void startProcessingCardDorsal() {
        try {
            // The CSV is reopened before the base class clears and fills the batch. A failure here
            // is only printed, so the batch is still saved to SQLite.
            csvBuilder.continueWriteCSV(raceName, split);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.startProcessingCardDorsal();
    }

    @Override
    protected void endProcessingCardDorsal() {
        super.endProcessingCardDorsal();

        if(csvBuilder!=null)
        {
            for(TagRead tagRead:batchTags) {
                // The chip code gets a "#" prefix, as the presenter's CardDorsal does. The printed
                // row is split on "#" into the fields handed to the CSV.
                CardDorsal cardDorsal=new CardDorsal("#"+tagRead.getChipCode(),tagRead.getMoment());
                try {
                    csvBuilder.addDorsal(cardDorsal.print(split,ntpOffset).split("#"));
                } catch (Exception e) {
                    Log.e(AsyncAddDorsalAndTagRead.class.toString(),"Error adding dorsal to CSV");
                }
            }

            //Close writer
            try {
                csvBuilder.closeWriter();
            } catch (Exception e) {
                Log.e(AsyncAddDorsalAndTagRead.class.toString(),"Error closing dorsal to CSV");
            }
        }
    }
}
