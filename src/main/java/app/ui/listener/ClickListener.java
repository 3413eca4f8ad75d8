/*
 * Contract for taps and long presses on a RecyclerView row, giving the row view and its adapter
 * position.
 */
package app.ui.listener;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
