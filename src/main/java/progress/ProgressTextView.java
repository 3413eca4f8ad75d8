/*
 * Abstract TextView base that leaves two operations to subclasses: taking a float progress value
 * and registering an AnimationListener. The two-argument constructor delegates with a zero default
 * style attribute.
 */
package progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public abstract class ProgressTextView extends TextView {
    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract public void setProgress(float progress);
    abstract public void setAnimationListener(AnimationListener listener);
}
