/*
 * Feeds banner items to an auto image slider. Each page loads the item's image URL with Glide,
 * showing a default banner until the image arrives. A tap opens the item's link URL in whatever
 * app handles it. The context given to the constructor is used both for image loading and for
 * launching the link.
 */
package app.theme.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualevia.photovideomakerwithsong.R;

import app.media.model2.SliderItem;
import app.media.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {

	public Context context;
	public ArrayList<SliderItem> items;

	public SliderAdapter(Context context, ArrayList<SliderItem> items) {
		new ColorDrawable(Color.parseColor("#9ACCCD"));
		new ColorDrawable(Color.parseColor("#8FD8A0"));
		new ColorDrawable(Color.parseColor("#CBD890"));
		new ColorDrawable(Color.parseColor("#DACC8F"));
		new ColorDrawable(Color.parseColor("#D9A790"));
		new ColorDrawable(Color.parseColor("#D18FD9"));
		new ColorDrawable(Color.parseColor("#FF6772"));
		new ColorDrawable(Color.parseColor("#DDFB5C"));
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
		// With a null root, the layout_ attributes on the layout's root view are not applied from
		// a parent.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, null);
		return new SliderViewHolder(v);
	}

	@Override
	public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
		final SliderItem item = items.get(position);
		Log.e("sdjndhsaj", "lanskjdshaj :  " + item.getImageUrl());

		// The placeholder shows while the image loads, and centerCrop fills the view by cropping
		// any overflow.
		Glide.with(context).
				load(item.getImageUrl()).
				centerCrop().apply(new RequestOptions().
				placeholder(R.drawable.photo_baner_defult)).
				into(viewHolder.image);

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is opened as a new task that clears any existing task for the handling
				// activity. When no installed app can handle the URI, startActivity throws
				// ActivityNotFoundException and a short message is shown instead.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLinkUrl()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getContext(), getContext().getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public Context getContext() {
		return context;
	}

	public class SliderViewHolder extends SliderViewAdapter.ViewHolder {

		/**
		 * Keeps the row view so the tap listener can be set on it during binding.
		 */
		public View itemView;
		public ImageView image;

		public SliderViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.iv_auto_image_slider);
			this.itemView = itemView;
		}
	}
}
