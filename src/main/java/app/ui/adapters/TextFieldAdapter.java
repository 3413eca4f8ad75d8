/*
 * Renders one single-line input for each entry of a string list and writes what the user types
 * back into that list at the row's index, so the list ends up holding the edited values. The
 * keyboard's Next action asks the TextEditorActivity to focus the following field, and Done on the
 * last row calls its submitAndFinish. The context is kept in a static field and cast to
 * TextEditorActivity for both calls.
 */
package app.ui.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppLog;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.TextEditorActivity;

import java.util.ArrayList;

public class TextFieldAdapter extends RecyclerView.Adapter<TextFieldViewHolder> {
    /**
     * Static, so each new adapter replaces the context seen by every instance.
     */
    public static Context context;
    public ArrayList<String> texts;

    public TextFieldAdapter(ArrayList<String> textList, Context context) {
        this.texts = textList;
        TextFieldAdapter.context = context;
    }

    public static ArrayList getTexts(TextFieldAdapter adapter) {
        return adapter.texts;
    }

    @Override
    public TextFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's XML layout parameters are not applied.
        return new TextFieldViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text_editor, null));
    }

    public void finishEditing() {
        ((TextEditorActivity) context).submitAndFinish();
    }

    public void focusNextField(int position) {
        AppLog.log("VVVB", "performNext");
        ((TextEditorActivity) context).focusNextField(position);
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Each position gets its own view type, so a holder is only reused for the same position
        // and the position its listeners captured stays correct.
        return i;
    }

    @Override
    public void onBindViewHolder(TextFieldViewHolder textFieldViewHolder, int position) {
        // The initial string is shown as a hint, not as text, so the field's text starts empty.
        textFieldViewHolder.editText.setHint(texts.get(position));
        textFieldViewHolder.editText.setScroller(new Scroller(context));
        textFieldViewHolder.editText.setMaxLines(1);
        textFieldViewHolder.editText.setVerticalScrollBarEnabled(true);
        textFieldViewHolder.editText.setMovementMethod(new ScrollingMovementMethod());
        // Only the last row offers Done, with full-screen extract editing turned off; every other
        // row offers Next. With three fields, rows 0 and 1 get Next and row 2 gets Done.
        if (position == texts.size()-1) {
            textFieldViewHolder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        } else {
            textFieldViewHolder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        textFieldViewHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole field text on every change; typing "Hi" in row 1 leaves
                // texts.get(1) equal to "Hi".
                getTexts(TextFieldAdapter.this).set(position, textFieldViewHolder.editText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        textFieldViewHolder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    focusNextField(position);
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    finishEditing();
                    return true;
                }
                return false;
            }
        });
        // While focused, the field keeps touch events so its text can scroll; a scroll action hands them back
        textFieldViewHolder.editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (textFieldViewHolder.editText.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking with 255 keeps the action code and drops the pointer-index bits
                    // before the comparison.
                    if ((event.getAction() & 255) == 8) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });
    }

}
