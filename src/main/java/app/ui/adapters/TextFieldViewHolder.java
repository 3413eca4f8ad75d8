/*
 * Holds the single EditText of a text-editor row, looked up once when the row view is created.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;

public class TextFieldViewHolder extends RecyclerView.ViewHolder {

    public EditText editText;

    public TextFieldViewHolder(View view) {
        super(view);
        editText = (EditText) view.findViewById(R.id.et_row_single);
    }
}
