/*
 * Connects IdentifyView's widgets: it assigns editTextLicense and routes the identify and scan
 * buttons to identifyClick and scanClick, using the window's decor view as the search root when
 * none is given. Each required lookup fails with an exception naming the field or method if the id
 * is absent from the layout.
 */
package zenvofen.projects.lectorrfid.ui.identify.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

public class IdentifyView_ViewBinding implements Unbinder {
  private IdentifyView target;

  private View view2131230771;

  private View view2131230774;

  public IdentifyView_ViewBinding(IdentifyView target) {
    this(target, target.getWindow().getDecorView());
  }

  public IdentifyView_ViewBinding(final IdentifyView target, View source) {
    this.target = target;

    View view;
    target.editTextLicense = Utils.findRequiredViewAsType(source, R.id.editTextLicense, "field 'editTextLicense'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_identify, "method 'identifyClick'");
    view2131230771 = view;
    // The debouncing listener ignores clicks arriving in quick succession, so a fast double tap
    // starts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.identifyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scan, "method 'scanClick'");
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanClick();
      }
    });
  }

  @Override
  public void unbind() {
    IdentifyView target = this.target;
    // A second unbind is an error; the target is cleared first so every later call hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextLicense = null;

    view2131230771.setOnClickListener(null);
    view2131230771 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
  }
}
