/* Stand-in for the mbitadsdk round image view: a plain ImageView. */
package com.mbitadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageview extends ImageView {
    public CircleImageview(Context context) {
        super(context);
    }

    public CircleImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
