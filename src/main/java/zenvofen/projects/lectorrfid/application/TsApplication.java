/*
 * Application object that keeps the single AsciiCommander in a static field shared by all
 * activities and starts the TsCloud service when the process is created. On termination it closes
 * the SQLite handle of a newly built repository and prints any error.
 */
package zenvofen.projects.lectorrfid.application;

import android.app.Application;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import zenvofen.projects.lectorrfid.domain.data.RepositoryImpl;
import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;

public class TsApplication extends Application
{
    private static AsciiCommander commander;

    public AsciiCommander getCommander(){
        return commander;
    }

    public void setCommander(AsciiCommander commander){
        TsApplication.commander = commander;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //Init services
        TsCloudService.startService(this);

    }

    @Override
    public void onTerminate() {

        try {
            new RepositoryImpl(this).getSQLite().close();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        super.onTerminate();
    }


}
