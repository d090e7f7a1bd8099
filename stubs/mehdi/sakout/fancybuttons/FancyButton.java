// Stand-in for the FancyButtons library: a plain Button showing its android:text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context) { super(context); }
    public FancyButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
