/*
 * Reads a comma-separated file picked through a content Uri and maps its first column to its
 * second. readCSV first takes a persistable read and write grant on the Uri and then reads the
 * file as UTF-8 lines. When the grant or the open fails, it shows a toast; other read errors are
 * only logged. Every failure yields an empty list, which getDorsalChip turns into an empty map.
 */
package zenvofen.projects.lectorrfid.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import zenvofen.projects.lectorrfid.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSVRead {

    private Context context;
    private Uri raceCSV;

    public CSVRead(Context context, Uri raceCSV) {
        this.context = context;
        this.raceCSV = raceCSV;
    }

    private List<String[]> readCSV() {
        List<String[]> rows = new ArrayList<>();

        try {
            // takePersistableUriPermission throws SecurityException when the Uri carries no
            // persistable grant, which is reported like a missing file.
            context.getContentResolver().takePersistableUriPermission(raceCSV, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch(SecurityException ex){
            Toast.makeText(context,  context.getResources().getString(R.string.csvNotFound), Toast.LENGTH_SHORT).show();
            return Collections.emptyList();
        }

        // Both are closed when reading ends, whether it succeeds or fails.
        try (InputStream inputStream = context.getContentResolver().openInputStream(raceCSV);
             BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, Charset.forName("UTF-8")))) {

            String line;
            while ((line = reader.readLine()) != null) {
                // No quote handling: "a,\"b,c\"" gives three fields. Trailing empty fields are
                // dropped, so "7,," gives just ["7"].
                String[] row = line.split(",");
                rows.add(row);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context,  context.getResources().getString(R.string.csvNotFound), Toast.LENGTH_SHORT).show();
            return Collections.emptyList();
        } catch (IOException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }

        return rows;
    }

    /**
     * Every row is read as data, header included. Duplicate first-column values keep the later
     * row's value; e.g. "12,A" then "12,B" maps "12" to "B". A row with fewer than two fields,
     * such as a blank line, throws ArrayIndexOutOfBoundsException.
     */
    public Map<String, String> getDorsalChip(){
        List<String[]> rows = readCSV();
        Map<String, String> dorsalToChip = new HashMap<>();

        for(int i = 0; i < rows.size(); i++){
            dorsalToChip.put(rows.get(i)[0], rows.get(i)[1]);
        }
        return dorsalToChip;
    }


}
