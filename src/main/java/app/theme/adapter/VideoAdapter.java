/*
 * Binds a grid of video templates taken from a fragment's item list, with native-ad rows wherever
 * an item is flagged as an ad. Each template row shows a thumbnail, a name, a like count and one
 * of three states: ready offline, downloading with a percent, or awaiting download. Tapping a
 * ready template makes sure its decrypted cache file exists, then starts the template editor.
 * Tapping one that is not ready starts a download, and an application-wide flag refuses further
 * download taps while it is set. Download callbacks write their state to the item first and touch
 * the row's views only if the holder still shows that item.
 */
package app.theme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.github.lzyzsd.circleprogress.DonutProgress;

import app.ads.nativead.AdEventListener;
import app.ads.nativead.SeeAllNativeAdLoader;
import app.theme.category.CategoryThemeFragment4;
import app.media.model2.ThemeItem2;
import app.media.util.NetworkUtils;
import app.media.util.AppConstants;
import app.media.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Display list of Video Items.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public Context context;
	/**
	 * Source of the items. getItemCount, getItemViewType and binding all read
	 * videoListModel.items, so that list must stay in step with the notifications sent here.
	 */
	public CategoryThemeFragment4 videoListModel;
	public FileUtils fileUtils;
	/**
	 * Eight flat colours, one picked at random as the placeholder while an asset thumbnail loads.
	 */
	public ColorDrawable[] placeholderColors = {
			new ColorDrawable(Color.parseColor("#9ACCCD")),
			new ColorDrawable(Color.parseColor("#8FD8A0")),
			new ColorDrawable(Color.parseColor("#CBD890")),
			new ColorDrawable(Color.parseColor("#DACC8F")),
			new ColorDrawable(Color.parseColor("#D9A790")),
			new ColorDrawable(Color.parseColor("#D18FD9")),
			new ColorDrawable(Color.parseColor("#FF6772")),
			new ColorDrawable(Color.parseColor("#DDFB5C")),
	};

	/**
	 * Last "templateName?cachePath" string passed to the template, set on each tap of a ready
	 * item.
	 */
	public String selectedPath;
	public SeeAllNativeAdLoader nativeAdLoader;

	/**
	 * Rebinds the whole list when a native ad finishes loading so that ad rows pick up the new
	 * view. The other callbacks do nothing.
	 */
	public AdEventListener adListener = new AdEventListener() {
		@Override
		public void onAdLoaded(String nativeId) {
			Log.e("HomeNativeAds", "Native Ads Loaded Adpter Refresh");
			notifyDataSetChanged();
		}

		@Override
		public void onAdFailed(String adId) {

		}

		@Override
		public void onAdClicked(String adId) {

		}

		@Override
		public void onAdDismissed() {

		}
	};

	public VideoAdapter(Context context, CategoryThemeFragment4 videoListModel) {
		this.context = context;
		fileUtils = new FileUtils();
		this.videoListModel = videoListModel;
		// The loader is created once per adapter with the application's native ad ids. Its
		// inflated view is taken out later, in onBindViewHolder.
		nativeAdLoader = new SeeAllNativeAdLoader(this.context, 0, MyApplication.getInstance().nativeAdId, MyApplication.getInstance().nativeFbId, adListener);
	}

	/**
	 * View Holder for a Video Item.
	 */
	public class VideoViewHolder extends RecyclerView.ViewHolder {
		public CardView cardRoot;
		public ImageView thumb;
		public TextView likeText;
		public TextView nameText;
		public DonutProgress progressView;
		public ImageView downloadIcon;
		public LinearLayout downloadMask;

		public VideoViewHolder(View itemView) {
			super(itemView);
			LinearLayout llName = (LinearLayout) itemView.findViewById(R.id.llName);
			cardRoot = (CardView) itemView.findViewById(R.id.cv_root_card);
			thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
			likeText = (TextView) itemView.findViewById(R.id.tvLike);
			nameText = (TextView) itemView.findViewById(R.id.tvVideoName);
			progressView = (DonutProgress) itemView.findViewById(R.id.donut_progress);
			downloadIcon = (ImageView) itemView.findViewById(R.id.ivThumbDownload);
			downloadMask = (LinearLayout) itemView.findViewById(R.id.downloadMask);
		}
	}

	public class AdViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout container;

		public AdViewHolder(View itemView, int ad_Type) {
			super(itemView);
			container = (LinearLayout) itemView.findViewById(R.id.llContainer);

			Log.d("NativeAds", "Holder Call");
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ad_Type) {

		try {
			// View type 1 comes from getItemViewType for native-ad items and gets the ad container
			// layout; any other type gets the template row. If inflation throws, the exception is
			// printed and null is returned.
			if (ad_Type == 1) {
				Log.e("HomeNativeAds", "Ad_Type");
				View v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.native_ad_contianer_for_see_all_theme, parent, false);
				return new AdViewHolder(v, ad_Type);
			}
				View v = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.row_video_item_particale, parent, false);
				return new VideoViewHolder(v);

		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == 1) {
			// A view can have only one parent, so the ad view is removed from whatever container
			// held it before it is added to this row's emptied container.
			View view = nativeAdLoader.detachInflatedView();
			Log.e("HomeNativeAds", "songNativeAd Added 1");
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			Log.e("HomeNativeAds", "songNativeAd Added 2");
			AdViewHolder adViewHolder = (AdViewHolder) holder;
			adViewHolder.container.removeAllViews();
			adViewHolder.container.addView(view);
		} else {
			VideoViewHolder viewHolder = (VideoViewHolder) holder;

			final ThemeItem2 item = videoListModel.items.get(position);

			Log.e("isAvailableOffline", "" + item.getisAvailableOffline());
			// Offline takes precedence over downloading and hides both indicators. While
			// downloading, the stored progress is shown, so a row that is bound again resumes at
			// the right percent.
			if (item.getisAvailableOffline()) {
				viewHolder.downloadIcon.setVisibility(View.GONE);
				viewHolder.progressView.setVisibility(View.GONE);
			} else if (item.getisDownloading()) {
				viewHolder.downloadIcon.setVisibility(View.GONE);
				viewHolder.progressView.setVisibility(View.VISIBLE);
				viewHolder.progressView.setProgress(item.getProgress());
			} else {
				viewHolder.downloadIcon.setVisibility(View.VISIBLE);
				viewHolder.progressView.setVisibility(View.GONE);
			}

			if (item.isFromAssets()) {
				// Asset thumbnails are copied once into a hidden folder under the app directory
				// and loaded from that file by Picasso, with a random colour as placeholder. Other
				// thumbnails are loaded by Glide from their stored value.
				final String destinationFile = MyApplication.appDirPath + File.separator + ".asset_particle_bundle";

				com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(extractAssetToUri(item.getSmallThumb(), destinationFile, context));
				request.placeholder(randomPlaceholderColor());
				request.into(viewHolder.thumb);
			} else {

				com.bumptech.glide.Glide.with(context).
						load(item.getSmallThumb()).
						into(viewHolder.thumb);
			}

			viewHolder.cardRoot.setCardBackgroundColor(item.getBackgroundColor());

			Log.e("getSmallThumbSS", "" + item.getSmallThumb());

			viewHolder.nameText.setText(item.getName());

			try {
				// A like count that does not parse as a number falls back to showing 100.
				viewHolder.likeText.setText(AppConstants.convertViewCount(Double.valueOf(item.getLikeCount())));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				viewHolder.likeText.setText(AppConstants.convertViewCount(Double.valueOf(100.0)));
			}

			viewHolder.thumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.getisAvailableOffline()) {


						// The cache file is recreated when it is missing: from the packaged asset
						// for asset items, otherwise from the source file on disk.
						if (!new File(item.getCachePath()).exists()) {
							if (item.isFromAssets()) {
								try {
									FileUtils.decryptAsset(getContext(), item.getSourcePath(), new File(item.getCachePath()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else
								FileUtils.decryptStreamToFile(getContext(), new File(item.getSourcePath()), new File(item.getCachePath()));

						}
						// The template argument joins the template name and cache path with "?".
						// For example, name "party" and path "/c/party" give "party?/c/party".
						String finalString = item.getTemplateName() + "?" + item.getCachePath();
						Log.e("finalString", finalString);

						if (item.isFromAssets()) {
							selectedPath = finalString;
							openTemplate(VideoAdapter.this, finalString, position, item);
							MyApplication.isBackPressToParticleBundle = true;
							// Only the asset case refreshes this row after opening the template.
							notifyItemChanged(position);
						} else {
							selectedPath = finalString;
							openTemplate(VideoAdapter.this, finalString, position, item);
							MyApplication.isBackPressToParticleBundle = true;
						}
					} else {
						// While the application-wide flag is unset, a tap sets it and starts a
						// download. The completion and error callbacks below clear it again.
						if (!MyApplication.isDownloading) {
							MyApplication.isDownloading = true;
							viewHolder.downloadIcon.setVisibility(View.GONE);
							viewHolder.progressView.setVisibility(View.VISIBLE);
							handleItemClick(VideoAdapter.this, item, viewHolder, position);
							MyApplication.getInstance().sendThemeCounter("135", String.valueOf(item.getId()));
						} else {
							Toast.makeText(getContext(), getContext().getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return videoListModel.items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Item flags decide the view type, 1 for native-ad entries and 0 for templates.
		// onCreateViewHolder and onBindViewHolder branch on the same numbers.
		if (videoListModel.items.get(position).isNativeAd()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Static forwarder used from the click listener; it only calls the matching instance method.
	 */
	public static void handleItemClick(VideoAdapter adapter, ThemeItem2 item, VideoViewHolder viewHolder, int position) {
		adapter.checkNetworkAndDownload(item, viewHolder, position);
	}

	public static void openTemplate(VideoAdapter adapter, String templateArgs, int position, ThemeItem2 videoDataModel) {
		adapter.applyTemplate(templateArgs, position, videoDataModel);
	}

	public final void checkNetworkAndDownload(final ThemeItem2 item,
										 VideoViewHolder holder, int position) {
		// Without a network, a message is shown. The download request below is made in both cases.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
		}
		downloadVideo(item, holder, position);
	}

	public final void downloadVideo(final ThemeItem2 item, final VideoViewHolder holder, final int position) {

		// The file is saved in the asset bundle data folder, under the name that
		// MyApplication.lastPathSegment returns for the download URL.
		com.downloader.request.DownloadRequest downloadRequest = com.downloader.PRDownloader
				.download(
						item.getDownloadUrl(),
						fileUtils.getAssetBundleDataPath(),
						MyApplication.lastPathSegment(item.getDownloadUrl()))
				.build();

		downloadRequest.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
			@Override
			public void onStartOrResume() {
				// State is written to the item. The holder is updated only while it still shows
				// this item; otherwise the item's row is refreshed.
				item.setisDownloading(true);
				item.setisAvailableOffline(false);
				if (boundOrRefresh(holder, item)) {
					holder.progressView.setVisibility(View.VISIBLE);
					holder.downloadIcon.setVisibility(View.GONE);
					holder.progressView.setProgress(0);
				}
			}
		});

		downloadRequest.setOnPauseListener(new com.downloader.OnPauseListener() {
			@Override
			public void onPause() {

			}
		});

		downloadRequest.setOnCancelListener(new com.downloader.OnCancelListener() {
		    @Override public void onCancel() { }
		});

		downloadRequest.setOnProgressListener(new com.downloader.OnProgressListener() {
			@Override
			public void onProgress(com.downloader.Progress progress) {
				// Integer percent of bytes done, for example 512000 * 100 / 1024000 = 50. A zero or
				// unknown total gives 0.
				long percent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
				Log.e("PrProgress", "" + percent);
				Log.e("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
				item.setProgress((int) percent);
				if (boundOrRefresh(holder, item)) {
					holder.progressView.setProgress(percent);
				}
			}

		});

		downloadRequest.start(new com.downloader.OnDownloadListener() {
			@Override
			public void onDownloadComplete() {
				// Clearing the global flag lets the next tap start another download. Marking the
				// item offline makes its next tap open the template instead.
				MyApplication.isDownloading = false;
				item.setisDownloading(false);
				item.setisAvailableOffline(true);
				if (boundOrRefresh(holder, item)) {
					holder.progressView.setVisibility(View.GONE);
					holder.downloadIcon.setVisibility(View.GONE);
					holder.downloadMask.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(com.downloader.Error error) {
				Log.e("OnProgressListener", "Error");
				// Resets the item so its row shows the download icon again and a new tap can
				// retry.
				MyApplication.isDownloading = false;
				item.setisDownloading(false);
				item.setisAvailableOffline(false);
				if (boundOrRefresh(holder, item)) {
					holder.downloadIcon.setVisibility(View.VISIBLE);
					holder.progressView.setVisibility(View.GONE);
				}
			}
		});
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Returns true only when the holder's current position still maps to this same item object,
	 * since a holder may be recycled for another row while the download runs. Otherwise the item's
	 * own index is found and that row is refreshed, so it rebinds from the item's state. Example:
	 * a holder bound to item X at 3 is reused for item Y at 10. A progress call for X then sees
	 * that items[10] is Y, finds X at 3 and notifies 3.
	 */
	private boolean boundOrRefresh(VideoViewHolder holder, ThemeItem2 item) {
		int pos = holder.getAdapterPosition();
		if (pos != RecyclerView.NO_POSITION && pos < videoListModel.items.size() && videoListModel.items.get(pos) == item) {
			return true;
		}
		// indexOf matches by equals. It returns -1 for an item no longer in the list, and then
		// nothing is refreshed.
		int index = videoListModel.items.indexOf(item);
		if (index >= 0) {
			notifyItemChanged(index);
		}
		return false;
	}

	// Copies the asset into destinationFile once and returns the file's Uri, or null on failure.
	public final Uri extractAssetToUri(String originalFileName, String destinationFile, Context context) {
		// destinationFile names a directory. An existing copy is returned without reading the
		// asset again.
		File dirTheme = new File(destinationFile, originalFileName);
		if (dirTheme.exists()) {
			return Uri.fromFile(dirTheme);
		} else {
			File folder = new File(destinationFile);
			if (!folder.exists())
				folder.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open("asset_particle_bundle/" + originalFileName);
			File outFile = new File(destinationFile + File.separator + originalFileName);

			out = new FileOutputStream(outFile);
			copyStream(in, out);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Each stream is closed in its own try, so a failed close of one does not skip the
			// other.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return Uri.fromFile(dirTheme);
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1, writing only the bytes read so the
		// last partial chunk is not padded. Neither stream is closed here; the caller owns both.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}


	public ColorDrawable randomPlaceholderColor() {
		// A new Random is made on each call, and nextInt(length) gives an index from 0 to 7.
		Random random = new Random();
		return placeholderColors[random.nextInt(placeholderColors.length)];
	}

	public final void applyTemplate(String templateArgs, int position, ThemeItem2 videoDataModel) {


		//copy folder from catch to
		Log.d("TAGABHI", new File(videoDataModel.getSourcePath()).exists() + " path->" + videoDataModel.getSourcePath());
		Log.d("TAGABHI", new File(videoDataModel.getCachePath()).exists() + " catchpath->" + videoDataModel.getCachePath());
		try {
			// The cache copy is decrypted from the source path again before opening, even when the
			// click handler has just created it. A failure is printed, and the template is still
			// started.
			FileUtils.decryptStreamToFile(context, new File(videoDataModel.getSourcePath()), new File(videoDataModel.getCachePath()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			// Application-wide editor state is set, and the gallery and selected-image lists are
			// emptied. All of this happens before startTemplate is called with the joined
			// argument.
			MyApplication.editorMode = 6;
			MyApplication.seeAllSource = "videotemplateseeall";
			MyApplication.templateSource = "videotemlate";
			MyApplication.isTemplateMode = true;
			MyApplication.isTemplateSelected = true;
			MyApplication.shouldReloadTemplate = true;
			MyApplication.currentTemplateName = videoDataModel.getTemplateName();
			MyApplication.getInstance().getGalleryItems().clear();
			MyApplication.selectedImages.clear();


			MyApplication.previewSource = 6;
			MyApplication.unityPlayerActivity.startTemplate(templateArgs, context, 8);

			// The see-all activity, if one is registered, is closed after the template is started.
			if (MyApplication.videoTemplateSeeAllActivity != null) {
				MyApplication.videoTemplateSeeAllActivity.finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
