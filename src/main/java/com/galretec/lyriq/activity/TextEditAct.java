/*
 * Lets the user edit a list of messages and an optional day and month, then returns them as JSON
 * to the Unity player. onCreate inflates the layout and then runs bindViews, setupContent and
 * setupListeners in that order. setupContent parses the "JsonStr" extra into messages plus an
 * untouched copy in originalMessages. Picking a date rewrites birthDay and birthMonth from
 * calendar. The Done button runs buildJson, which falls back to the original text for emptied
 * rows, and sends the result as "EditText" to the "SelectImage" object. Backing out sends
 * "GetNullSong" to "SelectMusic" instead.
 */
package com.galretec.lyriq.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galretec.lyriq.adapter.MessageAdapter;
import com.galretec.lyriq.application.MyApplication;
import com.galretec.lyriq.support.AppLog;
import com.galretec.lyriq.support.UiHelper;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextEditAct extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Passed to MessageAdapter. buildJson reads it index by index against originalMessages, so
     * both lists must keep the same length.
     */
    ArrayList<String> messages = new ArrayList<>();
    ArrayList<String> originalMessages = new ArrayList<>();

    /**
     * birthDay and birthMonth start as the JSON "Bdate" and "Bmonth" strings and are replaced by a
     * picked date. The Original pair keeps the parsed values for buildJson's fallback.
     */
    String jsonStr, birthDay, birthMonth, birthDayOriginal, birthMonthOriginal;

    RecyclerView recyclerView;
    MessageAdapter adapter;

    LinearLayout dateLayout;
    EditText dateInput;
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Created in setupContent at the current time. It seeds the picker and supplies the date that
     * buildJson writes when the stored day or month is "0".
     */
    Calendar calendar;

    ImageView dateInfoIcon, messageInfoIcon;
    /**
     * Holds the info dialog shown most recently; its OK handler dismisses through this field.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        UiHelper.ActivityHelper.setup(this);
        MyApplication.setTransparentStatusBar(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_field_activity);
        loadAdView();
        bindViews();
        setupContent();
        // Comes last because it needs the views from bindViews and the calendar from setupContent.
        setupListeners();
    }

    private void loadAdView() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void bindViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Message");

        //Recycler View
        recyclerView = (RecyclerView) findViewById(R.id.rv_edit_group);

        //Date
        dateLayout = (LinearLayout) findViewById(R.id.ll_default_date);
        dateInput = (EditText) findViewById(R.id.et_date_input);
        dateInfoIcon = (ImageView) findViewById(R.id.iv_info_date);
        messageInfoIcon = (ImageView) findViewById(R.id.iv_info_message);
    }

    public void setupContent() {

        calendar = Calendar.getInstance();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before the adapter is built so the adapter sees the parsed messages. The
        // birthDay check below also depends on the value parsed here.
        loadIntentData();

        adapter = new MessageAdapter(messages, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // A day of "0" keeps the date row hidden. Otherwise the stored strings are shown joined by
        // a dash.
        if (!birthDay.equals("0")) {
            dateLayout.setVisibility(View.VISIBLE);
            dateInput.setText(birthDay + "-" + birthMonth);
        }

        styleTitle();

    }

    public void setupListeners() {

        // The listener reads dateSetListener only when tapped, and that field is assigned just
        // below, before any tap can arrive.
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(TextEditAct.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);

                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateDateField();
            }
        };

        dateInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog("This date will appear in  video.");
            }
        });

        messageInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog("This messages will appear in video.");
            }
        });
    }

    public void styleTitle() {
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    applyTitleFont(this, tv);
                    break;
                }
            }
        }

    }

    public void applyTitleFont(Context context, TextView titleText) {

        Typeface titleFont = Typeface.createFromAsset(context.getAssets(), "fonts/titilliumweb_semibold.ttf");

        titleText.setTypeface(titleFont);
    }

    public void showInfoDialog(String info){

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setMessage(info);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Formats as a two-digit day, a dash and the full English month name under Locale.US, then
     * splits at the first dash, so birthDay gets the digits and birthMonth the name.
     */
    private void updateDateField() {
        String dateFormat = "dd-MMMM";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        dateInput.setText(sdf.format(calendar.getTime()));

        int indexOfDash = dateInput.getText().toString().indexOf("-");
        birthDay = dateInput.getText().toString().substring(0, indexOfDash);
        birthMonth = dateInput.getText().toString().substring(indexOfDash + 1, dateInput.getText().toString().length());
    }

    public void focusNextRow(int position) {

        // findViewByPosition returns null when the next row is not laid out, and focus then stays
        // where it is.
        View nextView = recyclerView.getLayoutManager().findViewByPosition(position + 1);
        if (nextView != null) {
            EditText nextEditText = nextView.findViewById(R.id.et_row_single);
            nextEditText.requestFocus();
        }
    }

    public void submitMessages() {
        String JSONdata = buildJson(messages);
        // The message is sent before finish(), and the log line still runs because finish() does
        // not return early.
        UnityPlayer.UnitySendMessage("SelectImage", "EditText", JSONdata);
        finish();
        AppLog.log("DDD", "FinalJson = " + JSONdata);
    }

    public void loadIntentData() {
        Intent i = getIntent();
        jsonStr = i.getStringExtra("JsonStr");
        // A null or malformed extra makes parseJson return null, and addAll then throws.
        messages.addAll(parseJson(jsonStr));
        originalMessages.addAll(messages);
    }

    //Parse the JSON and load the data into ArrayList
    public ArrayList<String> parseJson(String jsonString) {
        // Returns null for null input or any JSONException, including a missing "Bdate", "Bmonth"
        // or "data" key. birthDay and birthMonth are set as a side effect and stay set if a later
        // key is missing.
        ArrayList<String> resultList = new ArrayList<>();
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                birthDay = jsonObject.getString("Bdate");
                birthMonth = jsonObject.getString("Bmonth");

                birthDayOriginal = birthDay;
                birthMonthOriginal = birthMonth;

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    resultList.add(jsonArray.getString(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return resultList;
    }

    //Build JSon
    public String buildJson(ArrayList<String> messages) {

        // Produces an object with "Bdate", "Bmonth" and "data", or an empty string if a put fails.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < messages.size(); i++) {
                // Empty rows fall back to the original at the same index: originals ["Happy",
                // "Day"] with edits ["", "Night"] give ["Happy", "Night"].
                if (messages.get(i).equals("")) {
                    jsonArray.put(originalMessages.get(i));

                } else {
                    jsonArray.put(messages.get(i));

                }

            }


            String dateFormat = "dd-MMMM";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
            // Rewrites the date field from calendar before reading it, so with no date picked the
            // field holds the date calendar was created with.
            dateInput.setText(sdf.format(calendar.getTime()));

            int indexOfDash = dateInput.getText().toString().indexOf("-");


            // A non-empty birthDay is used as is, except "0", which is replaced by the day from
            // calendar and stored back. An empty birthDay falls back to birthDayOriginal under the
            // same "0" rule.
            if (!birthDay.equals("")) {
                if (birthDay.equals("0")) {
                    birthDay = dateInput.getText().toString().substring(0, indexOfDash);
                    jsonObject.put("Bdate", birthDay);

                } else {
                    jsonObject.put("Bdate", birthDay);

                }
            } else {
                if (birthDayOriginal.equals("0")) {
                    birthDayOriginal = dateInput.getText().toString().substring(0, indexOfDash);
                    jsonObject.put("Bdate", birthDayOriginal);
                } else {
                    jsonObject.put("Bdate", birthDayOriginal);
                }
            }


            // Same rules for the month, which takes the text after the dash, that is, the full
            // month name.
            if (!birthMonth.equals("")) {
                if (birthMonth.equals("0")) {
                    birthMonth = dateInput.getText().toString().substring(indexOfDash + 1, dateInput.getText().toString().length());
                    jsonObject.put("Bmonth", birthMonth);
                } else {
                    jsonObject.put("Bmonth", birthMonth);
                }
            } else {
                if (birthMonthOriginal.equals("0")) {
                    birthMonthOriginal = dateInput.getText().toString().substring(indexOfDash + 1, dateInput.getText().toString().length());
                    jsonObject.put("Bmonth", birthMonthOriginal);

                } else {
                    jsonObject.put("Bmonth", birthMonthOriginal);
                }
            }

            jsonObject.put("data", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_message, menu);
        // The Done item's action view must be a Button, since it is cast without a check. Its
        // click runs submitMessages.
        Button button = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.menu_done));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMessages();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Up goes through onBackPressed, so it also sends GetNullSong, and
        // super.onOptionsItemSelected still runs afterwards.
        if (id == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Every back exit tells the "SelectMusic" object to run GetNullSong with an empty argument
     * instead of sending the edited messages.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
