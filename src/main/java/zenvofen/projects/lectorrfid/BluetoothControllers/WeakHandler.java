/*
 * Handler that holds its owner only through a weak reference and passes each message, with that
 * owner, to the two-argument handleMessage. Once the owner has been collected, messages are
 * dropped without any action.
 */
package zenvofen.projects.lectorrfid.BluetoothControllers;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler
{
    private final WeakReference<T> weakRef;

    public WeakHandler(T parent)
    {
        weakRef = new WeakReference<T>(parent);
    }

    public abstract void handleMessage(Message msg, T parent);

    @Override
    public final void handleMessage(Message msg)
    {
        T parent = weakRef.get();
        if (parent != null)
        {
            handleMessage(msg, parent);
        }
    }
}
