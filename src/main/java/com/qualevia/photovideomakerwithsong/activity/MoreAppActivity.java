/*
 * Fetches a list from the master API through Retrofit and turns the untyped response body into
 * JSON objects. The inner adapter shows them by reading the activity's apps list directly. A parse
 * failure is only logged, and the status text appears whenever the list ends up empty. A network
 * failure shows the status text and a toast and leaves the rows as they were.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppConstants;
import app.media.util.AppLog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.network.RetofitApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the apps of the GetMoreApps feed; a tap opens the app's link.
 */
public class MoreAppActivity extends AppCompatActivity {
    public RecyclerView rvMoreApps;
    public TextView tvMoreAppsStatus;
    /**
     * Filled by the response callback and read by the adapter, which keeps no copy of its own.
     */
    public ArrayList<JSONObject> apps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        rvMoreApps = findViewById(R.id.rvMoreApps);
        tvMoreAppsStatus = findViewById(R.id.tvMoreAppsStatus);
        rvMoreApps.setLayoutManager(new LinearLayoutManager(this));
        rvMoreApps.setAdapter(new MoreAppAdapter());
        findViewById(R.id.ivMoreAppsBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter is already attached to the empty list, so no rows show until the response
        // arrives.
        loadApps();
    }

    public final void loadApps() {
        RetofitApiClient.createMasterApiRetrofit(this).create(RetofitApiClient.ApiInterface.class).getMoreApps(AppConstants.BANNER_ID).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    // The body comes back as a generic Object; turning it into JSON text with Gson
                    // lets org.json read its data array. A null body or one without data throws
                    // into the catch.
                    JSONArray data = new JSONObject(new Gson().toJson(response.body())).getJSONArray("data");
                    // The clear only runs once data was found, so a malformed response keeps the
                    // previous rows, while an error inside the loop leaves a partly filled list.
                    apps.clear();
                    for (int i = 0; i < data.length(); i++) {
                        apps.add(data.getJSONObject(i));
                    }
                } catch (Exception e) {
                    AppLog.info("MoreApps", "Exception: " + e.getMessage());
                }
                // Runs after a parse error too, so an empty result shows the status text and a
                // partial one shows whatever was added.
                tvMoreAppsStatus.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
                rvMoreApps.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // The list and rows are left as they were; only the status text and a toast
                // change.
                tvMoreAppsStatus.setVisibility(View.VISIBLE);
                Toast.makeText(MoreAppActivity.this, getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void openLink(Context context, String link) {
        try {
            // When no installed app handles the Uri, ActivityNotFoundException is caught and a
            // toast is shown instead of a crash.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.AppHolder> {

        @NonNull
        @Override
        public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_app, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppHolder holder, int position) {
            final JSONObject app = apps.get(position);
            // optString returns a blank string for a missing key, so a row with missing fields
            // shows blank text instead of throwing.
            holder.tvAppName.setText(app.optString("Name"));
            // Glide is tied to the activity, so image loads stop with its lifecycle.
            Glide.with(MoreAppActivity.this).load(app.optString("Img_url")).into(holder.ivAppIcon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read from the item captured at bind time when the row is tapped.
                    openLink(MoreAppActivity.this, app.optString("Link"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        public class AppHolder extends RecyclerView.ViewHolder {
            public ImageView ivAppIcon;
            public TextView tvAppName;

            public AppHolder(@NonNull View itemView) {
                super(itemView);
                ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
                tvAppName = itemView.findViewById(R.id.tvAppName);
            }
        }
    }
}
