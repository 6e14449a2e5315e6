/*
 * Shows the settings screen: user name, license state, app version, time zone and the chosen CSV
 * file. The presenter is created and started in onCreate and then supplies the displayed values.
 * It later calls back through IPreferencesActivity after a license is checked or a logout happens.
 * CSV choices are staged in a shared SharedPreferences editor and saved only when the user
 * accepts. Two child activities, the QR scanner and the document picker, report back through
 * onActivityResult. A background task copies the local database file to public storage.
 */
package zenvofen.projects.lectorrfid.ui.preferences.view;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.ui.login.view.LoginView;
import zenvofen.projects.lectorrfid.ui.preferences.presenter.IPreferencesActivityPresenter;
import zenvofen.projects.lectorrfid.ui.preferences.presenter.PreferencesActivityPresenter;
import zenvofen.projects.lectorrfid.ui.scanQR.view.ScanQRView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import mehdi.sakout.fancybuttons.FancyButton;

public class PreferenceActivity extends AppCompatActivity implements IPreferencesActivity {

    /**
     * Request codes that let onActivityResult tell the QR scan result apart from the CSV picker
     * result.
     */
    private static final int REQUEST_CODE_SCAN_QR = 25;
    private static final int REQUEST_CODE_LOAD_CSV = 53;
    private IPreferencesActivityPresenter presenter;
    private Repository repository;
    protected TextView textViewUsername;
    protected TextView textViewLicenseStatus;
    protected TextView textViewVersion;
    protected FancyButton accept;
    protected FancyButton btnBackup;
    protected FancyButton btnLoadCSV;
    protected FancyButton btnDelCSV;
    protected TextView fileName;
    protected TextView textViewLicenseName;
    protected TextView textViewTMZ;
    protected FrameLayout frameLayoutProgress;
    /**
     * Both fields are set in onCreate; deleteCSV and onActivityResult stage "CSVUri" in the
     * editor, and it is written out only by the commit in clickAccept.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        ButterKnife.bind(this);
        // Storage access is requested up front because AsyncBackup writes into the public
        // Documents folder.
        ActivityCompat.requestPermissions(PreferenceActivity.this, new
                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},
                1);
        // Only a tap released in the right quarter of the label counts, e.g. with a width of 400
        // px only x >= 300 logs out; returning true consumes every touch on it.
        textViewUsername.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    if (x >= 0.75f * textViewUsername.getWidth()) {
                        presenter.logOut();
                        moveToLoginView();
                    }
                }
                return true;
            }
        });
        // Uses the same right-quarter rule as the user name label, but opens the QR scanner to
        // renew the license.
        textViewLicenseName.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    if (x >= 0.75f * textViewLicenseName.getWidth()) {
                        Intent intent = new Intent(PreferenceActivity.this, ScanQRView.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN_QR);
                    }
                }
                return true;
            }
        });
        // The presenter must be started with the repository before any of the getters below are
        // read.
        presenter = new PreferencesActivityPresenter(PreferenceActivity.this, PreferenceActivity.this);
        repository = new RepositoryImpl(PreferenceActivity.this);
        presenter.start(repository);
        textViewLicenseStatus.setVisibility(presenter.isLicenseValid() ? View.GONE : View.VISIBLE);
        textViewLicenseName.setText(presenter.getLicenseName());
        textViewVersion.setText(presenter.getVersion());
        textViewTMZ.setText(presenter.getTimezone());
        textViewUsername.setText(presenter.getUsername());
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        editor = preferences.edit();
        // An empty string marks that no CSV was chosen, so the lookup in loadFileName is skipped.
        if (!preferences.getString("CSVUri", "").equals("")) {
            loadFileName();
        }
    }

    private void loadFileName() {
        fileName.setText(getFileNameFromUri(Uri.parse(preferences.getString("CSVUri",""))));
    }

    protected void clickCross() {
        finish();
    }


    /**
     * The commit must run before finishing so the CSV choice made on this screen is saved; the
     * power level is stored next and then sent back in the result.
     */
    void clickAccept() {
        editor.commit();
        presenter.setPowerLevelInPreferences();
        finishActivity();
    }

    protected void clickTextViewTMZ() {
        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }


    void backup() {
        new AsyncBackup().execute();
    }

    /**
     * The persistable grant flags let getFileNameFromUri take a lasting permission, so the stored
     * URI can still be read in later sessions.
     */
    void loadCSV() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/comma-separated-values");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent,"Choose the CSV"), REQUEST_CODE_LOAD_CSV);
    }

    /**
     * Clearing is only staged and is undone if the screen closes without accept.
     */
    void deleteCSV() {
        editor.putString("CSVUri","");
        fileName.setText("");
    }

    @Override public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Returns the presenter's power level under "power" with RESULT_OK to the activity that opened
     * this screen.
     */
    @Override public void finishActivity() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("power", presenter.getPowerLevel());
        PreferenceActivity.this.setResult(RESULT_OK, returnIntent);
        PreferenceActivity.this.finish();
    }

    /**
     * CLEAR_TOP brings back an existing login screen instead of stacking a new one; the caller
     * also gets "logout" = true.
     */
    @Override public void moveToLoginView() {
        Intent intent = new Intent(getApplicationContext(), LoginView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("logout", true);
        PreferenceActivity.this.setResult(RESULT_OK, returnIntent);
        PreferenceActivity.this.finish();
    }

    /**
     * Resolves a display name for the stored document URI, re-taking the persistable grant each
     * time so the grant stays held.
     */
    private String getFileNameFromUri(Uri uri)
    {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DISPLAY_NAME };
        ContentResolver cr = getContentResolver();
        try
        {
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        catch (SecurityException e)
        {
            // When the grant is refused (for example the file was removed), the user is warned and
            // the raw stored URI string is shown instead of a name.
            Toast.makeText(this, getResources().getString(R.string.csvNotFound), Toast.LENGTH_SHORT).show();
            return preferences.getString("CSVUri","");
        }
        Cursor cursor = cr.query(uri, proj, null, null, null);
        try
        {
            // If the provider returns no row, the full URI text is used as the name.
            if(cursor != null && cursor.moveToFirst())
            {
                result = cursor.getString(0);
            }
            else
            {
                result = uri.toString();
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The picked URI is both shown and staged under "CSVUri"; it is persisted only if the user
        // then accepts.
        if (requestCode == REQUEST_CODE_LOAD_CSV && resultCode == RESULT_OK &&
                intent.getData().getPath()!=null) {
            Uri path = intent.getData();
            getContentResolver().takePersistableUriPermission(path, Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fileName.setText(getFileNameFromUri(path));
            editor.putString("CSVUri",path.toString());
        }
        if (requestCode == REQUEST_CODE_SCAN_QR) {
            if (resultCode == RESULT_OK) {
                // A missing version extra counts as version 1; versions other than 1 and 2 are
                // ignored, leaving the license unchanged.
                int versionCode = intent.getIntExtra(ScanQRView.EXTRA_QR_VERSION, 1);
                if (versionCode == 1) {
                    identifyWithQRFields(intent.getStringExtra(ScanQRView.EXTRA_QR_TEXT));
                } else if (versionCode == 2) {
                    identify(intent.getStringExtra(ScanQRView.EXTRA_QR_TEXT));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Posted to the UI thread so the presenter may call it from any thread; views are touched only
     * while the activity is still alive.
     */
    @Override public void showErrorIdentity() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (!PreferenceActivity.this.isDestroyed() && !PreferenceActivity.this.isFinishing()) {
                    TransitionManager.beginDelayedTransition(frameLayoutProgress);
                    frameLayoutProgress.setVisibility(View.GONE);
                    Toast.makeText(PreferenceActivity.this, R.string.error_ts_register, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void identify(String licenseUUID) {
        TransitionManager.beginDelayedTransition(frameLayoutProgress);
        frameLayoutProgress.setVisibility(View.VISIBLE);
        presenter.identify(licenseUUID);
    }

    /**
     * Expects at least three ';'-separated fields, e.g. "a;b;c" calls identify("a","b","c"), while
     * "a;b" hides the spinner again through showErrorIdentity; fields past the third are ignored.
     */
    private void identifyWithQRFields(String qrText) {
        TransitionManager.beginDelayedTransition(frameLayoutProgress);
        frameLayoutProgress.setVisibility(View.VISIBLE);
        String[] data = qrText.split(";");
        if (data.length < 3) {
            showErrorIdentity();
            return;
        }
        presenter.identify(data[0], data[1], data[2]);
    }

    /**
     * Changes views directly, so the presenter must call it on the UI thread; it refreshes the
     * same license views that onCreate fills.
     */
    @Override public void licenseRenewed() {
        frameLayoutProgress.setVisibility(View.GONE);
        textViewLicenseStatus.setVisibility(presenter.isLicenseValid() ? View.GONE : View.VISIBLE);
        textViewLicenseName.setText(presenter.getLicenseName());
    }

    /**
     * Shows the progress overlay, copies the database file on a worker thread, then reports the
     * outcome with a toast.
     */
    private class AsyncBackup extends AsyncTask<Void, Void, Boolean> {

        @Override protected void onPreExecute() {
            TransitionManager.beginDelayedTransition(frameLayoutProgress);
            frameLayoutProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override protected Boolean doInBackground(Void... voids) {
                File sd = Environment.getDataDirectory();
                // Path to this app's database file below the system data directory, named by
                // SQLiteImpl.DATABASE_NAME.
                File data = new File(sd, "/data/zenvofen.projects.lectorrfid/databases/" + SQLiteImpl.DATABASE_NAME);
                File backupDB = new File(Environment.getExternalStoragePublicDirectory("Documents").getAbsolutePath() + "/RFIDCSVs", "backup.db");
                try {
                    // The result of mkdirs is not checked; if the folder cannot be made, opening
                    // the output stream fails and the task returns false.
                    new File(Environment.getExternalStoragePublicDirectory("Documents").getAbsolutePath() + "/RFIDCSVs").mkdirs();
                    // Both channels are closed whether the copy succeeds or fails.
                    try (FileChannel src = new FileInputStream(data).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Copies src.size() bytes from position 0; FileOutputStream truncates any
                        // earlier backup.db first, so each run replaces the previous backup.
                        dst.transferFrom(src, 0, src.size());
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
        }

        @Override protected void onPostExecute(Boolean ok) {
            // The activity may have closed while the copy ran, so the toast and overlay change are
            // skipped in that case.
            if (!(PreferenceActivity.this.isFinishing() || PreferenceActivity.this.isDestroyed())) {
                if (ok) {
                    Toast.makeText(PreferenceActivity.this, "DB Exported!", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(PreferenceActivity.this, "DB NOT Exported!", Toast.LENGTH_LONG).show();
                }
                TransitionManager.beginDelayedTransition(frameLayoutProgress);
                frameLayoutProgress.setVisibility(View.GONE);
            }
            super.onPostExecute(ok);
        }
    }

}
