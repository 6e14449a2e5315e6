/*
 * Assigns the three views that ScanQRView uses to its fields and clears them on unbind. When no
 * source is given, lookups start at the window decor view, and they fail at once if an id is
 * missing. qrCodeReaderView is also type-checked, while mainView and qrFrame are kept as plain
 * View. unbind works once and throws on any later call.
 */
package zenvofen.projects.lectorrfid.ui.scanQR.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import zenvofen.projects.lectorrfid.R;

public class ScanQRView_ViewBinding implements Unbinder {

  private ScanQRView target;

  @UiThread public ScanQRView_ViewBinding(ScanQRView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public ScanQRView_ViewBinding(ScanQRView target, View source) {
    this.target = target;

    target.qrCodeReaderView = Utils.findRequiredViewAsType(source, R.id.qrdecoderview, "field 'qrCodeReaderView'", QRCodeReaderView.class);
    target.mainView = Utils.findRequiredView(source, R.id.mainView, "field 'mainView'");
    target.qrFrame = Utils.findRequiredView(source, R.id.imageView9, "field 'qrFrame'");
  }

  @Override @CallSuper public void unbind() {
    ScanQRView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCodeReaderView = null;
    target.mainView = null;
    target.qrFrame = null;
  }
}
