/*
 * Writes race reads as semicolon-separated files, using a single quote as quote character, in a
 * folder under the shared Documents directory, naming each file from a registro and system pair.
 * writeCSV and createCSVToMail each write a whole file in one call. For streaming, createWriteCSV
 * or continueWriteCSV opens the shared writer field, addDorsal appends rows to it, and closeWriter
 * ends it. The file name chosen for a pair is kept in shared preferences under
 * "pathCSV"+registro+system, so later continueWriteCSV and getRowsCSV calls find the same file.
 * absolutePathCSV holds the path of the last file opened.
 */
package zenvofen.projects.lectorrfid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.opencsv.CSVWriter;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.model.CardDorsal;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class CSVBuilder {

    /**
     * Folder name under the public Documents directory that holds every file this class writes.
     */
    private static final String nameDirectory = "RFIDCSVs";
    private Context context;
    private SharedPreferences sharedPreferences;
    private String fileName;
    private String absolutePathCSV;
    /**
     * Shared by the open methods, addDorsal and closeWriter; each open method sets it to null
     * first, so a failed open leaves null rather than the previous writer.
     */
    CSVWriter writer;

    public CSVBuilder(String fileName, Context context) {
        this.fileName = fileName;
        this.context = context;
    }

    /**
     * Makes the folder and any missing parents when absent; if they can't be made, the later
     * FileWriter throws an IOException, which callers catch.
     */
    private File createDirectory() {

        File directoryRFID = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath(), nameDirectory);
        if (!directoryRFID.exists()) {
            directoryRFID.mkdirs();
        }

        return directoryRFID;
    }

    /**
     * The row count is committed under "registro_system" before the file is written, so it is
     * stored even if writing fails; e.g. 3 rows for "R1" and "S2" store "3" under "R1_S2" and
     * replace R1_S2.csv. Errors are only printed.
     */
    public void writeCSV(ArrayList<String[]> rows, String registro, String system) {


        sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.shared_pref_file),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(registro+"_"+system, String.valueOf(rows.size()));
        editor.commit();

        try {

            File directoryRFID = createDirectory();
            CSVWriter writer = new CSVWriter(new FileWriter(directoryRFID.getAbsoluteFile()+"/"+registro+"_"+system+".csv"), ';', '\'');
            absolutePathCSV = directoryRFID.getAbsoluteFile() + "/" + registro+"_"+system + ".csv";

            for (String[] row : rows) {
                // false quotes only the fields that need it instead of every field.
                writer.writeNext(row, false);
            }
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing registro_system.csv is kept: a new file with the current millisecond time in its
     * name is opened instead, e.g. R1_S2_<millis>.csv. Only the base name is checked for
     * existence.
     */
    public void createWriteCSV(String registro, String system) {
        writer = null;

        File directoryRFID = createDirectory();
        File file = new File(directoryRFID, registro+"_" + system + ".csv");

        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();

        if (file.exists()) {
            createCSVWithTime(registro, system, time, directoryRFID);
        } else {
            createCSVWithoutTime(registro, system, directoryRFID);
        }
    }

    /**
     * Reopens the file last recorded for the pair in append mode, so new rows follow the ones
     * already there. With no recorded name it falls back to registro_system.csv. Errors are
     * printed and leave writer null.
     */
    public void continueWriteCSV(String registro, String system){
        writer = null;

        sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.shared_pref_file),
                Context.MODE_PRIVATE);
        try {
            // The key joins registro and system with no separator, e.g. "pathCSVR1S2".
            String path = sharedPreferences.getString("pathCSV"+registro+system, registro+"_" + system + ".csv");
            File directoryRFID = createDirectory();
            writer = new CSVWriter(new FileWriter(directoryRFID.getAbsoluteFile() + "/" + path, true), ';', '\'');
            absolutePathCSV = directoryRFID.getAbsoluteFile() + "/" + path;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "<registro>_<system>_<id>.csv" from the given reads; opened in append mode, so
     * calling twice with the same id doubles the rows. Returns null when the file cannot be
     * written.
     */
    public File createCSVToMail(String registro, String system, long id, ArrayList<TagRead> dorsals){
        writer = null;
        try {

        String CSVName = registro+"_"+system +"_"+id+".csv";

        File directoryRFID = createDirectory();
            writer = new CSVWriter(new FileWriter(directoryRFID.getAbsoluteFile()+"/"+CSVName, true), ';', '\'');
            absolutePathCSV = directoryRFID.getAbsoluteFile() + "/" + CSVName;

        for(int i = 0; i < dorsals.size(); i++)
        {
            // Each read becomes a CardDorsal with a '#' before its chip code, and the line printed
            // for the system is split on '#' into the row's columns.
            CardDorsal dorsal = new CardDorsal("#"+dorsals.get(i).getChipCode(), dorsals.get(i).getMoment());
            String codeDorsal = dorsal.printWithMoment(system);
            addDorsal(codeDorsal.split("#"));
        }
        // Closed inside the try, so an IOException from the earlier writes returns null before the
        // File is built.
        closeWriter();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return new File(absolutePathCSV);
    }

    /**
     * The timed name goes to preferences before the file is opened, so continueWriteCSV targets it
     * even if the open then fails.
     */
    private void createCSVWithTime(String registro, String system, long time, File directoryRFID) {
        sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.shared_pref_file),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pathCSV"+registro+system, registro+"_" + system + "_" + time + ".csv");
        editor.commit();
        try {
            writer = new CSVWriter(new FileWriter(directoryRFID.getAbsoluteFile()
                    + "/" + registro+"_" + system + "_" + time + ".csv"), ';', '\'');
            absolutePathCSV = directoryRFID.getAbsoluteFile() + "/" + registro+"_" + system + "_" + time + ".csv";

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the plain name, so a later continueWriteCSV moves from any earlier timed file back
     * to this one.
     */
    private void createCSVWithoutTime(String raceCode, String deviceCode, File directoryRFID) {
        sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.shared_pref_file),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pathCSV"+raceCode+deviceCode, raceCode+"_" + deviceCode + ".csv");
        editor.commit();
        try {
            writer = new CSVWriter(new FileWriter(directoryRFID.getAbsoluteFile() + "/" + raceCode+"_" + deviceCode + ".csv"), ';', '\'');
            absolutePathCSV = directoryRFID.getAbsoluteFile() + "/" + raceCode+"_" + deviceCode + ".csv";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a writer opened by createWriteCSV or continueWriteCSV; with none open it throws
     * NullPointerException.
     */
    public void addDorsal(String[] dorsal) {
        writer.writeNext(dorsal, false);
    }

    /**
     * Catches every exception, so closing when no writer was opened only prints the
     * NullPointerException.
     */
    public void closeWriter() {
        try {
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAbsolutePathCSV() {
        return absolutePathCSV;
    }

    /**
     * Counts the '\n' bytes of the file recorded for the pair. A missing file throws
     * FileNotFoundException to the caller before the try is entered.
     */
    public int getRowsCSV(String registro, String system) throws IOException {

        int count = 0;
        sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.shared_pref_file),
                Context.MODE_PRIVATE);
        String path = sharedPreferences.getString("pathCSV"+registro+system, registro+"_" + system + ".csv");
        // Only a stored empty string reaches here; an absent key yields the default name.
        if(path.isEmpty()){
            return count;
        }else {
            File directoryRFID = createDirectory();
            InputStream is = new BufferedInputStream(new FileInputStream(directoryRFID.getAbsoluteFile() + "/" + path));
            try {
                byte[] c = new byte[1024];
                boolean empty = true;
                int readChars = 0;
                while ((readChars = is.read(c)) != -1) {
                    empty = false;
                    for (int i = 0; i < readChars; ++i) {
                        if (c[i] == '\n') {
                            ++count;
                        }
                    }
                }
                // A non-empty file with no newline counts as one row; e.g. "a\nb\n" gives 2,
                // "a\nb" gives 1, and an empty file gives 0.
                return (count == 0 && !empty) ? 1 : count;
            } finally {
                // Runs whether reading succeeds or throws, so the stream is released either way.
                is.close();
            }
        }
    }
}
