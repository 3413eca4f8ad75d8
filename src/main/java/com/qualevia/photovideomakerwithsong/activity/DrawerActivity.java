/*
 * Hosts the app's side menu: onCreate inflates the layout, publishes this instance to
 * MyApplication.drawerActivity, binds every row to a field, reads the "unity" extra and then
 * attaches the listeners, in that order. Each row either opens another screen, shows a
 * bottom-sheet dialog or hands an intent to other apps. The rate dialog can chain into the
 * feedback dialog or the store page, depending on the stars chosen. Back navigation reads the
 * fromUnity flag to decide whether MainActivity is started again before this screen closes.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.facebook.activity.ActivityFacebook;
import com.qualevia.photovideomakerwithsong.insatgram.activity.MainActivitySaverInstagram;
import com.qualevia.photovideomakerwithsong.whtsapp.activity.WhtsappStatusMainActivity;

public class DrawerActivity extends AppCompatActivity {
    public LinearLayout myCreationLayout, instaLayout, whatsappLayout, facebookLayout, likeUsLayout, feedbackLayout, shareLayout,
            privacyLayout, moreAppLayout;
    public ImageView backImage;
    /**
     * Set from the "unity" intent extra and false when the extra is absent; onBackPressed skips
     * restarting MainActivity when it is true.
     */
    public boolean fromUnity;
    public SwitchCompat notificationSwitch;

    /**
     * Hands a view intent for the policy document URL to whatever app handles web links.
     */
    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://docs.google.com/document/d/e/DOCUMENT_ID/pub"));
        context.startActivity(intent);

    }

    /**
     * Builds a plain-text share whose body is the share_app string, a space and the store URL
     * ending in this app's package name.
     */
    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app) +
                " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        share.setType("text/plain");
        context.startActivity(share);
    }

    @SuppressLint("WrongConstant")
    public static void openPlayStore(Context context) {
        // The market scheme points at this app's own package, so the same code works under any
        // application id.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));

        // NEW_TASK lets a non-Activity context start the store, and CLEAR_TASK clears any task it
        // already holds.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,
                    context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public final void readUnityFlag() {
        fromUnity = getIntent().getBooleanExtra("unity", false);
    }

    public void showFeedbackDialog(Context context) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context,
                R.style.AppAlertDialogExit);
        View bottomSheetView = getLayoutInflater()
                .inflate(R.layout.custom_feedback_dialog, null);
        dialog.setContentView(bottomSheetView);
        final EditText text = bottomSheetView.findViewById(R.id.edtText);
        Button notNowButton = bottomSheetView.findViewById(R.id.btnNotNow);
        Button submitButton = bottomSheetView.findViewById(R.id.btnSubmit);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Whitespace-only input counts as empty, so "   " shows the toast and the sheet
                // stays open; any other text just dismisses it.
                if (text.getText().toString().trim().equals("")) {
                    Toast.makeText(DrawerActivity.this, "You can't send empty feedback", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    public void showRateDialog(Context context) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context,
                R.style.AppAlertDialogExit);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.custom_rate_dialog, null);
        dialog.setContentView(bottomSheetView);
        final RatingBar ratingBar = bottomSheetView.findViewById(R.id.rateBar);
        Button notNowButton = bottomSheetView.findViewById(R.id.btnNotNow);
        Button rateNowButton = bottomSheetView.findViewById(R.id.btnRateNow);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // A rating of zero means no star was picked, and the early return keeps the sheet
                // showing.
                if ((double) ratingBar.getRating() <= 0) {
                    Toast.makeText(DrawerActivity.this, getString(R.string.blanck_rate_msg), Toast.LENGTH_SHORT)
                            .show();
                    // Keep the dialog open so the user can pick a rating
                    return;
                } else if ((double) ratingBar.getRating() <= 2
                        || (double) ratingBar.getRating() <= 4) {
                    dialog.dismiss();
                    showFeedbackDialog(DrawerActivity.this);

                } else if (ratingBar.getRating() == 5) {
                    openPlayStore(DrawerActivity.this);
                }

                // Runs for every rating above zero, closing the sheet after the store is opened.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Must run after bindViews, because every listener is attached to a field that bindViews
     * fills; otherwise these calls fail with a null reference.
     */
    public final void setClickListeners() {


        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DrawerActivity.this, MoreAppActivity.class));
            }
        });


        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the creations screen marked as coming from the drawer and finishes this one, so
        // back from there does not return here.
        myCreationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DrawerActivity.this, NewCreationActivity.class)
                        .putExtra("isDrawer", true));
                finish();
            }
        });

        instaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DrawerActivity.this, MainActivitySaverInstagram.class));
            }
        });
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DrawerActivity.this, WhtsappStatusMainActivity.class));
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DrawerActivity.this, ActivityFacebook.class));
            }
        });

        likeUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog(DrawerActivity.this);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the creations row, this replaces the drawer rather than stacking on top of
                // it.
                Intent intent = new Intent(DrawerActivity.this, FeedbackDetailedActivity.class);
                startActivity(intent);
                finish();

            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(DrawerActivity.this);
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy(DrawerActivity.this);
            }
        });
    }

    public final void bindViews() {
        myCreationLayout = findViewById(R.id.lltMyCration);
        instaLayout = findViewById(R.id.lltInsta);
        whatsappLayout = findViewById(R.id.lltwhtsapp);
        facebookLayout = findViewById(R.id.lltfacebook);
        likeUsLayout = findViewById(R.id.lltlikeus);
        feedbackLayout = findViewById(R.id.lltFeedback);
        shareLayout = findViewById(R.id.lltShare);
        privacyLayout = findViewById(R.id.lltPrivacy);
        backImage = findViewById(R.id.drawerBack);
        notificationSwitch = findViewById(R.id.notification_switch);
        moreAppLayout = findViewById(R.id.lltmoreapp);
        // Reads the tvVersion view as well, so it needs setContentView to have run first.
        showVersionName();
    }

    public final void showVersionName() {
        String versionName = null;
        try {
            // Flag 0 asks only for basic package info, which is enough for versionName.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView verText = findViewById(R.id.tvVersion);
        // If the lookup failed, versionName stays null and string concatenation shows the text
        // "null".
        verText.setText("" + versionName);
    }

    @Override
    public void onBackPressed() {
        // Without the unity extra the drawer was opened from the main flow, so MainActivity is
        // started again before this screen finishes.
        if (!fromUnity) {
            startActivity(new Intent(DrawerActivity.this, MainActivity.class));

        }
        finish();
        // The left-slide pair mirrors the right-slide pair applied in onCreate.
        overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        // Exposes this live instance through a static field on the application class.
        MyApplication.drawerActivity = this;
        overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);
        bindViews();
        // Must run before any back press, because onBackPressed relies on fromUnity.
        readUnityFlag();
        setClickListeners();
    }
}
