/*
 * Reads typed extras from the Intent that started an Activity; when that Intent carried no extras,
 * every getter returns null.
 */
package zenvofen.projects.lectorrfid.domain.data.bundle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BundleRepositoryImpl implements BundleRepository {

    Bundle bundle;

    public BundleRepositoryImpl(Context ctx) {
        // The Context must be an Activity, or the cast throws ClassCastException. The extras are
        // read once here, and a null result is kept and checked by each getter.
        bundle = ((Activity) ctx).getIntent().getExtras();
    }

    @Override
    public String getStringValue(String field) {
        if( bundle != null ) {
            return bundle.getString(field);
        } else {
            return null;
        }
    }

    @Override
    public Boolean getBooleanValue(String field) {
        if( bundle != null ) {
            // When extras exist but the key is missing, Bundle.getBoolean returns false, not null,
            // so callers cannot tell a missing key from a stored false.
            return bundle.getBoolean(field);
        } else {
            return null;
        }
    }

    @Override
    public Integer getIntegerValue(String field) {
        if( bundle != null ) {
            // Likewise, a missing int key yields 0, not null.
            return bundle.getInt(field);
        } else {
            return null;
        }
    }
}
