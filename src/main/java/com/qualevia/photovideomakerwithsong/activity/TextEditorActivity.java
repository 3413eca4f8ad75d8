/*
 * Edits a list of text lines passed in the JsonStr extra and returns them to Unity. The JSON
 * carries a data array of strings and optional Bdate and Bmonth fields. Parsing fills fieldValues,
 * which backs the TextFieldAdapter rows, and defaultValues, a separate list with the same initial
 * entries. A date picker updates calendar and the bDate and bMonth strings. Done builds result
 * JSON and sends it to a Unity object chosen by MyApplication.isCropImageMode, then finishes; back
 * and Clear send GetNullSong to SelectMusic instead.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.ui.adapters.TextFieldAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextEditorActivity extends androidx.appcompat.app.AppCompatActivity {
    public ArrayList<String> defaultValues;
    public ArrayList<String> fieldValues;
    public Calendar calendar;
    public TextFieldAdapter editAdapter;
    public RecyclerView editGroupList;
    public String jsonStr;
    public FrameLayout adContainer;
    public LinearLayout defaultDateLayout;
    public EditText dateInput;
    public ImageView dateInfoIcon;
    public ImageView messageInfoIcon;
    public AlertDialog infoDialog;
    public Button doneButton;
    public Button clearButton;
    /**
     * bDate and bMonth hold the day and month strings. A value of 0 means take them from calendar
     * when the result is built; an empty value means fall back to defaultDate and defaultMonth,
     * which keep the values as first parsed.
     */
    public String bDate = "";
    public String bMonth = "";
    public String defaultDate = "";
    public String defaultMonth = "";
    /**
     * AdPrefs key read in loadBannerAd; its value is passed to BannerAd as the position, and off
     * disables the banner.
     */
    public String adBannerConfigKey = "tag_alish_online_song_banner";


    public DatePickerDialog.OnDateSetListener dateSetListener;

    public TextEditorActivity() {
        fieldValues = new ArrayList<>();
        defaultValues = new ArrayList<>();
    }

    /**
     * Must run after bindViews because it uses editGroupList, defaultDateLayout and dateInput. The
     * lists are filled before the adapter is created so the adapter starts with the parsed lines.
     * The date row is made visible only when the JSON gave a concrete Bdate, neither 0 nor empty,
     * and it shows bDate-bMonth, such as 12-March.
     */
    public void initAdapterAndDate () {
        calendar = Calendar.getInstance();
        loadJsonFromIntent();

        editAdapter = new TextFieldAdapter(fieldValues, this);
        editGroupList.setLayoutManager(new LinearLayoutManager(this));
        editGroupList.setHasFixedSize(true);
        editGroupList.setAdapter(editAdapter);

        if (!bDate.equals("0") && !bDate.equals("")) {
            defaultDateLayout.setVisibility(View.VISIBLE);
            dateInput.setText(bDate + "-" + bMonth);
        }
    }

    public void submitAndFinish () {
        String res = buildResultJson(fieldValues);
        String className;
        String method;
        // isCropImageMode selects which Unity object and method receive the result.
        if (MyApplication.isCropImageMode) {
            className = "SettingController";
            method = "EditCropText";
        } else {
            className = "SelectImage";
            method = "EditText";
        }
        UnityPlayer.UnitySendMessage(className, method, res);
        finish();
    }

    /**
     * findViewByPosition returns null when the next row is not laid out, for example after the
     * last row, and then nothing gets focus.
     */
    public void focusNextField (int curPosition) {
        View view = editGroupList.getLayoutManager().findViewByPosition(curPosition + 1);
        if (view != null) {
            EditText nextField = view.findViewById(R.id.et_row_single);
            nextField.requestFocus();
        }
    }

    public void setClickListeners () {
        // dateSetListener is assigned further down, after this listener is installed. This works
        // because the click reads the field only when the user taps, and by then it is set. The
        // picker opens at the date held in calendar.
        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(TextEditorActivity.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, matching Calendar.MONTH, so it is stored unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                refreshDateFromPicker(TextEditorActivity.this);
            }
        };

        dateInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog("This date will appear in  video.");
            }
        });
        messageInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog("This messages will appear in video.");
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAndFinish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear routes through onBackPressed, so it cancels the edit and notifies Unity
                // with GetNullSong rather than emptying the fields.
                onBackPressed();
            }
        });
    }

    public void bindViews () {
        editGroupList = findViewById(R.id.rv_edit_group);

        defaultDateLayout = findViewById(R.id.ll_default_date);
        dateInput = findViewById(R.id.et_date_input);
        dateInfoIcon = findViewById(R.id.iv_info_date);
        messageInfoIcon = findViewById(R.id.iv_info_message);
        doneButton = findViewById(R.id.btnDone);
        clearButton = findViewById(R.id.btnClear);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitleTextAppName);
    }

    /**
     * Returns null for a null string, for malformed JSON, or when the data array is missing; in
     * the last case bDate and bMonth may already have been set. defaultDate and defaultMonth copy
     * whatever bDate and bMonth hold after the optional fields are read.
     */
    public ArrayList<String> parseJsonFields (String jsonStr) {
        ArrayList<String> fieldList = new ArrayList<String>();
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("Bdate")) {
                    bDate = json.getString("Bdate");
                }
                if (json.has("Bmonth")) {
                    bMonth = json.getString("Bmonth");
                }
                defaultDate = bDate;
                defaultMonth = bMonth;
                JSONArray frmlist = json.getJSONArray("data");
                for (int i = 0; i < frmlist.length(); i++) {
                    fieldList.add(frmlist.getString(i));
                }
                return fieldList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Each empty entry is replaced by the defaultValues entry at the same index. For example, ["",
     * "Hi"] with defaults ["Happy Birthday", "Hello"] gives ["Happy Birthday", "Hi"]. On
     * JSONException it returns an empty string, and submitAndFinish still sends that.
     */
    public String buildResultJson (ArrayList<String> fieldList) {
        JSONObject json = new JSONObject();
        try {
            JSONArray frmlist = new JSONArray();
            for (int i = 0; i < fieldList.size(); i++) {
                frmlist.put(fieldList.get(i).equals("") ? defaultValues.get(i) : fieldList.get(i));
            }

            // dateInput is rewritten from calendar here, so the split below always matches the
            // calendar date. With the US locale, 5 March formats as 05-March, which splits into
            // day 05 and month March.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMMM", Locale.US);
            dateInput.setText(dateFormatter.format(calendar.getTime()));

            String dateStr = dateInput.getText().toString();
            String bdate;
            String bmonth;
            // A 0 is replaced by the calendar day and written back, so later builds reuse it. Any
            // other non-empty value, such as one set by the picker, is sent as it is. When bDate
            // is empty the same rule is applied to defaultDate.
            if (!bDate.equals("")) {
                if (bDate.equals("0")) {
                    bdate = dateStr.substring(0, dateStr.indexOf("-"));
                    bDate = bdate;
                } else {
                    bdate = bDate;
                }
            } else {
                if (defaultDate.equals("0")) {
                    bdate = dateStr.substring(0, dateStr.indexOf("-"));
                    defaultDate = bdate;
                } else {
                    bdate = defaultDate;
                }
            }

            // Same rule as for the day, using the text after the hyphen.
            if (!bMonth.equals("")) {
                if (bMonth.equals("0")) {
                    bmonth = dateStr.substring(dateStr.indexOf("-") + 1);
                    bMonth = bmonth;
                } else {
                    bmonth = bMonth;
                }
            } else {
                if (defaultMonth.equals("0")) {
                    bmonth = dateStr.substring(dateStr.indexOf("-") + 1);
                    defaultMonth = bmonth;
                } else {
                    bmonth = defaultMonth;
                }
            }
            json.put("Bdate", bdate);
            json.put("Bmonth", bmonth);
            json.put("data", frmlist);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * If parseJsonFields returns null, addAll throws NullPointerException, which the catch prints,
     * and both lists stay empty.
     */
    public void loadJsonFromIntent () {
        try {
            Intent intent = getIntent();
            jsonStr = intent.getStringExtra("JsonStr");
            fieldValues.addAll(parseJsonFields(jsonStr));
            defaultValues.addAll(fieldValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before bindViews and looks up its own container. The container is hidden when no banner
     * id is set or the key's value is off. With bannerLoadMode 0, a BannerAd is built and its
     * detached view, if any, replaces the container's children. Any other mode returns without
     * changes.
     */
    public void loadBannerAd () {
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                String bannerPos = AdPrefs.getInstance(this).getString(adBannerConfigKey, "0");
                if (!bannerPos.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd bannerAd = new BannerAd(this, MyApplication.getInstance().bannerId,
                                MyApplication.getInstance().fbBannerId, bannerPos);
                        View v = bannerAd.detachBannerView();
                        if (v != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(v);
                        }
                    } else if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                    }
                    return;
                }
            }
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ivback (View view) {
        onBackPressed();
    }

    /**
     * infoDialog is kept in a field because the OK listener dismisses it through that reference.
     * create assigns it before show, so it is set by the time OK can be pressed.
     */
    public void showInfoDialog (String infoStr) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TextEditorActivity.this, R.style.AppAlertDialog);
        alertDialogBuilder.setMessage(infoStr);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        infoDialog.dismiss();
                    }
                });
        infoDialog = alertDialogBuilder.create();
        infoDialog.show();
    }

    public static void refreshDateFromPicker (TextEditorActivity activity) {
        activity.applyDateFromCalendar();
    }

    /**
     * Re-formats the calendar date and splits it at the hyphen, so 07-July gives bDate 07 and
     * bMonth July. After this bDate is no longer 0, so buildResultJson keeps the picked date.
     */
    public final void applyDateFromCalendar () {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMMM", Locale.US);
        dateInput.setText(dateFormatter.format(calendar.getTime()));

        String dateStr = dateInput.getText().toString();
        bDate = dateStr.substring(0, dateStr.indexOf("-"));
        bMonth = dateStr.substring(dateStr.indexOf("-") + 1);
    }

    @Override
    public void onBackPressed() {
        // This is the cancel path: Unity receives GetNullSong with an empty string instead of the
        // edited text.
        super.onBackPressed();
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_text_editor_filed);
        loadBannerAd();
        bindViews();
        // A failure while parsing or setting up the list is printed, and setClickListeners still
        // runs.
        try {
            initAdapterAndDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button behaves like back and cancels the edit.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
