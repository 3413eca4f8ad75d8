/*
 * Shows a list of category rows, each with a name and an icon picked by matching the category
 * name, and tracks one selected row by index. Tapping a row records that row's name as the pending
 * theme, moves the selection and rebinds every row, but not while a download is running. Binding
 * the selected row marks its views selected and stores its position and name in application-wide
 * state. It also asks the hosting activity to load that category's story items, so loading happens
 * on every rebind of that row.
 */
package app.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.view.TintableImageView;

import app.ads.Logger;
import app.media.model2.CategoryItem;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
	public ArrayList<CategoryItem> categories;
	public LayoutInflater inflater;
	public Context context;
	/**
	 * Index of the highlighted row. Starting at 0 means the first row is selected, and its first
	 * bind starts loading its stories.
	 */
	public int selectedIndex = 0;

	public CategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The inflater is fetched from the constructor's context on each call and kept in the
		// field.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.new_row_category_name, parent, false);
		return new CategoryViewHolder(view, categories);
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}


	/**
	 * Maps a category name to a drawable by exact, case-sensitive match, so an unlisted name such
	 * as "love" in lower case gets the default trending icon. A null name makes the switch throw
	 * NullPointerException, which the try block in bind swallows, so the image view keeps whatever
	 * image it had.
	 */
	public int getCategoryIcon(String cateName) {
		switch (cateName) {
			case "Love":
				return R.drawable.new_ic_love;
			case "Wedding":
				return R.drawable.new_ic_wedding_;
			case "Action":
				return R.drawable.new_ic_action;
			case "Status":
				return R.drawable.new_ic_status;
			case "God":
				return R.drawable.final_cat_ic_god;
			case "Bit.ly":
				return R.drawable.final_cat_ic_beats;
			case "Slideshow":
				return R.drawable.new_ic_slideshow;
			case "Reels":
				return R.drawable.new_ic_reels;
			case "Magical":
				return R.drawable.new_ic_magical;
			case "Baby":
				return R.drawable.new_ic_kids;
			case "Festival":
				return R.drawable.new_ic_festival;
			case "Sport":
				return R.drawable.new_ic_sports;
			case "Patriotic":
				return R.drawable.new_ic_patriotic;
			case "Christmas":
				return R.drawable.new_ic_christmas;
			case "Rip":
				return R.drawable.new_ic_rip;
			case "Birthday":
				return R.drawable.new_ic_bday;
			case "Popular":
				return R.drawable.new_ic_popular;
			case "Diwali":
				return R.drawable.new_ic_diwali;
			case "Friendship":
				return R.drawable.new_ic_friendship;
			case "Greeting":
				return R.drawable.new_ic_greeting;
			case "Holiday":
				return R.drawable.new_ic_holiday;
			case "Romantic":
				return R.drawable.new_ic_romantic;
			case "Ipl":
				return R.drawable.new_ic_ipl;
			case "Navratri":
				return R.drawable.final_cat_ic_navratri;
			case "Video Story":
				return R.drawable.new_ic_video_;
			case "Day Events":
				return R.drawable.final_cat_ic_dayevents;

			default:
				return R.drawable.new_ic_trending;
		}
	}

	@Override
	public void onBindViewHolder(CategoryViewHolder holder, int position) {
		holder.bind(position);
	}

	public class CategoryViewHolder extends RecyclerView.ViewHolder {
		public ArrayList<CategoryItem> categories;
		public View itemView;
		public TextView nameText;
		public LinearLayout selectorLayout;
		public TintableImageView iconView;

		public CategoryViewHolder(View itemView, ArrayList<CategoryItem> categories) {
			super(itemView);
			this.itemView = itemView;
			this.categories = categories;
			nameText = (TextView) itemView.findViewById(R.id.tvThemeName);
			selectorLayout = (LinearLayout) itemView.findViewById(R.id.selector);
			iconView = (TintableImageView) itemView.findViewById(R.id.ivIcon);
		}

		public void bind(final int position) {

			Logger.logDebug("imahee", "asdjdahskl" + categories.get(position).getIconUrl());

			try {
				Logger.log("TAGARRAYCHECK", categories.toString());
				iconView.setImageResource(getCategoryIcon(categories.get(position).getName()));
			} catch (Exception e) {
			}

			nameText.setText(categories.get(position).getName());


			// The listener captures the position passed to this bind. While the application-wide
			// download flag is set, a tap only shows a wait message and the category does not
			// change.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Disable clicking while reloading. comment this to enable it clickable
					if (!MyApplication.isDownloading) {

						MyApplication.unityPlayerActivity.pendingThemeId = categories.get(position).getName();
						selectedIndex = position;
						// Rebinding all rows is what removes the highlight from the old row and
						// adds it to the new one. It also makes the selected row's bind below
						// start loading its items.
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
					}
				}
			});


			if (selectedIndex == position) {
				MyApplication.selectedCategoryPosition = position;
				selectorLayout.setSelected(true);
				iconView.setSelected(true);


				// The context must be a MainActivity for the cast in the next statement, which
				// passes the selected category's name and id to it to load its story items.
				MyApplication.unityPlayerActivity.pendingThemeId = categories.get(position).getName();

				((MainActivity)context).loadStoryItems(categories.get(position).getName(),categories.get(position).getCategoryId());

			} else {
				selectorLayout.setSelected(false);
				iconView.setSelected(false);

			}
		}
	}
}
