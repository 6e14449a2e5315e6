/*
 * Binds the connect-device layout to the activity in the ButterKnife style. Each annotated view is
 * looked up in the source view, cast and stored in the activity's field, and the connect and back
 * buttons get debounced click listeners that call connectTSP and backButton. The one-argument
 * constructor uses the window's decor view as the source. unbind clears those fields and listeners
 * and can run only once.
 */
package zenvofen.projects.lectorrfid.ui.race.connectDevice.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class ConnectDeviceView_ViewBinding implements Unbinder {
  private ConnectDeviceView target;

  private View btnConnectView;

  private View backButtonView;

  @UiThread
  public ConnectDeviceView_ViewBinding(ConnectDeviceView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectDeviceView_ViewBinding(final ConnectDeviceView target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, if the layout lacks the id or it has the wrong
    // type.
    target.imageTSP = Utils.findRequiredViewAsType(source, R.id.imageTSP, "field 'imageTSP'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_connect, "field 'btnConnect' and method 'connectTSP'");
    target.btnConnect = Utils.castView(view, R.id.btn_connect, "field 'btnConnect'", FancyButton.class);
    // The view is kept so that unbind can detach its listener.
    btnConnectView = view;
    // Debouncing drops repeated clicks that come in quick succession, so a double tap does not
    // open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectTSP();
      }
    });
    target.textConnect = Utils.findRequiredViewAsType(source, R.id.textConnect, "field 'textConnect'", TextView.class);
    target.progressBarConnect = Utils.findRequiredViewAsType(source, R.id.progressBarConnect, "field 'progressBarConnect'", ProgressBar.class);
    target.textHeader = Utils.findRequiredViewAsType(source, R.id.textHeader, "field 'textHeader'", TextView.class);
    // The back button has no field; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'backButton'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButton();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectDeviceView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageTSP = null;
    target.btnConnect = null;
    target.textConnect = null;
    target.progressBarConnect = null;
    target.textHeader = null;

    btnConnectView.setOnClickListener(null);
    btnConnectView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
