/*
 * Schedules a one-shot job that starts TsCloudService when it runs. The job waits for the given
 * delay, may be delayed to at most twice that, and needs any network connection.
 */
package zenvofen.projects.lectorrfid.services.tscloud;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class TsCloudJobService extends JobService {

    public static void schedule(Context context, int delay) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            ComponentName serviceName = new ComponentName(context, TsCloudJobService.class);
            // Job ID 0 is fixed, so scheduling again replaces any pending job with that ID.
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceName);
            builder.setMinimumLatency(delay);
            // With a delay of 30000 ms, the job runs between 30 s and 60 s after scheduling.
            builder.setOverrideDeadline(delay * 2);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobScheduler.schedule(builder.build());
        }
    }

    public static void cancelSchedule(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // cancelAll cancels every job this app has scheduled, not just job 0.
            jobScheduler.cancelAll();
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Intent service = new Intent(getApplicationContext(), TsCloudService.class);
        getApplicationContext().startService(service);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the scheduler to reschedule the job if the system stops it early.
        return true;
    }
}
