package zenvofen.projects.lectorrfid.util;

import android.os.AsyncTask;
import android.os.SystemClock;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.ui.login.view.LoginView;

import java.util.Date;

public class GetNtpTimeClass extends AsyncTask<String, Integer, Long> {

    Repository repository;
    Date current;
    LoginView view;

    public GetNtpTimeClass(LoginView view, Repository repository){
        this.view = view;
        this.repository = repository;
    }

    @Override
    protected Long doInBackground(String... params) {
        final SntpClient client = new SntpClient();
        if (client.requestTime("0.europe.pool.ntp.org", 0)) {
            // Adds the time elapsed since the NTP reply to the server time, so the result stays
            // right however long the task waited.
            return client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();

        }else{
            // On failure the local clock is used, so the stored offset becomes about zero.
            return current != null ? current.getTime() : System.currentTimeMillis();
        }
    }

    @Override
    protected void onPostExecute(Long ntp) {

        // The offset is the server's time less the device's: positive when the device clock is
        // behind, so getDateNow adding ntpOffset to currentTimeMillis gives the server's time.
        long offset = ntp - System.currentTimeMillis();

        repository.getSharedpreferences().setNtpOffset(offset);

    }
}
