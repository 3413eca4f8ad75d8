/*
 * Tests the feedback form's validation and write. An empty submit only toasts. After some answers
 * are set, submit writes a FeedbackPayload into FirebaseDatabase's value map under a path starting
 * with "UserFeedBack_New/", then logs feedback_done, toasts and finishes the activity. The payload
 * fields are compared with the string resources of the options that were checked.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.media.core.model.FeedbackPayload;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.qualevia.photovideomakerwithsong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailedActivityTest {

    /** An empty form is refused; a filled one is written under UserFeedBack_New/<time>. */
    @Test
    public void feedbackIsCheckedAndWritten() {
        FeedbackDetailedActivity form = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        form.submitButton.performClick();
        assertEquals("Empty Feedback Not Allowed!", ShadowToast.getTextOfLatestToast());

        form.groupOne.check(R.id.rbQOneOne);
        form.checkOneTwo.setChecked(true);
        form.checkOneEightAlt.setChecked(true);
        form.checkThreeThree.setChecked(true);
        form.elevenAnswerEdit.setText("More songs");
        form.submitButton.performClick();
        StartTestSupport.idle();

        Map<String, Object> written = FirebaseDatabase.getInstance().getValues();
        String key = null;
        // The path ends in a time, so the test matches on its prefix. If several paths match, the
        // last one seen is kept; if none match, key and then payload are null.
        for (String path : written.keySet()) {
            if (path.startsWith("UserFeedBack_New/")) {
                key = path;
            }
        }
        FeedbackPayload payload = (FeedbackPayload) written.get(key);
        assertEquals(form.getString(R.string.start_q_one_a), payload.answerOne);
        // Question two's two checked boxes come back as one comma-joined answer, option a before
        // option g.
        assertEquals(form.getString(R.string.start_q_two_a) + "," + form.getString(R.string.start_q_two_g), payload.answerTwo);
        // Question three's label text is stored alongside its answer.
        assertEquals(((TextView) form.findViewById(R.id.tvQueThree)).getText().toString(), payload.questionThree);
        assertEquals(form.getString(R.string.start_q_three_c), payload.answerThree);
        assertEquals("More songs", payload.suggestion);
        assertTrue(FirebaseAnalytics.getLoggedEvents().contains("feedback_done"));
        assertEquals("Feedback successfully send.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }
}
