/*
 * Connects a LoginView's view fields to the views in its layout and routes login button clicks to
 * loginClick. The one-argument constructor searches the activity window's decor view; the
 * two-argument one searches any given root. unbind() undoes everything once: it clears the fields,
 * removes the button listener and forgets the activity.
 */
package zenvofen.projects.lectorrfid.ui.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

public class LoginView_ViewBinding implements Unbinder {
    private LoginView target;

    /**
     * Kept so unbind can detach the login button's listener.
     */
    private View view2131230772;

    @UiThread
    public LoginView_ViewBinding(LoginView target) {
        // The decor view is the window's root, so every view in the content layout is reachable
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginView_ViewBinding(final LoginView target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_LY, "field 'mainLayout'", RelativeLayout.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.editTextEmail, "field 'email'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.editTextPass, "field 'password'", EditText.class);
        target.checkBoxLogin = Utils.findRequiredViewAsType(source, R.id.checkBoxLogin, "field 'checkBoxLogin'", CheckBox.class);
        target.loadingIndicatorLogin = Utils.findRequiredViewAsType(source, R.id.loadingIndicatorLogin, "field 'loadingIndicatorLogin'", ProgressBar.class);

        view = Utils.findRequiredView(source, R.id.btn_login, "method 'loginClick'");
        view2131230772 = view;
        // A debouncing listener drops repeated clicks in quick succession, so a double tap does
        // not start two login checks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginClick();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        LoginView target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainLayout = null;
        target.email = null;
        target.password = null;
        target.checkBoxLogin = null;
        target.loadingIndicatorLogin = null;

        view2131230772.setOnClickListener(null);
        view2131230772 = null;


    }

}
