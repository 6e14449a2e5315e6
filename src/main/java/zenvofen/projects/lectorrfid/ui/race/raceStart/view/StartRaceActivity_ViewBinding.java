/*
 * Does the same binding for the attended StartRaceActivity, with more controls: cross, options,
 * stop, reconnect and the add-dorsal text each get a debounced click listener calling the matching
 * method on the target, and the list, main layout, timing area, toolbar, battery and timing views
 * are stored into fields. Here the list is a plain ListView, the timing area a RelativeLayout, and
 * the toolbar comes from the timing_toolbar id rather than toolbar. unbind clears the fields and
 * the five listeners and may run only once.
 */
package zenvofen.projects.lectorrfid.ui.race.raceStart.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class StartRaceActivity_ViewBinding implements Unbinder {
  private StartRaceActivity target;

  /**
   * The five views that get click listeners are kept so unbind can detach them.
   */
  private View crossView;
  private View optionsView;
  private View buttonStopView;
  private View btnReconnectView;
  private View textAddDorsalView;

  public StartRaceActivity_ViewBinding(StartRaceActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public StartRaceActivity_ViewBinding(final StartRaceActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing, so a layout that drops a view fails at
    // bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.cross, "field 'cross' and method 'buttonCross'");
    target.cross = Utils.castView(view, R.id.cross, "field 'cross'", ImageView.class);
    crossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonCross();
      }
    });
    view = Utils.findRequiredView(source, R.id.options, "field 'options' and method 'buttonOptions'");
    target.options = Utils.castView(view, R.id.options, "field 'options'", ImageView.class);
    optionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonOptions();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonStop, "field 'buttonStop' and method 'stopTiming'");
    target.buttonStop = Utils.castView(view, R.id.buttonStop, "field 'buttonStop'", ImageView.class);
    buttonStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopTiming();
      }
    });
    target.imgBatteryTsp = Utils.findRequiredViewAsType(source, R.id.imgBatteryTsp, "field 'imgBatteryTsp'", ImageView.class);
    target.textLastTiming = Utils.findRequiredViewAsType(source, R.id.textLastTiming, "field 'textLastTiming'", TextView.class);
    target.textTiming = Utils.findRequiredViewAsType(source, R.id.textTiming, "field 'textTiming'", TextView.class);
    target.textBatteryTsp = Utils.findRequiredViewAsType(source, R.id.textBatteryTsp, "field 'textBatteryTsp'", TextView.class);
    target.lV = Utils.findRequiredViewAsType(source, R.id.listView, "field 'lV'", ListView.class);
    // mainLayout is bound from the cordLY id.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.cordLY, "field 'mainLayout'", LinearLayout.class);
    target.relativeTiming = Utils.findRequiredViewAsType(source, R.id.relativeTiming, "field 'relativeTiming'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.timing_toolbar, "field 'toolbar'", Toolbar.class);
    // btnReconnect is both a field and a click target here, unlike in the unattended binding where
    // it has no listener.
    view = Utils.findRequiredView(source, R.id.btn_reconnect, "field 'btnReconnect' and method 'btnReconnect'");
    target.btnReconnect = Utils.castView(view, R.id.btn_reconnect, "field 'btnReconnect'", FancyButton.class);
    btnReconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnReconnect();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // textAddDorsal has no field; only its click reaches addDorsal.
    view = Utils.findRequiredView(source, R.id.textAddDorsal, "method 'addDorsal'");
    textAddDorsalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDorsal();
      }
    });
  }

  @Override
  public void unbind() {
    StartRaceActivity target = this.target;
    // Guards against a second unbind, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cross = null;
    target.options = null;
    target.buttonStop = null;
    target.imgBatteryTsp = null;
    target.textLastTiming = null;
    target.textTiming = null;
    target.textBatteryTsp = null;
    target.lV = null;
    target.mainLayout = null;
    target.relativeTiming = null;
    target.toolbar = null;
    target.btnReconnect = null;
    target.progressBar = null;

    // Detaching each listener leaves the views with no reference back to the activity.
    crossView.setOnClickListener(null);
    crossView = null;
    optionsView.setOnClickListener(null);
    optionsView = null;
    buttonStopView.setOnClickListener(null);
    buttonStopView = null;
    btnReconnectView.setOnClickListener(null);
    btnReconnectView = null;
    textAddDorsalView.setOnClickListener(null);
    textAddDorsalView = null;
  }
}
