/*
 * Callback for a row tap, receiving the tapped view and its item.
 */
package app.gallery.adapter2;

import android.view.View;

public interface ItemSelectListener<T> {
    void onItemSelected(View view, T t);
}
