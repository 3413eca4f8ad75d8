/*
 * Contract for adjusting a page view according to its float position.
 */
package app.layout.transform;

import android.view.View;

public interface PageTransformer {
    void transformPage(View view, float position);
}
