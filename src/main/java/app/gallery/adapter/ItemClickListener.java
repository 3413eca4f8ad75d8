/*
 * Callback receiving the clicked view and that row's item.
 */
package app.gallery.adapter;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(View view, T item);
}
