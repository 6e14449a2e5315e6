/*
 * Activity where the user enters a license key or scans a QR code to register before login. Key
 * entry and the version-2 QR path both go through identifyClick, which shows a shared
 * non-cancelable progress dialog and hands the text to the presenter; version-1 QR text is split
 * into name, id and date and passed to the presenter's three-field identify. The presenter answers
 * by calling moveNext or one of the two error methods, each of which dismisses the dialog first.
 */
package zenvofen.projects.lectorrfid.ui.identify.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;

import butterknife.ButterKnife;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.ui.identify.presenter.IdentifyPresenter;
import zenvofen.projects.lectorrfid.ui.login.view.LoginView;
import zenvofen.projects.lectorrfid.ui.scanQR.view.ScanQRView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IdentifyView extends AppCompatActivity {

    /**
     * Filled in by the ButterKnife binding in onCreate; it is package-private so the binding can
     * assign it.
     */
    EditText editTextLicense;
    private IdentifyPresenter presenter;
    private ProgressDialog loading;
    private Repository repository;

    /**
     * Matched in onActivityResult to recognise results coming back from the scan screen.
     */
    private static final int REQUEST_CODE_SCAN_QR = 837;
    private boolean fromQR = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);
        ButterKnife.bind(this);

        // The presenter receives this same repository, so view and presenter write to one
        // preferences store.
        repository = new RepositoryImpl(this);
        presenter = new IdentifyPresenter(this, repository);
    }

    private void mock() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd G HH:mm:ss z");
        String currentDateTimeString = sdf.format(new Date());
        repository.getSharedpreferences().setStringValue("tsName", "TSPExampleClub01");
        repository.getSharedpreferences().setStringValue("tsId", "00000000-0000-0000-0000-000000000001");
        repository.getSharedpreferences().setStringValue("tsDate",currentDateTimeString);
        repository.getSharedpreferences().setBooleanValue("tsConflict", false);
        moveNext();
    }

    void identifyClick() {
        // The dialog is built once and reused by later attempts; identifyWithQRFields applies the
        // same lazy setup.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage(getString(R.string.identify_doing));
            loading.setCancelable(false);
        }
        loading.show();
        presenter.identify(editTextLicense.getText().toString());
    }

    void scanClick() {
        fromQR = false;
        Intent intent = new Intent(this, ScanQRView.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN_QR);
    }

    /**
     * Move to Login view
     */
    public void moveNext() {
        // The null check covers paths where this is reached without any progress dialog having
        // been built.
        if (loading != null) loading.dismiss();
        startActivity(new Intent(this, LoginView.class));
        // Finishing removes the identify screen, so going back from login does not return here.
        finish();
    }

    /**
     * Show invalid fields error
     */
    public void showErrorFields() {
        if (loading != null) loading.dismiss();
        new AlertDialog.Builder(this)
                .setTitle(R.string.identify_error_title)
                .setMessage(R.string.error_in_login_fields)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    public void showErrorIdentify() {
        if (loading != null) loading.dismiss();
        new AlertDialog.Builder(this)
                .setTitle(R.string.identify_error_title)
                .setMessage(R.string.identify_error_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
        // Clears the key field so the next attempt starts empty; field errors leave the typed text
        // in place.
        editTextLicense.setText("");
    }


    /**
     * Activity result listener
     * If result is from scan QR version 1, identify with the name, id and date it contains
     * If result is from scan QR version 2, complete form and automatically identify
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN_QR) {
            if (resultCode == RESULT_OK) {
                fromQR = true;
                // A result without a version extra is handled as version 1; any version other than
                // 1 or 2 is ignored.
                int version = data.getIntExtra(ScanQRView.EXTRA_QR_VERSION, 1);
                if (version == 1) {
                    identifyWithQRFields(data.getStringExtra(ScanQRView.EXTRA_QR_TEXT));
                } else if (version == 2) {
                    editTextLicense.setText(data.getStringExtra(ScanQRView.EXTRA_QR_TEXT));
                    identifyClick();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void identifyWithQRFields(String qr_text) {
        // String.split drops trailing empty pieces, so "a;b;" gives two fields and is rejected
        // here, while "a;;c" gives three and is rejected later by the presenter for the empty id.
        String[] splited = qr_text.split(";");
        Log.e("IdentifyView", "StringExtra fields: " + splited.length);

        if (splited.length < 3) {
            showErrorFields();
        } else {
            if (loading == null) {
                loading = new ProgressDialog(this);
                loading.setMessage(getString(R.string.identify_doing));
                loading.setCancelable(false);
            }
            loading.show();
            // Pieces after the third are ignored.
            presenter.identify(splited[0], splited[1], splited[2]);
        }
    }
}
