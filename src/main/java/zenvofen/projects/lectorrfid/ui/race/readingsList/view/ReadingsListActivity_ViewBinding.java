/*
 * Wires the four views of ReadingsListActivity into its fields and clears them again. The
 * one-argument constructor searches the window's decor view, and each lookup fails at bind time if
 * the id is absent or the view has the wrong type. unbind can run only once: it forgets the target
 * first, so a second call throws.
 */
package zenvofen.projects.lectorrfid.ui.race.readingsList.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

public class ReadingsListActivity_ViewBinding implements Unbinder {

  private ReadingsListActivity target;

  @UiThread public ReadingsListActivity_ViewBinding(ReadingsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public ReadingsListActivity_ViewBinding(ReadingsListActivity target, View source) {
    this.target = target;

    target.readingsRecycler = Utils.findRequiredViewAsType(source, R.id.readingsRecycler, "field 'readingsRecycler'", RecyclerView.class);
    target.toolbar_text = Utils.findRequiredViewAsType(source, R.id.toolbar_text, "field 'toolbar_text'", TextView.class);
    target.textViewTotal = Utils.findRequiredViewAsType(source, R.id.textViewTotal, "field 'textViewTotal'", TextView.class);
    target.textViewUnique = Utils.findRequiredViewAsType(source, R.id.textViewUnique, "field 'textViewUnique'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    // Copied into a local before the field is cleared, so the views can still be nulled after this
    // binding forgets its target.
    ReadingsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readingsRecycler = null;
    target.toolbar_text = null;
    target.textViewTotal = null;
    target.textViewUnique = null;
  }
}
