/*
 * Connects RaceView's annotated fields and click methods to the views of its layout, and undoes
 * that on unbind. The one-argument constructor looks the views up under the window's decor view. A
 * required view that is missing or of the wrong type throws, with the field or method named in the
 * message. Both click listeners are debounced and forward to faButtonOnClick and settingOnClick.
 */
package zenvofen.projects.lectorrfid.ui.race.race.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

public class RaceView_ViewBinding implements Unbinder {
  private RaceView target;

  private View viewFaButton;

  private View viewSettingsBtn;

  @UiThread
  public RaceView_ViewBinding(final RaceView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RaceView_ViewBinding(final RaceView target, View source) {
    this.target = target;

    target.raceList = Utils.findRequiredViewAsType(source, R.id.race_list, "field 'raceList'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.faButton, "field 'floatingActionButton' and method 'faButtonOnClick'");
    target.floatingActionButton = Utils.castView(view, R.id.faButton, "field 'floatingActionButton'", FloatingActionButton.class);
    // The button views are kept so that unbind can remove their listeners later.
    viewFaButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.faButtonOnClick();
      }
    });
    target.noraces = Utils.findRequiredViewAsType(source, R.id.noraces, "field 'noraces'", LinearLayout.class);
    target.swipe_container = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipe_container'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.settings_btn, "method 'settingOnClick'");
    viewSettingsBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.settingOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RaceView target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws. Clearing it
    // first marks the bindings as gone before the fields and listeners are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.raceList = null;
    target.floatingActionButton = null;
    target.noraces = null;
    target.swipe_container = null;

    viewFaButton.setOnClickListener(null);
    viewFaButton = null;
    viewSettingsBtn.setOnClickListener(null);
    viewSettingsBtn = null;
  }
}
