/*
 * Looks up the QR reader view, mainView and the frame view for RegisterDeviceQRActivity, and
 * throws if any of them is missing or of the wrong type. It registers no listeners, so unbind only
 * nulls the three fields, and a second unbind throws.
 */
package zenvofen.projects.lectorrfid.ui2.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import zenvofen.projects.lectorrfid.R;

public class RegisterDeviceQRActivity_ViewBinding implements Unbinder
{
    private RegisterDeviceQRActivity target;

    @UiThread
    public RegisterDeviceQRActivity_ViewBinding(RegisterDeviceQRActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterDeviceQRActivity_ViewBinding(RegisterDeviceQRActivity target, View source)
    {
        this.target = target;

        target.qrCodeReaderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'qrCodeReaderView'", QRCodeReaderView.class);
        target.mainView = Utils.findRequiredView(source, R.id.mainView, "field 'mainView'");
        // qrFrame is bound to the id imageView9 and is the view that errorInQR shakes.
        target.qrFrame = Utils.findRequiredView(source, R.id.imageView9, "field 'qrFrame'");
    }

    @Override
    @CallSuper
    public void unbind()
    {
        RegisterDeviceQRActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qrCodeReaderView = null;
        target.mainView = null;
        target.qrFrame = null;
    }
}
