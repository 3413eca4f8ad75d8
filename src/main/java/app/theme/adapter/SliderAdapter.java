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

import app.video.maker.model.SliderItem;
import app.media.util.FileUtils;
import b.b.a.b_2;
import b.b.a.t.g_2;
import b.i.a.h_2;

import java.util.ArrayList;

public class SliderAdapter extends h_2<SliderAdapter.SliderViewHolder> {

	public Context context;
	public ArrayList<SliderItem> items;

	public SliderAdapter(Context context, ArrayList<SliderItem> items) {
		// These drawables are created and then discarded, and none of them is kept.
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
		Object fileUtilsInstance = FileUtils.instance;
	}

	@Override
	public int d() {
		return items.size();
	}

	@Override
	public SliderViewHolder t(ViewGroup parent) {
		// Inflating with a null parent means the layout params from slider_item are not applied.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, null);
		return new SliderViewHolder(v);
	}

	@Override
	public void s(SliderViewHolder viewHolder, int position) {
		final SliderItem item = items.get(position);
		Log.e("sdjndhsaj", "lanskjdshaj :  " + item.getImageUrl());

		// The banner placeholder is shown while the image URL loads, and also if it fails.
		b_2.u(context).
				r(item.getImageUrl()).
				h().a(new g_2().
				Y(R.drawable.photo_baner_defult)).
				E0(viewHolder.image);

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A link that no installed app can handle raises ActivityNotFoundException, which
				// is caught here to show a message instead.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLinkUrl()));
				// The activity is started from a stored Context, possibly not an Activity, so it
				// is launched in a new task.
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

	public class SliderViewHolder extends h_2.a_2 {

		public View itemView;
		public ImageView image;

		public SliderViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.iv_auto_image_slider);
			this.itemView = itemView;
		}
	}
}
