/*
 * Connects ActivityDevTool to its layout for Butter Knife: it looks up the log field and attaches
 * click listeners to the start, stop and launch buttons that call the matching activity methods.
 * unbind() clears all of these again, and the button views are kept only so their listeners can be
 * removed.
 */
package zenvofen.projects.lectorrfid.ui.devTool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

public class ActivityDevTool_ViewBinding implements Unbinder {
  private ActivityDevTool target;

  private View buttonStartView;

  private View buttonStopView;

  private View buttonLaunchView;

  @UiThread
  public ActivityDevTool_ViewBinding(ActivityDevTool target) {
    // Uses the window's decor view as the root, so lookups search the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityDevTool_ViewBinding(final ActivityDevTool target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is missing or has another type, naming the field or
    // method in the message.
    target.log = Utils.findRequiredViewAsType(source, R.id.log, "field 'log'", EditText.class);
    view = Utils.findRequiredView(source, R.id.buttonStart, "method 'onStartClicked'");
    buttonStartView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonStop, "method 'onStopClicked'");
    buttonStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStopClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonLaunch, "method 'onLaunchClicked'");
    buttonLaunchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLaunchClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDevTool target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.log = null;

    // Removing the listeners stops the views from keeping the activity reachable through them.
    buttonStartView.setOnClickListener(null);
    buttonStartView = null;
    buttonStopView.setOnClickListener(null);
    buttonStopView = null;
    buttonLaunchView.setOnClickListener(null);
    buttonLaunchView = null;
  }
}
