/*
 * Connects RegisterDeviceInfoActivity to its layout by filling imageViewQR and imageViewLogo. It
 * routes clicks on linearLayoutQR to qrClick and clicks on textViewSub to textViewSubClick. Both
 * go through DebouncingOnClickListener, which ignores repeats that arrive in quick succession.
 * unbind clears the fields and both listeners, and it throws if called a second time.
 */
package zenvofen.projects.lectorrfid.ui2.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

public class RegisterDeviceInfoActivity_ViewBinding implements Unbinder
{
    private RegisterDeviceInfoActivity target;

    private View view7f0900ca;
    private View view7f09031d;

    @UiThread
    public RegisterDeviceInfoActivity_ViewBinding(RegisterDeviceInfoActivity target)
    {
        // Lookups start from the decor view, so the layout must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterDeviceInfoActivity_ViewBinding(final RegisterDeviceInfoActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the view is missing or is not an ImageView.
        target.imageViewQR = Utils.findRequiredViewAsType(source, R.id.imageViewQR, "field 'imageViewQR'", ImageView.class);
        target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.linearLayoutQR, "method 'qrClick'");
        // The clicked view is kept so that unbind can clear its listener, while the image views
        // need no such field.
        view7f0900ca = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.qrClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.textViewSub, "method 'textViewSubClick'");
        view7f09031d = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.textViewSubClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        RegisterDeviceInfoActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewQR = null;
        target.imageViewLogo = null;

        view7f0900ca.setOnClickListener(null);
        view7f0900ca = null;

        view7f09031d.setOnClickListener(null);
        view7f09031d = null;
    }
}
