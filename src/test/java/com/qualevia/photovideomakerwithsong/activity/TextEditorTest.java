/*
 * Tests the path from the engine's EditInput call to TextEditorActivity and back. The host starts
 * the editor with the engine's JSON, a row is edited, and Done posts the texts to the engine as a
 * message that lastMessage reads. Input the editor cannot use must raise a toast and start
 * nothing.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.host;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.lastMessage;
import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvario.bridge.AndroidPluginClass;
import com.qualevia.photovideomakerwithsong.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The engine's EditInput opens the text editor; Done hands the texts back. */
@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {

    @Test
    public void editedTextsGoBackToTheEngine() throws Exception {
        UnityPlayerActivity host = host();
        // No Bdate/Bmonth in the theme's JSON: Done threw on the null date fields.
        AndroidPluginClass.EditInput(host, "{\"data\":[\"Happy\",\"Birthday\"]}");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), intent.getComponent().getClassName());

        // The editor is built from the very intent the host started, so it receives the JSON the
        // engine passed.
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, intent).setup().get();
        ((EditText) row(editor.findViewById(R.id.rv_edit_group), 0).findViewById(R.id.et_row_single)).setText("Hello");
        editor.findViewById(R.id.btnDone).performClick();

        // The reply keeps the input's order: index 0 holds the edited row and index 1 the
        // untouched "Birthday".
        JSONObject sent = new JSONObject(lastMessage("SelectImage", "EditText"));
        assertEquals("Hello", sent.getJSONArray("data").getString(0));
        assertEquals("Birthday", sent.getJSONArray("data").getString(1));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void themeWithoutTextsIsNotEditable() {
        UnityPlayerActivity host = host();
        AndroidPluginClass.EditInput(host, "{\"data\":[]}");
        assertEquals("No Text editable", ShadowToast.getTextOfLatestToast());
        // Text that is not JSON ends like an empty array: the same toast and no screen started.
        AndroidPluginClass.EditInput(host, "not json");
        assertEquals("No Text editable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        AndroidPluginClass.TextEmptyDilog(host, "0");
        // Idling the main Looper lets posted work run before the latest dialog is read.
        EditorTestSupport.idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvMainTitle);
        assertEquals("Sorry,This Theme do not", title.getText().toString());
    }
}
