/*
 * Wires the RegisterDeviceDataActivity layout to that activity. It finds the three EditText fields
 * and mainView and stores them into the activity's package-private fields. It also forwards text
 * changes, a touch on the ID field and clicks on buttonIdentify to the activity's handler methods.
 * The constructor does all lookups and listener registration, and unbind undoes them and may run
 * only once. Each listener instance is kept in a field so that unbind can later remove exactly
 * that instance.
 */
package zenvofen.projects.lectorrfid.ui2.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenvofen.projects.lectorrfid.R;

public class RegisterDeviceDataActivity_ViewBinding implements Unbinder
{
    private RegisterDeviceDataActivity target;

    private View view7f0900b4;
    private TextWatcher view7f0900b4TextWatcher;
    private View view7f09009c;
    private TextWatcher view7f09009cTextWatcher;
    private View view7f090282;
    private View view7f09008f;
    private TextWatcher view7f09008fTextWatcher;

    @UiThread
    public RegisterDeviceDataActivity_ViewBinding(RegisterDeviceDataActivity target)
    {
        // With no explicit root, views are looked up from the window's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterDeviceDataActivity_ViewBinding(final RegisterDeviceDataActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and methods for that error message.
        view = Utils.findRequiredView(source, R.id.editTextName, "field 'editTextName' and method 'onEditTextNameChange'");
        target.editTextName = Utils.castView(view, R.id.editTextName, "field 'editTextName'", EditText.class);
        view7f0900b4 = view;
        // Only onTextChanged forwards, because the activity handles nothing before or after the
        // edit.
        view7f0900b4TextWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                target.onEditTextNameChange(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };
        ((TextView) view).addTextChangedListener(view7f0900b4TextWatcher);
        view = Utils.findRequiredView(source, R.id.editTextID, "field 'editTextId', method 'onEditTextIDChange', and method 'onEditTextIDTouch'");
        target.editTextId = Utils.castView(view, R.id.editTextID, "field 'editTextId'", EditText.class);
        view7f09009c = view;
        view7f09009cTextWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                target.onEditTextIDChange(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };
        ((TextView) view).addTextChangedListener(view7f09009cTextWatcher);
        // The listener returns the activity's result, so the event is consumed only when that is
        // true. That happens for a press in the right-hand area as wide as the field is tall: for
        // a field 400 px wide and 80 px high, any x of 320 or more.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View p0, MotionEvent p1)
            {
                return target.onEditTextIDTouch(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.editTextDate, "field 'editTextDate' and method 'onEditTextDateChange'");
        target.editTextDate = Utils.castView(view, R.id.editTextDate, "field 'editTextDate'", EditText.class);
        view7f09008f = view;
        view7f09008fTextWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                target.onEditTextDateChange(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };
        ((TextView) view).addTextChangedListener(view7f09008fTextWatcher);
        // mainView gets no listener, so unbind only clears its field.
        target.mainView = Utils.findRequiredView(source, R.id.mainView, "field 'mainView'");
        view = Utils.findRequiredView(source, R.id.buttonIdentify, "method 'onButtonIdentifyClick'");
        view7f090282 = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not start two validations.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onButtonIdentifyClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        RegisterDeviceDataActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of touching
        // cleared views.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextName = null;
        target.editTextId = null;
        target.editTextDate = null;
        target.mainView = null;

        ((TextView) view7f0900b4).removeTextChangedListener(view7f0900b4TextWatcher);
        // A watcher can only be removed with the same instance that was added, which is why it was
        // kept, and only after that can both fields be dropped.
        view7f0900b4TextWatcher = null;
        view7f0900b4 = null;
        ((TextView) view7f09009c).removeTextChangedListener(view7f09009cTextWatcher);
        view7f09009cTextWatcher = null;
        // Clearing the touch listener releases the reference to the activity that the listener
        // holds through the captured target.
        view7f09009c.setOnTouchListener(null);
        view7f09009c = null;
        ((TextView) view7f09008f).removeTextChangedListener(view7f09008fTextWatcher);
        view7f09008fTextWatcher = null;
        view7f09008f = null;

        view7f090282.setOnClickListener(null);
        view7f090282 = null;
    }
}
