/*
 * Connects PreferenceActivity's view fields and click handlers to the views in its layout through
 * ButterKnife. The constructor looks up each required view by id, assigns it to the activity's
 * field, and for clickable views keeps a reference and installs a debouncing click listener that
 * calls the matching activity method. unbind reverses this: it clears the fields and removes every
 * listener, so the views no longer reference the activity. Binding must happen once before the
 * fields are used, and unbind may be called only once.
 */
package zenvofen.projects.lectorrfid.ui.preferences.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class PreferenceActivity_ViewBinding implements Unbinder {
  private PreferenceActivity target;

  /**
   * Each of these fields keeps a view that received a click listener, so unbind can remove that
   * listener later.
   */
  private View view2131230764;

  private View view2131230760;

  private View view2131230763;

  private View view2131230761;

  private View view2131231025;

  private View view2131230803;

  /**
   * Uses the activity window's decor view as the root for all lookups, so every id must exist in
   * the activity's content.
   */
  public PreferenceActivity_ViewBinding(PreferenceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreferenceActivity_ViewBinding(final PreferenceActivity target, View source) {
    this.target = target;

    View view;
    // The "Required" lookups throw when the id is absent or the view has the wrong type; the text
    // argument names the field in that error.
    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textViewUsername, "field 'textViewUsername'", TextView.class);
    target.textViewLicenseStatus = Utils.findRequiredViewAsType(source, R.id.textViewLicenseStatus, "field 'textViewLicenseStatus'", TextView.class);
    target.textViewVersion = Utils.findRequiredViewAsType(source, R.id.textViewVersion, "field 'textViewVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'accept' and method 'clickAccept'");
    target.accept = Utils.castView(view, R.id.btn_accept, "field 'accept'", FancyButton.class);
    view2131230764 = view;
    // Clicks go through ButterKnife's debouncing listener and then to the activity's handler; the
    // same pattern repeats for each clickable view below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBackup, "field 'btnBackup' and method 'backup'");
    target.btnBackup = Utils.castView(view, R.id.btnBackup, "field 'btnBackup'", FancyButton.class);
    view2131230760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backup();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLoadCSV, "field 'btnLoadCSV' and method 'loadCSV'");
    target.btnLoadCSV = Utils.castView(view, R.id.btnLoadCSV, "field 'btnLoadCSV'", FancyButton.class);
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadCSV();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelCSV, "field 'btnDelCSV' and method 'deleteCSV'");
    target.btnDelCSV = Utils.castView(view, R.id.btnDelCSV, "field 'btnDelCSV'", FancyButton.class);
    view2131230761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteCSV();
      }
    });
    target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
    target.textViewLicenseName = Utils.findRequiredViewAsType(source, R.id.textViewLicenseName, "field 'textViewLicenseName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewTMZ, "field 'textViewTMZ' and method 'clickTextViewTMZ'");
    target.textViewTMZ = Utils.castView(view, R.id.textViewTMZ, "field 'textViewTMZ'", TextView.class);
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTextViewTMZ();
      }
    });
    target.frameLayoutProgress = Utils.findRequiredViewAsType(source, R.id.frameLayoutProgress, "field 'frameLayoutProgress'", FrameLayout.class);
    // The close cross has a click handler but no field in the activity, so only its listener is
    // stored.
    view = Utils.findRequiredView(source, R.id.cross, "method 'clickCross'");
    view2131230803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCross();
      }
    });
  }

  @Override
  public void unbind() {
    PreferenceActivity target = this.target;
    // A second unbind call fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewUsername = null;
    target.textViewLicenseStatus = null;
    target.textViewVersion = null;
    target.accept = null;
    target.btnBackup = null;
    target.btnLoadCSV = null;
    target.btnDelCSV = null;
    target.fileName = null;
    target.textViewLicenseName = null;
    target.textViewTMZ = null;
    target.frameLayoutProgress = null;

    // Removing the listeners drops the anonymous handlers, which hold the activity as target.
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230760.setOnClickListener(null);
    view2131230760 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    view2131230761.setOnClickListener(null);
    view2131230761 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
    view2131230803.setOnClickListener(null);
    view2131230803 = null;
  }
}
