/*
 * Stand-in for the FancyButtons library's FancyButton, which no registry here serves: a plain
 * button that shows its android:text and can be inflated from layouts.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
