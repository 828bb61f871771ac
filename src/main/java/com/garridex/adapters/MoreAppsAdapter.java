/*
 * Feeds a RecyclerView from a list of mixed objects. MoreApp entries become rows with a
 * Picasso-loaded icon, a name and a description, and NativeExpressAdView objects are placed inside
 * an ad card. A tap on an app row comes back to this adapter as the click listener. It reads the
 * package name stored in the row's tag and hands it to the OnMoreAppClickListener set through
 * setListener.
 */
package com.garridex.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garridex.models.MoreApp;
import com.google.android.gms.ads.NativeExpressAdView;
import com.herumb.shakytorch.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	/**
	 * Holds MoreApp and NativeExpressAdView objects side by side; onBindViewHolder casts each
	 * entry according to its view type, so an entry of the other class throws ClassCastException.
	 */
	private List<Object> items;

	private Activity activity;

	private boolean showAds;

	private LayoutInflater inflater;

	private OnMoreAppClickListener listener;

	public MoreAppsAdapter(Activity activity, List<Object> items, boolean showAds) {
		this.activity = activity;
		this.items = items;
		this.showAds = showAds;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 2 is the app row and type 1 the ad card; here every position reports type 2.
		return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case 2:
				View appItemLayoutView = inflater.inflate(R.layout.row_item_more_apps_details, parent, false);
				return new AppViewHolder(appItemLayoutView);
			case 1:
			default:
				View nativeAdLayoutView = LayoutInflater.from(activity).inflate(R.layout.row_item_native_express_ad, parent, false);
				return new NativeAdViewHolder(nativeAdLayoutView);
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case 2:
				final MoreApp item = (MoreApp) items.get(position);
				AppViewHolder viewHolder = (AppViewHolder) holder;
				// fit() sizes the image to the ImageView's measured bounds and centerCrop() scales
				// it to fill them, cropping the overflow.
				Picasso.with(activity).load(item.getLogo()).fit().centerCrop().into(viewHolder.appIcon);
				viewHolder.appName.setText(item.getName());
				viewHolder.appDescription.setText(item.getDescription());
				// The package name stored here is what onClick reads back and reports to the
				// listener.
				viewHolder.container.setTag(item.getPackageName());
				viewHolder.container.setOnClickListener(this);
				break;

			case 1:
				final NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
				NativeAdViewHolder bannerHolder = (NativeAdViewHolder) holder;
				ViewGroup adCardView = (ViewGroup) bannerHolder.itemView;
				if (adCardView.getChildCount() > 0) {
					adCardView.removeAllViews();
				}
				// A View can have only one parent, so an ad view still attached to a previously
				// bound card is detached before it is added here.
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				adCardView.addView(adView);
				break;
		}
	}

	public static class AppViewHolder extends RecyclerView.ViewHolder {
		public ImageView appIcon;
		public TextView appName;
		public TextView appDescription;
		public RelativeLayout container;

		public AppViewHolder(View v) {
			super(v);
			container = (RelativeLayout) v.findViewById(R.id.relParent);
			appIcon = (ImageView) v.findViewById(R.id.imgAppIcon);
			appName = (TextView) v.findViewById(R.id.txtAppName);
			appDescription = (TextView) v.findViewById(R.id.txtAppDescription);
		}
	}

	public class NativeAdViewHolder extends RecyclerView.ViewHolder {

		NativeAdViewHolder(View v) {
			super(v);
		}
	}

	public void setListener(OnMoreAppClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		if (listener != null)
			listener.onItemClick(view.getTag().toString());
	}

	public interface OnMoreAppClickListener {
		void onItemClick(String packageName);
	}
}
