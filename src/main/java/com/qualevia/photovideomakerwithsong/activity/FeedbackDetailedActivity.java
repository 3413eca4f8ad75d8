/*
 * Collects a multi-question feedback form and writes it to the Firebase Realtime Database.
 * onCreate binds the radio groups, checkboxes and text field, creates one FeedbackPayload and
 * wires the buttons. On submit, the listener refuses a form with nothing answered. Otherwise it
 * stamps the payload with app version, device, Android release, local time and total RAM, and
 * copies each answered question's label and answer into it. It then calls submitWithText, which
 * logs an analytics event and calls sendFeedback; that method stores the payload under a timestamp
 * key and closes the screen. Leaving by back, Up or cancel opens DrawerActivity.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.media.core.model.FeedbackPayload;
import app.media.util.PrefsHelper;
import app.media.util.AppLog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackDetailedActivity extends AppCompatActivity {

    /**
     * Single-choice questions; each getSelected*Text method reads one group's checked button.
     */
    public RadioGroup groupOne, groupTwo, groupThree, groupFour, groupSix;

    /**
     * Overwritten on every getSelected*Text call with the button found for the group's checked id,
     * or null when nothing in that group is checked.
     */
    public RadioButton selectedOneRadio, selectedTwoRadio, selectedThreeRadio, selectedFourRadio, selectedSixRadio;

    /**
     * Multiple-choice boxes: the first eight feed question two's answer and the last three feed
     * question three's. Each getter returns the box label plus a trailing comma when the box is
     * checked.
     */
    public CheckBox checkOneTwo, checkTwoTwo, checkThreeTwo, checkOneFour, checkOneFive, checkOneSix, checkOneEight, checkOneEightAlt, checkOneThree, checkTwoThree, checkThreeThree;

    public Button cancelButton, submitButton;

    /**
     * Labels whose text is copied into the payload beside each answer, so the stored record
     * carries the question wording shown on screen.
     */
    public TextView questionOne, questionTwo, questionFour, questionFive, questionSix, questionEight, questionEleven;

    public EditText elevenAnswerEdit;

    /**
     * Created once in onCreate and filled in place by the submit listener before sendFeedback
     * writes it.
     */
    public FeedbackPayload feedbackPayload;

    public String feedbackText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detailed);
        bindViews();
        initFeedbackPayload();
        setupListeners();
    }

    /**
     * Looks up every control by id and keeps the groups, boxes, labels and text field in fields
     * that the getters and the submit handler read later; it must run after setContentView, or
     * every lookup returns null.
     */
    public final void bindViews() {
        groupOne = findViewById(R.id.rgOne);
        groupTwo = findViewById(R.id.rgTwo);
        groupThree = findViewById(R.id.rgThree);
        groupFour = findViewById(R.id.rgFour);
        groupSix = findViewById(R.id.rgSix);

        cancelButton = findViewById(R.id.tvCancelFeedback);
        submitButton = findViewById(R.id.tvSubmitFeedback);

        //Question TextViews
        questionOne = findViewById(R.id.tvQueOne);
        questionTwo = findViewById(R.id.tvQueTwo);
        // Question three's label is kept only in this local; the submit handler looks it up again
        // by id.
        TextView questionThree = findViewById(R.id.tvQueThree);
        questionFour = findViewById(R.id.tvQueFour);
        questionFive = findViewById(R.id.tvQueFive);
        questionSix = findViewById(R.id.tvQueSix);
        questionEight = findViewById(R.id.tvQueEight);
        questionEleven = findViewById(R.id.tvQueEleven);

        //RadioButtons
        RadioButton groupOneOneRadio = findViewById(R.id.rbQOneOne);
        RadioButton groupOneTwoRadio = findViewById(R.id.rbQOneTwo);

        RadioButton groupFourOneRadio = findViewById(R.id.rbFourOne);
        RadioButton groupFourTwoRadio = findViewById(R.id.rbFourTwo);
        RadioButton groupFourThreeRadio = findViewById(R.id.rbFourThree);
        RadioButton groupFourFourRadio = findViewById(R.id.rbFourFour);

        RadioButton groupFiveOneRadio = findViewById(R.id.rbFiveOne);
        RadioButton groupFiveTwoRadio = findViewById(R.id.rbFiveTwo);
        RadioButton groupFiveThreeRadio = findViewById(R.id.rbFiveThree);
        RadioButton groupFiveFourRadio = findViewById(R.id.rbFiveFour);

        RadioButton groupSixOneRadio = findViewById(R.id.rbSixOne);
        RadioButton groupSixTwoRadio = findViewById(R.id.rbSixTwo);
        RadioButton groupSixThreeRadio = findViewById(R.id.rbSixThree);
        RadioButton groupSixFourRadio = findViewById(R.id.rbSixFour);

        RadioButton groupEightOneRadio = findViewById(R.id.rbEightOne);
        RadioButton groupEightTwoRadio = findViewById(R.id.rbEightTwo);
        RadioButton groupEightThreeRadio = findViewById(R.id.rbEightThree);
        RadioButton groupEightFourRadio = findViewById(R.id.rbEightFour);


        checkOneTwo = (CheckBox)findViewById(R.id.cbAnsOneTwo);
        checkTwoTwo = (CheckBox)findViewById(R.id.cbAnsTwoTwo);
        checkThreeTwo = (CheckBox)findViewById(R.id.cbAnsThreeTwo);
        checkOneFour = (CheckBox)findViewById(R.id.cbAnsOneFour);
        checkOneFive = (CheckBox)findViewById(R.id.cbAnsOneFive);
        checkOneSix = (CheckBox)findViewById(R.id.cbAnsOneSix);
        checkOneEight = (CheckBox)findViewById(R.id.cbAnsOneEight);
        checkOneEightAlt = (CheckBox)findViewById(R.id.cbAnsOneSeven);
        checkOneThree = (CheckBox)findViewById(R.id.cbOneThree);
        checkTwoThree = (CheckBox)findViewById(R.id.cbTwoThree);
        checkThreeThree = (CheckBox)findViewById(R.id.cbThreeThree);


        //EditText
        elevenAnswerEdit = findViewById(R.id.edtEleven);
    }

    /**
     * Wires submit and cancel. Submit does all of its validation and payload filling on the UI
     * thread, reading the current state of every control at click time.
     */
    public final void setupListeners() {


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At least one answer is required. Each of the seventeen getters returns "" when
                // its control is unanswered, and the form is refused only when all of them are
                // empty.
                if (getGroupOneAnswer().equals("") && getCheckOneTwoAnswer().equals("") && getCheckTwoTwoAnswer().equals("") && getCheckThreeTwoAnswer().equals("") && getCheckOneFourAnswer().equals("") && getCheckOneFiveAnswer().equals("") && getCheckOneSixAnswer().equals("") && getCheckOneEightAnswerAlt().equals("") && getCheckOneEightAnswer().equals("") && getCheckOneThreeAnswer().equals("") && getCheckTwoThreeAnswer().equals("") && getCheckThreeThreeAnswer().equals("") && getGroupFourAnswerAlt().equals("") && getGroupThreeAnswerAlt().equals("") && getGroupFourAnswer().equals("") && getGroupSixAnswer().equals("")&& getEditAnswer().equals(""))
                {
                    Toast.makeText(FeedbackDetailedActivity.this, "Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                }
                else {
                AppLog.debug("BODYY", "body");
                AppLog.debug("BODYY", feedbackText);

                feedbackPayload.appName = "Photo Video Maker with Song";
                try {
                    // If the package lookup throws, appVersion keeps its previous value and
                    // submission still continues.
                    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    feedbackPayload.appVersion = pinfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Manufacturer and model are joined by a single space.
                feedbackPayload.deviceName = Build.MANUFACTURER + " " + Build.MODEL;
                feedbackPayload.androidVersion = Build.VERSION.RELEASE;

                // Formats local time in the default time zone as a zero-padded year/month/day
                // followed by 24-hour hours:minutes:seconds.
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date date = new Date();
                feedbackPayload.currentDateandTime = (dateFormat.format(date));

                feedbackPayload.deviceRam = getTotalMemoryText();

                // Each block below copies a question's label and answer only when that question
                // was answered, so unanswered questions leave their payload fields as they were.
                if (!getGroupOneAnswer().equals("")){

                    feedbackPayload.questionOne = questionOne.getText().toString();
                    feedbackPayload.answerOne = getGroupOneAnswer();
                }
                if(!getCheckOneTwoAnswer().equals("") ||!getCheckTwoTwoAnswer().equals("") ||!getCheckThreeTwoAnswer().equals("") ||!getCheckOneFourAnswer().equals("") ||!getCheckOneFiveAnswer().equals("") ||!getCheckOneSixAnswer().equals("") ||!getCheckOneEightAnswerAlt().equals("") || !getCheckOneEightAnswer().equals("") ){

                    feedbackPayload.questionTwo = questionTwo.getText().toString();
                    // Labels are concatenated in checkbox order, and each one already ends with a
                    // comma.
                    String a=getCheckOneTwoAnswer()+getCheckTwoTwoAnswer()+getCheckThreeTwoAnswer()+getCheckOneFourAnswer()+getCheckOneFiveAnswer()+getCheckOneSixAnswer()+getCheckOneEightAnswerAlt()+getCheckOneEightAnswer();

                    StringBuffer sb = new StringBuffer(a);
                    // Drops the trailing comma left by the last checked label, so "Slow," +
                    // "Crash," becomes "Slow,Crash". The condition above guarantees at least one
                    // checked box, so the string holds at least that comma and the length minus
                    // one never goes below zero.
                    sb = new StringBuffer(sb.substring(0, sb.length() - 1));

                    AppLog.debug("FEEDBACK","StringBuffer : "+sb.toString());

                    feedbackPayload.answerTwo = sb.toString();
                }

                if(!getCheckOneThreeAnswer().equals("") || !getCheckTwoThreeAnswer().equals("") || !getCheckThreeThreeAnswer().equals("")){

                    // The label is fetched by id here because bindViews kept it only as a local.
                    feedbackPayload.questionThree = ((TextView) findViewById(R.id.tvQueThree)).getText().toString();
                    String a=getCheckOneThreeAnswer()+getCheckTwoThreeAnswer()+getCheckThreeThreeAnswer();

                    StringBuffer sb = new StringBuffer(a);
                    // The same last-character trim as above; it runs only when one of the three
                    // boxes is checked.
                    sb = new StringBuffer(sb.substring(0, sb.length() - 1));


                    AppLog.debug("FEEDBACK","StringBuffer : "+sb.toString());

                    feedbackPayload.answerThree = sb.toString();
                }
                // As the getter chains further down show, question four's answer comes from
                // groupTwo, question five's from groupThree, question six's from groupFour and
                // question eight's from groupSix.
                if (!getGroupFourAnswerAlt().equals("")){

                    feedbackPayload.questionFour = questionFour.getText().toString();
                    feedbackPayload.answerFour = getGroupFourAnswerAlt();
                }
                if (!getGroupThreeAnswerAlt().equals("")){

                    feedbackPayload.questionFive = questionFive.getText().toString();
                    feedbackPayload.answerFive = getGroupThreeAnswerAlt();
                }
                if (!getGroupFourAnswer().equals("")){

                    feedbackPayload.questionSix = questionSix.getText().toString();
                    feedbackPayload.answerSix = getGroupFourAnswer();
                }
                if (!getGroupSixAnswer().equals("")){

                    feedbackPayload.questionEight = questionEight.getText().toString();
                    feedbackPayload.answerEight = getGroupSixAnswer();
                }
                if (!getGroupSixAnswer().equals("")){

                    feedbackPayload.questionEight = questionEight.getText().toString();
                    feedbackPayload.answerEight = getGroupSixAnswer();
                }
                // The suggestion is stored only when it contains non-whitespace text, and it is
                // stored untrimmed.
                if (!getEditAnswer().equals("")) {
                    feedbackPayload.queSuggestion = questionEleven.getText().toString();
                    feedbackPayload.suggestion = getEditAnswer();
                }

                // The text argument is only written to the debug log by submitWithText. The
                // payload field is what gets sent.
                submitWithText(feedbackText);
            }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so it also opens DrawerActivity.
                onBackPressed();
            }
        });
    }

    /**
     * Reports total device RAM in the largest binary unit whose value is strictly above 1, rounded
     * to at most two decimals. For example, 3758096384 bytes gives 3.5 GB.
     */
    public String getTotalMemoryText() {
        ActivityManager actManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);

        String text;
        DecimalFormat form = new DecimalFormat("#.##");

        // totalMem is in bytes, so each unit below divides by another power of 1024.
        double totalMemory = memInfo.totalMem;


        //as it in byte, therefore convert it
        double KB = totalMemory / 1024.0;
        double MB = totalMemory / (1024.0 * 1024);
        double GB = totalMemory / (1024.0 * 1024 * 1024);
        double TB = totalMemory / (1024.0 * 1024 * 1024 * 1024);

        // The comparisons are strict: exactly 1073741824 bytes gives GB equal to 1, which fails
        // here, so the result falls through to "1024 MB".
        if (TB > 1) {
            text = form.format(TB) + " TB";
        } else if (GB > 1) {
            text = form.format(GB) + " GB";
        } else if (MB > 1) {
            text = form.format(MB) + " MB";
        } else if (KB > 1) {
            text = form.format(KB) + " KB";
        } else {
            text = form.format(totalMemory) + " Bytes";
        }
        return text;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 1 returning RESULT_OK. It stores the chosen account name and
        // then sends the feedback.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String emailID = null;
            try {
                // If data is null, this throws; the catch swallows it, nothing is stored, and
                // sendFeedback still runs.
                emailID = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                PrefsHelper.getInstance(this).putString("pref_key_email_id", emailID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendFeedback();
            AppLog.info("feedback", "Account  " + emailID);
        }
    }

    public void ivback(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, DrawerActivity is started explicitly and this activity
        // is finished.
        super.onBackPressed();
        startActivity(new Intent(this, DrawerActivity.class));
        finish();
    }

    public final void initFeedbackPayload() {
        feedbackPayload = new FeedbackPayload();
    }

    /**
     * Writes the current payload to the database root under UserFeedBack_New/<timestamp> and
     * closes the screen. The write is asynchronous, so success or failure is reported later by a
     * toast.
     */
    public final void sendFeedback() {
        DatabaseReference databaseWriter = FirebaseDatabase.getInstance().getReference();
        String dateFormat;
        try {
            // The pattern combines day:month:year with 24-hour time and an AM/PM marker. If
            // formatting throws, the key falls back to "not_found".
            SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
            dateFormat = sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            dateFormat = "not_found";
        }
        // setValue replaces whatever is stored at that key, so two submissions that format to the
        // same second land on one node.
        databaseWriter.child("UserFeedBack_New")
                .child(dateFormat)
                .setValue(feedbackPayload)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(FeedbackDetailedActivity.this, "Feedback successfully send.", Toast.LENGTH_SHORT).show();
                        AppLog.info("feedback", "feedback send successfully");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(FeedbackDetailedActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                        AppLog.info("feedback", "feedback not send successfully " + e.getMessage());
                        // The failure path finishes the activity too, after the toast.
                        finish();
                    }
                });

        // Runs right after the write is queued, without waiting for either listener to fire.
        finish();
    }



    /**
     * getCheckedRadioButtonId returns -1 when nothing is checked, findViewById then returns null,
     * and the method returns "". The other getSelected*Text methods follow the same pattern for
     * their groups.
     */
    public final String getSelectedOneText() {
        int selectedId = groupOne.getCheckedRadioButtonId();
        selectedOneRadio = (RadioButton) findViewById(selectedId);
        if (selectedOneRadio != null) {
            return selectedOneRadio.getText().toString();
        }
        return "";
    }

    public final String getSelectedTwoText() {
        int selectedId = groupTwo.getCheckedRadioButtonId();
        selectedTwoRadio = (RadioButton) findViewById(selectedId);
        if (selectedTwoRadio != null) {

            return selectedTwoRadio.getText().toString();
        }
        return "";
    }

    public final String getSelectedThreeText() {
        int selectedId = groupThree.getCheckedRadioButtonId();
        selectedThreeRadio = (RadioButton) findViewById(selectedId);
        if (selectedThreeRadio != null) {

            return selectedThreeRadio.getText().toString();
        }
        return "";
    }

    public final String getSelectedFourText() {
        int selectedId = groupFour.getCheckedRadioButtonId();
        selectedFourRadio = (RadioButton) findViewById(selectedId);
        if (selectedFourRadio != null) {

            return selectedFourRadio.getText().toString();
        }
        return "";
    }

    /**
     * Each checkbox getter returns its label followed by a comma when checked and "" otherwise.
     * The comma separates joined answers, and the submit handler strips the final one.
     */
    public final String getCheckOneTwoText() {
        if(checkOneTwo.isChecked())
        {
            return checkOneTwo.getText().toString() + ",";
        }
        return "";
    }
    public final String getCheckTwoTwoText() {
        if(checkTwoTwo.isChecked())
        {
            return checkTwoTwo.getText().toString() + ",";
        }
        return "";
    }
    public final String getCheckThreeTwoText() {
        if(checkThreeTwo.isChecked())
        {
            return checkThreeTwo.getText().toString() + ",";
        }
        return "";
    }

    public final String getCheckOneFourText() {
        if(checkOneFour.isChecked())
        {
            return checkOneFour.getText().toString() + ",";
        }
        return "";
    }

    public final String getCheckOneFiveText() {
        if(checkOneFive.isChecked())
        {
            return checkOneFive.getText().toString() + ",";
        }
        return "";
    }
    public final String getCheckOneSixText() {
        if(checkOneSix.isChecked())
        {
            return checkOneSix.getText().toString() + ",";
        }
        return "";
    }
    public final String getCheckOneEightAltText() {
        if(checkOneEightAlt.isChecked())
        {
            return checkOneEightAlt.getText().toString() + ",";
        }
        return "";
    }
    public final String getCheckOneEightText() {
        if(checkOneEight.isChecked())
        {
            return checkOneEight.getText().toString() + ",";
        }
        return "";
    }
    public final String getCheckOneThreeText() {
        if(checkOneThree.isChecked())
        {
            return checkOneThree.getText().toString() + ",";
        }
        return "";
    }

    public final String getCheckTwoThreeText() {
        if(checkTwoThree.isChecked())
        {
            return checkTwoThree.getText().toString() + ",";
        }
        return "";
    }
    public final String getCheckThreeThreeText() {
        if(checkThreeThree.isChecked())
        {
            return checkThreeThree.getText().toString() + ",";
        }
        return "";
    }

    public final String getSelectedSixText() {
        int selectedId = groupSix.getCheckedRadioButtonId();
        selectedSixRadio = (RadioButton) findViewById(selectedId);
        if (selectedSixRadio != null) {

            return selectedSixRadio.getText().toString();
        }
        return "";
    }

    /**
     * A whitespace-only entry counts as empty; any other text is returned as typed, including
     * leading and trailing spaces.
     */
    public final String getEditText() {
        if(elevenAnswerEdit.getText().toString().trim().length()>0){
            return elevenAnswerEdit.getText().toString();
        }
        return "";
    }

    /**
     * These wrappers only delegate to the view getters. The submit handler calls them both for the
     * empty check and again when filling the payload.
     */
    private String getGroupOneAnswer() {
        return getSelectedOneText();
    }
    private String getCheckOneTwoAnswer() {
        return getCheckOneTwoText();
    }private String getCheckTwoTwoAnswer() {
        return getCheckTwoTwoText();
    }
    private String getCheckThreeTwoAnswer() {
        return getCheckThreeTwoText();
    }
    private String getCheckOneFourAnswer() {
        return getCheckOneFourText();
    }

    private String getCheckOneFiveAnswer() {
        return getCheckOneFiveText();
    }
    private String getCheckOneSixAnswer() {
        return getCheckOneSixText();
    }
    private String getCheckOneEightAnswerAlt() {
        return getCheckOneEightAltText();
    }
    private String getCheckOneEightAnswer() {
        return getCheckOneEightText();
    }
    private String getCheckOneThreeAnswer() {
        return getCheckOneThreeText();
    }
    private String getCheckTwoThreeAnswer() {
        return getCheckTwoThreeText();
    }
    private String getCheckThreeThreeAnswer() {
        return getCheckThreeThreeText();
    }

    private String getGroupThreeAnswerAlt() {
        return getSelectedThreeText();
    }

    /**
     * Despite its name, this returns groupTwo's selection, which the submit handler stores as
     * question four's answer.
     */
    private String  getGroupFourAnswerAlt() {
        return getSelectedTwoText();
    }

    private String  getGroupFourAnswer() {
        return getSelectedFourText();
    }

    private String getGroupSixAnswer() {
        return getSelectedSixText();
    }
    private String getEditAnswer() {
        return getEditText();
    }

    /**
     * Each step has its own try, so a failure when logging the analytics event does not stop
     * sendFeedback from running.
     */
    public final void submitWithText(String text) {
        AppLog.debug("BODYY", "openFeedback" + text);
        try {
            MyApplication.getInstance().logEvent("feedback_done", new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sendFeedback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The Up button uses the same route as back, so it also ends on DrawerActivity.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
