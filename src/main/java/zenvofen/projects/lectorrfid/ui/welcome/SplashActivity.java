/*
 * Shows a splash layout, opens the repository's SQLite store, and then routes the user onward
 * after a pause. onCreate posts checkDeviceCompatibility, which calls moveNext(true). moveNext
 * schedules a runnable on the shared handler that opens IdentifyView when no "tsName" string is
 * stored and LoginView otherwise, then finishes the splash. onDestroy clears that same handler, so
 * every delayed step must be posted on it.
 */
package zenvofen.projects.lectorrfid.ui.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import zenvofen.projects.lectorrfid.R;
import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.ui.identify.view.IdentifyView;
import zenvofen.projects.lectorrfid.ui.login.view.LoginView;

public class SplashActivity extends Activity
{

    /**
     * Delay in milliseconds given to postDelayed, so 2000 keeps the splash up for two seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    private Handler handler;
    private Repository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        repository = new RepositoryImpl(this);
        repository.getSQLite().open();

        handler = new Handler();
        // Posting defers the check until after onCreate has returned, instead of running it inside
        // onCreate.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                checkDeviceCompatibility();
            }
        });
    }

    private void moveNext(boolean hasToWait)
    {
        final Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent;
                if (isFirstRun())
                    intent = new Intent(getApplicationContext(), IdentifyView.class);
                else
                    intent = new Intent(getApplicationContext(), LoginView.class);

                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        };

        // With hasToWait false the runnable runs at once on the calling thread and skips the 2000
        // ms delay.
        if (hasToWait)
            handler.postDelayed(runnable, SPLASH_DISPLAY_LENGTH);
        else
            runnable.run();
    }

    /**
     * A splash closed before its delay ends opens no screen after it.
     */
    @Override
    protected void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean isFirstRun()
    {
        // The default "" makes a missing key count as a first run, the same as a stored empty
        // name.
        return repository.getSharedpreferences().getStringValue("tsName", "").equals("");
    }

    private void showNonCompatibleDevice()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so only the OK button closes it, and that button moves on
        // without the delay.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_alert_small);
        builder.setTitle(R.string.compatibility);
        builder.setMessage(R.string.compatibility_msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                moveNext(false);
            }
        });
        builder.show();
    }

    private void checkDeviceCompatibility()
    {
        moveNext(true);
    }
}
