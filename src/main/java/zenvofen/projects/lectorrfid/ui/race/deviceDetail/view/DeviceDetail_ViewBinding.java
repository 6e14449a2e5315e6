/*
 * Wires DeviceDetail to its layout. The constructor finds each view by id and assigns it to the
 * activity's fields, failing when a required view is missing or has the wrong type. It also
 * attaches click listeners that call back, scannerButton and scaner. unbind reverses this by
 * nulling the fields and detaching the listeners, and it may run only once.
 */
package zenvofen.projects.lectorrfid.ui.race.deviceDetail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class DeviceDetail_ViewBinding implements Unbinder {
  private DeviceDetail target;

  /**
   * Views that carry click listeners are kept so that unbind can detach them.
   */
  private View textScanerView;
  private View scannerButtonView;
  private View backButtonView;

  @UiThread
  public DeviceDetail_ViewBinding(DeviceDetail target) {
    // Searches from the window's decor view, so the activity's content view must already be set;
    // DeviceDetail binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceDetail_ViewBinding(final DeviceDetail target, View source) {
    this.target = target;

    View view;
    target.textDeviceLinked = Utils.findRequiredViewAsType(source, R.id.textDeviceLinked, "field 'textDeviceLinked'", TextView.class);
    target.recyclerDevice = Utils.findRequiredViewAsType(source, R.id.recyclerDevice, "field 'recyclerDevice'", RecyclerView.class);
    // textScaner is both a field and a click target. It is found once as a plain View, which keeps
    // the listener, and is then cast for the field.
    view = Utils.findRequiredView(source, R.id.textScaner, "field 'textScaner' and method 'scaner'");
    target.textScaner = Utils.castView(view, R.id.textScaner, "field 'textScaner'", TextView.class);
    textScanerView = view;
    // The debouncing listener filters rapid repeat clicks, so one tap does not start two scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scaner();
      }
    });
    target.imageTspCopy = Utils.findRequiredViewAsType(source, R.id.imageTspCopy, "field 'imageTspCopy'", ImageView.class);
    target.textCopy = Utils.findRequiredViewAsType(source, R.id.textCopy, "field 'textCopy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_scanner, "field 'btn_scanner' and method 'scannerButton'");
    target.btn_scanner = Utils.castView(view, R.id.btn_scanner, "field 'btn_scanner'", FancyButton.class);
    scannerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scannerButton();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // backButton has no field, so only its view is kept, for the listener.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'back'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDetail target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDeviceLinked = null;
    target.recyclerDevice = null;
    target.textScaner = null;
    target.imageTspCopy = null;
    target.textCopy = null;
    target.btn_scanner = null;
    target.progressBar = null;

    textScanerView.setOnClickListener(null);
    textScanerView = null;
    scannerButtonView.setOnClickListener(null);
    scannerButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
