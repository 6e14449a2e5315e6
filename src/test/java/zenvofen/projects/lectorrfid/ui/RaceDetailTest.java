/*
 * Robolectric tests cover the race detail screen and the readings list on a real SQLite database.
 * setUp fills the database with downloaded race "5001", which has three points and two filters:
 * one filter on enterprise 3000 with race code A1B20000, and one on enterprise 4000 alone. It also
 * stores user "1001" with session token "session-2". Reads are added through addRead with chosen
 * chip, point, EPC, sync date, session and discard flag. The tests check per-point counts, sync
 * icons driven by local broadcasts, the filters sheet, how starting a point waits for reads from
 * an earlier session, bibs taken from a chip CSV, the CSV export, and the state of recycled rows.
 */
package zenvofen.projects.lectorrfid.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.TestHost;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;
import zenvofen.projects.lectorrfid.ui.race.connectDevice.view.ConnectDeviceView;
import zenvofen.projects.lectorrfid.ui.race.raceDetail.view.RaceDetailsActivity;
import zenvofen.projects.lectorrfid.ui.race.readingsList.view.ReadingsListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenvofen.projects.lectorrfid.TestHost.click;
import static zenvofen.projects.lectorrfid.TestHost.dialogMessage;
import static zenvofen.projects.lectorrfid.TestHost.prefs;
import static zenvofen.projects.lectorrfid.TestHost.rows;
import static zenvofen.projects.lectorrfid.TestHost.snackbarText;
import static zenvofen.projects.lectorrfid.TestHost.text;

@RunWith(RobolectricTestRunner.class)
public class RaceDetailTest {

    /** EPCs: enterprise in characters 0-3, race code in 8-15, dorsal in the last eight. */
    private static final String EPC_RACE_FILTER = "3000FFFFA1B2000000000101";
    /**
     * Matches only the enterprise-only filter, since 99999999 is not a listed race code; chip 202.
     */
    private static final String EPC_ENTERPRISE_FILTER = "4000FFFF9999999900000202";
    /**
     * Enterprise 5000 matches neither filter; chip 303.
     */
    private static final String EPC_OTHER = "5000FFFF0000000000000303";

    private Application app;
    private SQLiteImpl sqlite;
    private Race downloaded;

    @Before
    public void setUp() {
        TestHost.shareableStorage();
        app = RuntimeEnvironment.getApplication();
        sqlite = new SQLiteImpl(app);
        // Points are separated by "__,__", and the filters are a JSON array; the second entry has
        // no race code or names.
        sqlite.addRace("5001", "Media Maratón", "2026-03-15", "Valladolid", "España", "img", "false",
                "Salida__,__Km 10__,__Meta", "Europe/Madrid",
                "[{\"enterprise\":\"3000\",\"enterprise_name\":\"Crono Norte\",\"race\":\"A1B20000\",\"race_name\":\"Media\"},"
                        + "{\"enterprise\":\"4000\",\"enterprise_name\":\"\",\"race\":\"\",\"race_name\":\"\"}]");
        // Read back from the database, so the Race object is the one the app itself loads.
        downloaded = sqlite.getRace("5001");
        prefs().edit().putString("userId", "1001").putString("tsToken", "session-2").commit();
    }

    @After
    public void tearDown() {
        sqlite.close();
    }

    private void addRead(int chip, String point, String epc, String syncDate, String session, String discarded) {
        // The time shown is "10:00:0" plus the chip's last digit, for example chip 101 gives
        // "10:00:01"; a null syncDate means not yet sent, and discarded is "true" or "".
        sqlite.addTagRace(new String[]{String.valueOf(chip), "10:00:0" + chip % 10, point}, "2026-03-15T09:00:00Z",
                chip, "5001", syncDate, epc, session, "1001", discarded);
    }

    private RaceDetailsActivity open(Race race) {
        // The race travels to the screen as the "RaceIntent" extra.
        Intent intent = new Intent(app, RaceDetailsActivity.class).putExtra("RaceIntent", race);
        return Robolectric.buildActivity(RaceDetailsActivity.class, intent).setup().get();
    }

    private List<View> splitRows(RaceDetailsActivity detail) {
        return rows((RecyclerView) detail.findViewById(R.id.listViewSplits));
    }

    @Test
    public void theDetailCountsReadsPerPointAndFollowsTheSync() throws Exception {
        // Two reads at Meta and one at Km 10, all unsent and in the current session.
        addRead(101, "Meta", EPC_RACE_FILTER, null, "session-2", "");
        addRead(202, "Meta", EPC_ENTERPRISE_FILTER, null, "session-2", "");
        addRead(303, "Km 10", EPC_OTHER, null, "session-2", "");
        RaceDetailsActivity detail = open(downloaded);

        assertEquals("Media Maratón", text(detail.getWindow().getDecorView(), R.id.textHeader));
        // The indicator counts the race's two filters.
        assertEquals("2", text(detail.getWindow().getDecorView(), R.id.filters_count_indicator));
        List<View> rows = splitRows(detail);
        assertEquals(3, rows.size());
        assertEquals("Salida", text(rows.get(0), R.id.textSplit));
        assertEquals(app.getString(R.string.readings) + " 0", text(rows.get(0), R.id.textTagRead));
        // A point with no reads hides its link to the readings.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.linearLayoutSeeReadings).getVisibility());
        // Both Meta reads are counted, including the one matched only by enterprise.
        assertEquals(app.getString(R.string.readings) + " 2", text(rows.get(2), R.id.textTagRead));
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.linearLayoutSeeReadings).getVisibility());
        // Opening the detail starts the sync service.
        assertEquals(TsCloudService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ImageView sync = rows.get(0).findViewById(R.id.imageViewSync);
        broadcastSync(detail, TsCloudService.SYNCING_STATUS_START);
        // The rows are fetched again after each broadcast because the adapter may rebind them.
        assertNotNull(((ImageView) splitRows(detail).get(0).findViewById(R.id.imageViewSync)).getAnimation());
        broadcastSync(detail, TsCloudService.SYNCING_STATUS_ERROR);
        sync = splitRows(detail).get(0).findViewById(R.id.imageViewSync);
        assertNull(sync.getAnimation());
        // An error stops the animation and shows the error icon; the end status brings back the
        // normal icon.
        assertEquals(R.drawable.ic_sync_error_black_24dp, shadowOf(sync.getDrawable()).getCreatedFromResId());
        broadcastSync(detail, TsCloudService.SYNCING_STATUS_ENDED);
        sync = splitRows(detail).get(0).findViewById(R.id.imageViewSync);
        assertEquals(R.drawable.ic_sync_black_24dp, shadowOf(sync.getDrawable()).getCreatedFromResId());

        click(detail, R.id.backButton);
        // The back button finishes the screen.
        assertTrue(detail.isFinishing());
    }

    /**
     * Sends the status as a local broadcast, then idles the main looper so the receiver and the
     * row rebinds run before the caller's assertions.
     */
    private void broadcastSync(RaceDetailsActivity detail, int status) {
        LocalBroadcastManager.getInstance(detail).sendBroadcast(new Intent(TsCloudService.STATE_CHANGE_SYNCING)
                .putExtra(TsCloudService.EXTRA_CHANGE_SYNCING, status));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRaceCreatedOnThePhoneOpensWithNoFiltersAndARaceWithoutPointsSaysSo() throws Exception {
        // A race made on the phone has an empty filter string and the single point Meta.
        sqlite.addRace("A", "Cross escolar", "1-3-2026", "Valencia", "España", "image", "true", "Meta", "Europe/Madrid", "");
        // Opens the first race returned by getAllCreatedRaces.
        RaceDetailsActivity detail = open(sqlite.getAllCreatedRaces().get(0));
        assertEquals("0", text(detail.getWindow().getDecorView(), R.id.filters_count_indicator));
        assertEquals("Meta", text(splitRows(detail).get(0), R.id.textSplit));
        assertEquals(View.GONE, detail.findViewById(R.id.textViewEmpty).getVisibility());

        click(detail, R.id.filters_btn);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        // With no filters, each list holds one placeholder item.
        assertEquals(app.getString(R.string.filtersEmpty), ((ListView) sheet.findViewById(R.id.listFiltersRace)).getAdapter().getItem(0));
        assertEquals(app.getString(R.string.filtersEmpty), ((ListView) sheet.findViewById(R.id.listFiltersEnterprise)).getAdapter().getItem(0));

        Race noPoints = sqlite.getRace("5001");
        // The points are emptied only on the in-memory Race; the empty message then shows.
        noPoints.setPoints(new String[0]);
        assertEquals(View.VISIBLE, open(noPoints).findViewById(R.id.textViewEmpty).getVisibility());
    }

    @Test
    public void theFiltersSheetListsRaceAndEnterpriseFilters() throws Exception {
        RaceDetailsActivity detail = open(downloaded);
        click(detail, R.id.filters_btn);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView races = sheet.findViewById(R.id.listFiltersRace);
        ListView enterprises = sheet.findViewById(R.id.listFiltersEnterprise);
        // Only the entry that has a race code is listed as a race filter.
        assertEquals(1, races.getAdapter().getCount());
        // A race filter reads "· race_name (enterprise_name)"; an enterprise filter with no name
        // shows its code instead.
        assertEquals("· Media (Crono Norte)", races.getAdapter().getItem(0));
        assertEquals("· 4000", enterprises.getAdapter().getItem(0));
        sheet.findViewById(R.id.btnDialogClose).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void startingAPointWaitsForTheEarlierSessionsReads() throws Exception {
        // One unsent read from session-1, while the stored token is session-2.
        addRead(101, "Meta", EPC_RACE_FILTER, null, "session-1", "");
        RaceDetailsActivity detail = open(downloaded);
        splitRows(detail).get(2).performClick();
        ShadowLooper.idleMainLooper();
        // The Meta row refuses to start while that earlier-session read is unsent: it shows a
        // warning and no dialog.
        assertEquals(app.getString(R.string.syncWarning), snackbarText(detail));
        assertNull(dialogMessage());

        // Giving the read a sync date marks it as sent, which lifts the block.
        sqlite.updateTagRead(new TagRead(101, "2026-03-15T09:00:00Z", "10:00:01", 101, "5001", "Meta",
                "2026-03-15 09:05:00.000", EPC_RACE_FILTER, "session-1", "1001", ""));
        splitRows(detail).get(2).performClick();
        // Now the reader prompt appears, and its positive button opens the device connection
        // screen.
        assertEquals(app.getString(R.string.turnOnReader), dialogMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent connect = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConnectDeviceView.class.getName(), connect.getComponent().getClassName());
        assertEquals("Media Maratón", connect.getStringExtra("nameIntent"));
        assertEquals("5001", connect.getStringExtra("idIntent"));
        assertEquals("Meta", connect.getStringExtra("split"));
        // The filters are passed on as a string that contains the race code.
        assertTrue(connect.getStringExtra("raceFilters").contains("A1B20000"));
        // Leaving for the reader finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theReadingsListShowsFilteredReadsWithBibsAndSendsThemAsCsv() throws Exception {
        // Chip 101 is sent, chip 202 has one sent and discarded read plus one unsent read, and
        // chip 303 matches no filter.
        addRead(101, "Meta", EPC_RACE_FILTER, "2026-03-15 09:05:00.000", "session-2", "");
        addRead(202, "Meta", EPC_ENTERPRISE_FILTER, "2026-03-15 09:05:00.000", "session-2", "true");
        addRead(202, "Meta", EPC_ENTERPRISE_FILTER, null, "session-2", "");
        addRead(303, "Meta", EPC_OTHER, null, "session-2", "");
        Uri chips = Uri.parse("content://documents/chips.csv");
        File chipsFile = File.createTempFile("chips", ".csv");
        // The chip list maps chip 101 to bib 17; the line for 999 matches no read.
        Files.write(chipsFile.toPath(), "101,17\n999,5\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(app.getContentResolver()).registerInputStream(chips, new ParcelFileDescriptor.AutoCloseInputStream(
                ParcelFileDescriptor.open(chipsFile, ParcelFileDescriptor.MODE_READ_ONLY)));
        // The CSV is found through the CSVUri key in the "preferences" file.
        app.getSharedPreferences("preferences", 0).edit().putString("CSVUri", chips.toString()).commit();

        RaceDetailsActivity detail = open(downloaded);
        View seeReadings = splitRows(detail).get(2).findViewById(R.id.linearLayoutSeeReadings);
        // The link must be visible and laid out before it is clicked.
        assertTrue(seeReadings.isShown() && seeReadings.getWidth() > 0);
        seeReadings.performClick();
        Intent toReadings = shadowOf(app).getNextStartedActivity();
        // Skips any other activity started on the application before the readings list.
        while (!ReadingsListActivity.class.getName().equals(toReadings.getComponent().getClassName())) {
            toReadings = shadowOf(app).getNextStartedActivity();
        }
        ReadingsListActivity readings = Robolectric.buildActivity(ReadingsListActivity.class, toReadings).setup().get();

        assertEquals(app.getString(R.string.readings) + " Meta", String.valueOf(readings.getSupportActionBar().getTitle()));
        // Chip 303 is left out by the filters, giving 3 reads in total and 2 unique chips (101 and
        // 202).
        assertEquals(app.getString(R.string.readings_total, "3"), text(readings.getWindow().getDecorView(), R.id.textViewTotal));
        assertEquals(app.getString(R.string.readings_unique, "2"), text(readings.getWindow().getDecorView(), R.id.textViewUnique));
        List<View> rows = rows((RecyclerView) readings.findViewById(R.id.readingsRecycler));
        assertEquals(3, rows.size());
        // Chip 101 shows its bib from the CSV; chip 202 is not in the CSV and shows its chip
        // number.
        assertEquals("#17", text(rows.get(0), R.id.readingText));
        assertEquals("#202", text(rows.get(1), R.id.readingText));
        // Icons follow the read's state: sent, discarded, then not yet sent.
        assertEquals(R.drawable.ic_cloud_done_green_24dp, cloudIcon(rows.get(0)));
        assertEquals(R.drawable.ic_cloud_discard_black_24dp, cloudIcon(rows.get(1)));
        assertEquals(R.drawable.ic_cloud_off_grey_24dp, cloudIcon(rows.get(2)));

        // Sending writes a CSV under Documents/RFIDCSVs and shares it through the app's content
        // provider authority inside a chooser.
        readings.onOptionsItemSelected(new RoboMenuItem(R.id.item_send_email));
        Intent chooser = shadowOf(readings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("zenvofen.projects.lectorrfid.domain.provider", shared.getAuthority());
        File csv = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS),
                "RFIDCSVs/" + shared.getLastPathSegment());
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(4, lines.size());
        // Fields are separated by semicolons: chip, time, point.
        assertTrue(lines.get(0).startsWith("101;10:00:01;Meta"));

        // When the CSV cannot be written, nothing is offered for sending and the wait ends.
        File folder = csv.getParentFile();
        // Replacing the folder with a plain file of the same name makes the CSV write fail.
        assertTrue(folder.renameTo(new File(folder.getParentFile(), "sent")) && folder.createNewFile());
        readings.onOptionsItemSelected(new RoboMenuItem(R.id.item_send_email));
        assertNull(shadowOf(readings).getNextStartedActivity());
        // After the failure no chooser is started and the progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        readings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The home button finishes the readings list.
        assertTrue(readings.isFinishing());
    }

    @Test
    public void rowsReusedWhileScrollingShowTheirOwnRestartAndBackground() throws Exception {
        // Builds twelve points, P0 to P11, and adds eleven reads at P11 for chips 1 to 11.
        StringBuilder points = new StringBuilder("P0");
        for (int i = 1; i < 12; i++) {
            points.append("__,__P").append(i);
            addRead(i, "P11", EPC_RACE_FILTER, null, "session-2", "");
        }
        // The Trail race has no filters ("[]").
        sqlite.addRace("5002", "Trail", "2026-04-01", "León", "España", "img", "false", points.toString(), "Europe/Madrid", "[]");
        // The key is the race name, the point and "finished", so the P11 row shows its restart
        // control.
        prefs().edit().putString("Trail_P11_finished", "TRUE").commit();
        RecyclerView splits = open(sqlite.getRace("5002")).findViewById(R.id.listViewSplits);
        // The first row, P0, is not finished and must keep the restart control hidden.
        assertEquals(View.GONE, splits.getChildAt(0).findViewById(R.id.linearRestart).getVisibility());
        // Scrolling far down makes the list reuse rows, so a stale restart state from another
        // position would show.
        splits.scrollBy(0, 5000);
        ShadowLooper.idleMainLooper();
        View last = splits.getLayoutManager().findViewByPosition(11);
        assertEquals(View.VISIBLE, last.findViewById(R.id.linearRestart).getVisibility());

        // The reads were stored under race "5001" by addRead, so the list asks for that id while
        // showing the name Trail.
        Intent toReadings = new Intent(app, ReadingsListActivity.class).putExtra("raceId", "5001").putExtra("splitName", "P11")
                .putExtra("raceName", "Trail").putExtra("raceFilters", "[]");
        RecyclerView readings = Robolectric.buildActivity(ReadingsListActivity.class, toReadings).setup().get().findViewById(R.id.readingsRecycler);
        readings.scrollBy(0, 5000);
        ShadowLooper.idleMainLooper();
        // Rows at even positions must be grey and rows at odd positions must have no background,
        // including rows that were reused after scrolling.
        int grey = app.getColor(R.color.adapter_background_grey);
        for (int i = 0; i < readings.getChildCount(); i++) {
            View row = readings.getChildAt(i);
            int color = row.getBackground() == null ? 0 : ((ColorDrawable) row.getBackground()).getColor();
            assertEquals(readings.getChildAdapterPosition(row) % 2 == 0 ? grey : 0, color);
        }
    }

    private int cloudIcon(View row) {
        // Returns the resource id the row's cloud drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.imageCloud)).getDrawable()).getCreatedFromResId();
    }
}
