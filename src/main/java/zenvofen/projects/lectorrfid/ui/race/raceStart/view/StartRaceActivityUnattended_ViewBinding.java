/*
 * Connects the unattended activity to its layout: the constructor finds each required view by id,
 * casts it into the matching field of the target, and attaches debounced click listeners so the
 * stop button calls stopTiming and the cross calls buttonCross. It keeps the two clickable views
 * so unbind can detach their listeners, then clears the target's view fields; unbind may run only
 * once.
 */
package zenvofen.projects.lectorrfid.ui.race.raceStart.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class StartRaceActivityUnattended_ViewBinding implements Unbinder {
  private StartRaceActivityUnattended target;

  /**
   * Held only so unbind can remove the listeners that reference the target.
   */
  private View buttonStopView;
  private View crossView;

  public StartRaceActivityUnattended_ViewBinding(StartRaceActivityUnattended target) {
    // The window's decor view is the root, so views anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  public StartRaceActivityUnattended_ViewBinding(final StartRaceActivityUnattended target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id; the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.buttonStop, "field 'buttonStop' and method 'stopTiming'");
    target.buttonStop = Utils.castView(view, R.id.buttonStop, "field 'buttonStop'", ImageView.class);
    buttonStopView = view;
    // DebouncingOnClickListener drops rapid repeat clicks so stopTiming is not triggered twice by
    // one quick double tap.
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
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.relativeTiming = Utils.findRequiredViewAsType(source, R.id.relativeTiming, "field 'relativeTiming'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // btnReconnect is stored as a field only; no click listener is attached to it here.
    target.btnReconnect = Utils.findRequiredViewAsType(source, R.id.btn_reconnect, "field 'btnReconnect'", FancyButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The cross has no field; only its click is wired.
    view = Utils.findRequiredView(source, R.id.cross, "method 'buttonCross'");
    crossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonCross();
      }
    });
  }

  @Override
  public void unbind() {
    StartRaceActivityUnattended target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonStop = null;
    target.imgBatteryTsp = null;
    target.textLastTiming = null;
    target.textTiming = null;
    target.textBatteryTsp = null;
    target.listView = null;
    target.relativeTiming = null;
    target.toolbar = null;
    target.btnReconnect = null;
    target.progressBar = null;

    // Removing the listeners leaves the views with no reference back to the activity.
    buttonStopView.setOnClickListener(null);
    buttonStopView = null;
    crossView.setOnClickListener(null);
    crossView = null;
  }
}
