/*
 * Preference screen fragment that fills itself from the prefs XML resource on creation.
 */
package zenvofen.projects.lectorrfid.ui.preferences;

import android.os.Bundle;

import zenvofen.projects.lectorrfid.R;

public class PreferenceFragment extends android.preference.PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }

}
