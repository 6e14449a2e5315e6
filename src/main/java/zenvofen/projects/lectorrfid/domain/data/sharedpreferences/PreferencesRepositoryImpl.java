/*
 * Keeps settings in one private SharedPreferences file whose name comes from a string resource.
 * Each setter writes one key and commits it at once, and each getter returns the caller's default
 * when the key is absent. The pointer is an int kept under "tsPointer". The NTP offset is saved as
 * text under "offset" and parsed back into a Long.
 */
package zenvofen.projects.lectorrfid.domain.data.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import zenvofen.projects.lectorrfid.R;

public class PreferencesRepositoryImpl implements PreferencesRepository {
    SharedPreferences preferences;

    public PreferencesRepositoryImpl(Context ctx) {
        preferences = ctx.getSharedPreferences(ctx.getString(R.string.shared_pref_file), Context.MODE_PRIVATE);
    }

    @Override
    public String getStringValue(String field, String defString) {
        return preferences.getString(field, defString);
    }

    @Override
    public Boolean getBooleanValue(String field, Boolean defBoolean) {
        return preferences.getBoolean(field, defBoolean);
    }

    @Override
    public Integer getIntegerValue(String field, Integer defInt) {
        // defInt is unboxed for getInt, so a null default throws NullPointerException. The same
        // holds for defBoolean.
        return preferences.getInt(field, defInt);
    }

    @Override
    public void setStringValue(String field, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(field,value);
        // commit() writes synchronously and returns whether it succeeded. Here that result is not
        // checked, so a failed write goes unnoticed.
        editor.commit();
    }

    @Override
    public void setIntValue(String field, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(field,value);
        editor.commit();
    }

    @Override
    public void setBooleanValue(String field, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(field,value);
        editor.commit();
    }

    @Override
    public void setTsPointer(int value) {
        setIntValue("tsPointer",value);
    }

    @Override
    public Integer getTsPointer() {
        // Before any pointer has been saved, this returns 0.
        return getIntegerValue("tsPointer",0);
    }

    @Override
    public void setNtpOffset(long value) {
        // The long is stored as its decimal text, e.g. -1500 becomes "-1500", which keeps the full
        // 64-bit range.
        setStringValue("offset", String.valueOf(value));
    }

    @Override
    public Long getNtpOffset(){
        // Long.valueOf parses the stored text. With nothing saved, the default "0" gives 0, and
        // text that is not a number throws NumberFormatException.
        return Long.valueOf(getStringValue("offset","0"));
    }
}
