/*
 * Attaches CreateRaceActivity's form views to its fields and seven clickable views to its click
 * handlers, then detaches them again. The constructor finds each view by id under the root, casts
 * it and assigns it. Views that also take clicks are kept in fields here so unbind can clear their
 * listeners. The clickAccept and clickPreferences views bind only a method and no field. unbind
 * may run only once.
 */
package zenvofen.projects.lectorrfid.ui.race.raceNew.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

public class CreateRaceActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null here marks the bindings as already released.
   */
  private CreateRaceActivity target;

  /**
   * Each stored view keeps the one reference unbind needs to remove its listener, which captures
   * the activity.
   */
  private View view2131230810;

  private View view2131230807;

  private View view2131230755;

  private View view2131230766;

  private View view2131230809;

  private View view2131230806;

  private View view2131230968;

  public CreateRaceActivity_ViewBinding(CreateRaceActivity target) {
    // Using the decor view as the root lets ids be found anywhere in the activity window.
    this(target, target.getWindow().getDecorView());
  }

  public CreateRaceActivity_ViewBinding(final CreateRaceActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws an exception naming the quoted field if the layout lacks the id or holds a
    // view of another type.
    target.raceName = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'raceName'", EditText.class);
    target.punto = Utils.findRequiredViewAsType(source, R.id.punto, "field 'punto'", EditText.class);
    // Found once, then cast for the field and reused for the listener, so the field and the click
    // handler share the same view.
    view = Utils.findRequiredView(source, R.id.datePicker2Ed, "field 'start_date_edit' and method 'clickStartDateEdit'");
    target.start_date_edit = Utils.castView(view, R.id.datePicker2Ed, "field 'start_date_edit'", TextView.class);
    view2131230810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStartDateEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.datePicker1Ed, "field 'finish_date_edit' and method 'clickFinishDateEdit'");
    target.finish_date_edit = Utils.castView(view, R.id.datePicker1Ed, "field 'finish_date_edit'", TextView.class);
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinishDateEdit();
      }
    });
    // The backButton view fills the accept field, and its click calls clickCancel, which goes to
    // RaceView.
    view = Utils.findRequiredView(source, R.id.backButton, "field 'accept' and method 'clickCancel'");
    target.accept = Utils.castView(view, R.id.backButton, "field 'accept'", ImageView.class);
    view2131230755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.datePicker2, "field 'startCal' and method 'clickStartCal'");
    target.startCal = Utils.castView(view, R.id.datePicker2, "field 'startCal'", ImageView.class);
    view2131230809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStartCal();
      }
    });
    view = Utils.findRequiredView(source, R.id.datePicker1, "field 'finishCal' and method 'clickFinishCal'");
    target.finishCal = Utils.castView(view, R.id.datePicker1, "field 'finishCal'", ImageView.class);
    view2131230806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinishCal();
      }
    });
    // The btn_cancel view gets no field, only a click that runs clickAccept, the presenter's
    // validate-and-save path.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'clickAccept'");
    view2131230766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAccept();
      }
    });
    // The settings view only needs the click, which opens PreferenceActivity.
    view = Utils.findRequiredView(source, R.id.settings_btn, "method 'clickPreferences'");
    view2131230968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPreferences();
      }
    });
  }

  @Override
  public void unbind() {
    CreateRaceActivity target = this.target;
    // A second call fails here rather than touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity drop its references to the views.
    target.raceName = null;
    target.punto = null;
    target.start_date_edit = null;
    target.finish_date_edit = null;
    target.accept = null;
    target.startCal = null;
    target.finishCal = null;

    // Each listener is removed before its view reference is nulled, since a null field could no
    // longer reach the view.
    view2131230810.setOnClickListener(null);
    view2131230810 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
    view2131230755.setOnClickListener(null);
    view2131230755 = null;
    view2131230809.setOnClickListener(null);
    view2131230809 = null;
    view2131230806.setOnClickListener(null);
    view2131230806 = null;
    view2131230766.setOnClickListener(null);
    view2131230766 = null;
    view2131230968.setOnClickListener(null);
    view2131230968 = null;
  }
}
