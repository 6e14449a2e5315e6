/*
 * Wires RaceDetailsActivity's views to its fields and its three image buttons to its handler
 * methods, then undoes that wiring. The constructor finds each view under a root view, casts it,
 * stores it in the activity, and keeps the clickable ones in its own fields. unbind must come
 * after construction and may run only once, because it clears both the activity's fields and the
 * listeners set here.
 */
package zenvofen.projects.lectorrfid.ui.race.raceDetail.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

public class RaceDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private RaceDetailsActivity target;

  /**
   * Kept so unbind can remove the settings listener, which holds a reference to the activity.
   */
  private View view2131230968;

  private View view2131230843;

  private View view2131230755;

  public RaceDetailsActivity_ViewBinding(RaceDetailsActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public RaceDetailsActivity_ViewBinding(final RaceDetailsActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only feeds the exception thrown when the id is missing or the view
    // has another type.
    target.textViewEmpty = Utils.findRequiredViewAsType(source, R.id.textViewEmpty, "field 'textViewEmpty'", TextView.class);
    target.lVSplit = Utils.findRequiredViewAsType(source, R.id.listViewSplits, "field 'lVSplit'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.settings_btn, "field 'conf' and method 'settingsBtn'");
    target.conf = Utils.castView(view, R.id.settings_btn, "field 'conf'", ImageView.class);
    view2131230968 = view;
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled, so a double tap runs settingsBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.filters_btn, "field 'filters_btn' and method 'filtersBtn'");
    target.filters_btn = Utils.castView(view, R.id.filters_btn, "field 'filters_btn'", ImageView.class);
    view2131230843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filtersBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "field 'back' and method 'backButton'");
    target.back = Utils.castView(view, R.id.backButton, "field 'back'", ImageView.class);
    view2131230755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButton();
      }
    });
    target.filters_count_indicator = Utils.findRequiredViewAsType(source, R.id.filters_count_indicator, "field 'filters_count_indicator'", TextView.class);
    target.textHeader = Utils.findRequiredViewAsType(source, R.id.textHeader, "field 'textHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    RaceDetailsActivity target = this.target;
    // A second call fails here instead of dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewEmpty = null;
    target.lVSplit = null;
    target.conf = null;
    target.filters_btn = null;
    target.back = null;
    target.filters_count_indicator = null;
    target.textHeader = null;

    // Removing the listeners breaks each view's link back to the activity through the anonymous
    // listener classes.
    view2131230968.setOnClickListener(null);
    view2131230968 = null;
    view2131230843.setOnClickListener(null);
    view2131230843 = null;
    view2131230755.setOnClickListener(null);
    view2131230755 = null;
  }
}
