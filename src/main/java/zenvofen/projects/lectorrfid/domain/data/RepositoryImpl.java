/*
 * Context-backed implementation of Repository. Preference and bundle repositories are built anew
 * on each call. getSQLite creates one SQLiteImpl on first use and returns it on every later call
 * to the same instance, while separate RepositoryImpl objects each get their own. finalize closes
 * that SQLite when the repository is collected.
 */
package zenvofen.projects.lectorrfid.domain.data;

import android.content.Context;
import android.util.Log;

import zenvofen.projects.lectorrfid.domain.data.bundle.BundleRepositoryImpl;
import zenvofen.projects.lectorrfid.domain.data.sharedpreferences.PreferencesRepository;
import zenvofen.projects.lectorrfid.domain.data.sharedpreferences.PreferencesRepositoryImpl;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLite;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLiteImpl;
import zenvofen.projects.lectorrfid.services.tscloud.TsCloudService;

/**
 * Each objectService talk To the interface Instead to the implementation
 */
public class RepositoryImpl implements Repository {

    Context context;

    /**
     * Null until the first getSQLite call; finalize only closes it if it was created.
     */
    SQLite instanceSQLite = null;

    /**
     * Constructor of RepositoryImpl class
     *
     * */
    public RepositoryImpl(Context ctx){
        context = ctx;
    }


    @Override
    public PreferencesRepository getSharedpreferences() {
        return new PreferencesRepositoryImpl(context);
    }

    @Override
    public SQLite getSQLite() {

        if(instanceSQLite==null){
            instanceSQLite = new SQLiteImpl(context);
        }

        //Reuse the same connection once opened
        return instanceSQLite;
    }

    @Override
    public BundleRepositoryImpl getBundle() {
        return new BundleRepositoryImpl(context);
    }

    @Override
    public void startTsCloudService() {
        TsCloudService.startService(context);
    }

    @Override
    protected void finalize() throws Throwable {

        //close connection at exit
        if(instanceSQLite!=null){
            try {
                instanceSQLite.close();
            }
            catch(Throwable t){
                // Close errors are logged rather than thrown, so the superclass finalize still
                // runs.
                Log.d(RepositoryImpl.class.toString(),"Error closing DB");
            }

        }

        super.finalize();
    }


}
