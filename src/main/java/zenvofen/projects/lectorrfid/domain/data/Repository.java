/*
 * Interface through which callers reach the app's data stores: shared preferences, the SQLite
 * database and bundle storage, plus a way to start the TsCloud service.
 */
package zenvofen.projects.lectorrfid.domain.data;

import zenvofen.projects.lectorrfid.domain.data.bundle.BundleRepositoryImpl;
import zenvofen.projects.lectorrfid.domain.data.sharedpreferences.PreferencesRepository;
import zenvofen.projects.lectorrfid.domain.data.sqlLite.SQLite;

/**
 * Each objectService talk To the interface Instead to the implementation
 */

public interface Repository {

    PreferencesRepository getSharedpreferences();
    SQLite getSQLite();
    BundleRepositoryImpl getBundle();
    void startTsCloudService();



}
