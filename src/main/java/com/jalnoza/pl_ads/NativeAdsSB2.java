/*
 * Builds two fixed-layout native ad panels, one for app-install ads and one for content ads,
 * scales them to the given screen size, loads ads into them with an AdLoader and shows them in a
 * RelativeLayout. The constructor inflates and sizes both panels, computes the shared position
 * params, wraps each panel in its hidden ad view and builds the loader. The loader's listeners
 * swap the loaded view into the container and fill it. The public interface methods never touch
 * views; they post numbered messages to a main-looper Handler that does view changes and load
 * requests in posting order. The views start GONE and requestNativeAds only reloads a visible
 * view, so the first load comes from setVisibleAd(true).
 */
package com.jalnoza.pl_ads;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.pl_ads.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class NativeAdsSB2 implements INativeAds {
	public Activity mActivity;
	int svX;// отступ относительно X
	int svY;// отступ относительно Y
	int svW;// значение ширины экрана
	int svH;// значение высоты экрана
	float ratio;
	private AdRequest.Builder builder;
	/**
	 * Both create methods write these with the same values; setNativeAdParams reads them for the
	 * outer ad view size.
	 */
	private int nativeAdsWidth;// ширина рекламного блока
	private int nativeAdsHeight;// высота рекламного блока

	/**
	 * Shared by both ad views; setNativeAdParams replaces this object, and the views only pick the
	 * new one up when message 9 runs.
	 */
	private RelativeLayout.LayoutParams layoutParamNative;

	private RelativeLayout layoutContainer;// текущий слой

	private AdLoader nativeAdLoader;
	private AdLoader.Builder nativeBuilder;
	private NativeAppInstallAdView nativeAppInstall = null;
	private NativeContentAdView nativeContent = null;

	private RelativeLayout nativeViewAppInstall = null;
	private RelativeLayout nativeViewContent = null;

	/**
	 * Panel size in units of a 1024-wide reference, scaled by ratioNative; at 1920x1080,
	 * ratioNative is 1.875, giving (int)1055.6 = 1055 by (int)170.6 = 170 pixels.
	 */
	private final int NATIVE_WIDTH_CONST = 563;
	private final int NATIVE_HEIGHT_CONST = 91;
	/**
	 * Button side on the same 1024 reference, e.g. 82 * 1.875 = 153.75, so 153 pixels.
	 */
	private final int BTN_NATIVE_WIDTH_CONST = 82;
	private final int BTN_NATIVE_HEIGHT_CONST = 82;

	/**
	 * Runs every view change and load on the main looper, so messages take effect in the order
	 * they were sent.
	 */
	protected Handler adHandlerNative = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 8: // request a new ad
					// A fresh builder for each request, so test devices are never added twice;
					// they are added only while Utils.TEST_MODE is set.
					builder = new AdRequest.Builder();
					if (Utils.TEST_MODE) {
						for (int i = 0; i < Utils.TEST_DEVICES.length; i++) {
							builder.addTestDevice(Utils.TEST_DEVICES[i]);
						}
					}
					nativeAdLoader.loadAd(builder.build());
					break;

				case 9: // apply position
					// Reapplies layoutParamNative after setNativeAdParams has replaced it.
					if (nativeAppInstall != null) {
						nativeAppInstall.setLayoutParams(layoutParamNative);
					}
					if (nativeContent != null) {
						nativeContent.setLayoutParams(layoutParamNative);
					}
					break;

				case 10: // show and reload
					// Shows whichever views exist and then loads the next ad, so each show also
					// refreshes the content.
					if (nativeAppInstall != null) {
						nativeAppInstall.setVisibility(View.VISIBLE);
					}
					if (nativeContent != null) {
						nativeContent.setVisibility(View.VISIBLE);
					}

					if (nativeAppInstall != null || nativeContent != null) {
						builder = new AdRequest.Builder();
						if (Utils.TEST_MODE) {
							for (int i = 0; i < Utils.TEST_DEVICES.length; i++) {
								builder.addTestDevice(Utils.TEST_DEVICES[i]);
							}
						}
						nativeAdLoader.loadAd(builder.build());
					}
					break;

				case 11: // hide
					if (nativeAppInstall != null) {
						nativeAppInstall.setVisibility(View.GONE);
					}
					if (nativeContent != null) {
						nativeContent.setVisibility(View.GONE);
					}
					break;

				case 12: // remove from layout
					// indexOfChild guards against removing a view that was never added or is
					// already detached, so this message can run any number of times.
					if (nativeAppInstall != null && layoutContainer.indexOfChild(nativeAppInstall) != -1) {
						layoutContainer.removeView(nativeAppInstall);
					}
					if (nativeContent != null && layoutContainer.indexOfChild(nativeContent) != -1) {
						layoutContainer.removeView(nativeContent);
					}
					break;

				case 16: // add app install view
					// addView throws if the view already has a parent, which is why the load
					// listeners send 12 first.
					layoutContainer.addView(nativeAppInstall);
					break;

				case 17: // add content view
					layoutContainer.addView(nativeContent);
					break;

				default:
					break;
			}
		}
	};

	public NativeAdsSB2(Activity activity, RelativeLayout layout, String adNativeId,
						int pos,
						int svX, int svY, int svW, int svH,
						final IPluginCallbacks callbacks) {
		mActivity = activity;
		this.layoutContainer = layout;
		ratio = svW / 1024f;

		this.svX = svX;
		this.svY = svY;
		this.svW = svW;
		this.svH = svH;

		// These calls set nativeAdsWidth and nativeAdsHeight, which setNativeAdParams reads;
		// calling it first would give a 0 by 0 layout.
		createNativeAdsAppInstall(svX, svY, svW, svH);
		createNativeAdsContent(svX, svY, svW, svH);
		setNativeAdParams(pos);

		// Both fields start null, so each panel is wrapped here in its ad view, kept GONE until
		// setVisibleAd(true).
		if (nativeAppInstall == null) {
			nativeAppInstall = new NativeAppInstallAdView(mActivity);
			nativeAppInstall.setLayoutParams(layoutParamNative);
			nativeAppInstall.addView(nativeViewAppInstall);
			nativeAppInstall.setVisibility(View.GONE);
		}
		if (nativeContent == null) {
			nativeContent = new NativeContentAdView(mActivity);
			nativeContent.setLayoutParams(layoutParamNative);
			nativeContent.addView(nativeViewContent);
			nativeContent.setVisibility(View.GONE);
		}


		// One loader for the given unit id handles both formats; a load fires whichever listener
		// matches the ad that came back.
		nativeBuilder = new AdLoader.Builder(mActivity, adNativeId);

		nativeBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				// Removing both views before adding this one keeps at most one ad view in
				// layoutContainer after each load.
				adHandlerNative.sendEmptyMessage(12);
				adHandlerNative.sendEmptyMessage(17);
				populateContentAdView(ad, nativeContent);
				// Reports the view's current visibility, so a load that lands while the ad is
				// hidden reports GONE.
				callbacks.onBannerAdLoaded(nativeContent.getVisibility());
			}
		});

		nativeBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				// Same remove-then-add order as the content path: 12 runs before 16, so only the
				// app-install view ends up in layoutContainer after this load.
				adHandlerNative.sendEmptyMessage(12);
				adHandlerNative.sendEmptyMessage(16);
				populateAppInstallAdView(ad, nativeAppInstall);
				callbacks.onBannerAdLoaded(nativeAppInstall.getVisibility());
			}
		});

		nativeAdLoader = nativeBuilder.withAdListener(new AdListener() {

			// A failed load changes nothing, so whatever view was shown before stays in place.
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		}).build();
	}

	private void createNativeAdsAppInstall(int svX, int svY, int svW, int svH) {

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Scales by the longer side, so the panel keeps the same size whether the screen is
		// portrait or landscape.
		float ratioNative;
		if (svW > svH) {
			ratioNative = svW / 1024f;
		} else {
			ratioNative = svH / 1024f;
		}

		nativeAdsWidth = (int) (NATIVE_WIDTH_CONST * ratioNative);
		nativeAdsHeight = (int) (NATIVE_HEIGHT_CONST * ratioNative);

		LayoutInflater ltInflater = mActivity.getLayoutInflater();
		// The children are read by index below, so the order of views in this layout must stay
		// plate, icon, headline, rating, store, button, or the casts fail.
		nativeViewAppInstall = (RelativeLayout) ltInflater.inflate(R.layout.sb2_layout_install, null);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(nativeAdsWidth,
				nativeAdsHeight);
		nativeViewAppInstall.setLayoutParams(layoutParam);

		// Plate
		ImageView plate = (ImageView) nativeViewAppInstall.getChildAt(0);
		RelativeLayout.LayoutParams layoutParamPlate = (RelativeLayout.LayoutParams) plate
				.getLayoutParams();
		layoutParamPlate.width = nativeAdsWidth;
		layoutParamPlate.height = nativeAdsHeight;

		// Icon
		ImageView icon = (ImageView) nativeViewAppInstall.getChildAt(1);
		RelativeLayout.LayoutParams layoutParamIcon = (RelativeLayout.LayoutParams) icon
				.getLayoutParams();
		// A square icon at 81% of the panel height, e.g. (int)(170 * 0.81) = 137 pixels.
		layoutParamIcon.width = (int) (nativeAdsHeight * 0.81f);
		layoutParamIcon.height = (int) (nativeAdsHeight * 0.81f);
		layoutParamIcon.topMargin = (int) (nativeAdsHeight * 0.09f);
		layoutParamIcon.leftMargin = (int) (nativeAdsHeight * 0.35f);

		// Headline
		TextView headline = (TextView) nativeViewAppInstall.getChildAt(2);
		headline.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamHeadline = (RelativeLayout.LayoutParams) headline
				.getLayoutParams();
		layoutParamHeadline.topMargin = (int) (nativeAdsHeight * 0.25f);
		// setTextSize(int) takes scaled units, so pixels are divided by density; 170 * 0.23 / 3 =
		// 13.03, truncated to 13.
		int sizeText = (int) (nativeAdsHeight * 0.23f / metrics.density);
		headline.setTextSize(sizeText);
		headline.setText("Sample Game: Title Here");
		// Placeholder text is cut to 25 characters plus "..."; the 23-character sample stays
		// whole.
		if (headline.getText().length() > 25) {
			headline.setText(headline.getText().subSequence(0, 25) + "...");
		}

		// RatingBar
		RatingBar stars = (RatingBar) nativeViewAppInstall.getChildAt(3);

		RelativeLayout.LayoutParams layoutParamStars = (RelativeLayout.LayoutParams) stars
				.getLayoutParams();

		// Star scale relative to the drawable's own size, e.g. 1.875 / 3 = 0.625 at density 3.
		float scaleStars = (ratioNative / metrics.density);
		stars.setRating(5);
		// setScaleX and setScaleY exist only above API 10; older devices keep unscaled stars.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			stars.setScaleX(scaleStars);
			stars.setScaleY(scaleStars);
		}

		final int STAR_HEIGHT = 24;
		// Scaling happens around the view's centre while the layout box keeps its unscaled size,
		// so half the difference between the scaled and unscaled 24-unit height is added; with
		// 170, 1.875 and 0.625 this gives (int)(93.5 - 8.44) = 85.
		layoutParamStars.topMargin = (int) (nativeAdsHeight * 0.55f + (STAR_HEIGHT * ratioNative
				* scaleStars - STAR_HEIGHT * ratioNative)
				/ 2f);

		final int STAR_WIDTH = 120;
		// Same correction for the 120-unit width: 414.375 + (140.625 - 225) / 2 = 372.19, so 372.
		layoutParamStars.leftMargin = (int) (221f * ratioNative + (STAR_WIDTH * ratioNative
				* scaleStars - STAR_WIDTH * ratioNative)
				/ 2f);

		// Store
		TextView store = (TextView) nativeViewAppInstall.getChildAt(4);
		RelativeLayout.LayoutParams layoutParamStore = (RelativeLayout.LayoutParams) store
				.getLayoutParams();
		layoutParamStore.topMargin = (int) (nativeAdsHeight * 0.65f);
		layoutParamStore.leftMargin = (int) (nativeAdsHeight * 1.6f);
		sizeText = (int) (nativeAdsHeight * 0.15f / metrics.density);
		store.setTextSize(sizeText);
		store.setText("SampleStore");

		// Button
		Button btn = (Button) nativeViewAppInstall.getChildAt(5);
		btn.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamBtn = (RelativeLayout.LayoutParams) btn
				.getLayoutParams();
		layoutParamBtn.width = (int) (BTN_NATIVE_WIDTH_CONST * ratioNative);
		layoutParamBtn.height = (int) (BTN_NATIVE_HEIGHT_CONST * ratioNative);
		// Puts the button at 80.8% of the panel width, e.g. (int)(1055 * 0.808) = 852.
		layoutParamBtn.leftMargin = (int) (nativeAdsWidth * 0.808f);
		layoutParamBtn.bottomMargin = (int) (nativeAdsHeight * 0.055f);

		btn.setPadding(0, 0, 0, (int) (nativeAdsHeight * 0.05f));
		int sizeTextBtn = (int) (nativeAdsHeight * 0.2f / metrics.density);
		btn.setTextSize(sizeTextBtn);
		// Text is left empty here.
		btn.setText("");
	}

	/**
	 * Mirrors createNativeAdsAppInstall with the content layout, which has a body text in place of
	 * the rating and store, so the children are plate, icon, headline, body, button.
	 */
	private void createNativeAdsContent(int svX, int svY, int svW, int svH) {

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float ratioNative;
		if (svW > svH) {
			ratioNative = svW / 1024f;
		} else {
			ratioNative = svH / 1024f;
		}

		nativeAdsWidth = (int) (NATIVE_WIDTH_CONST * ratioNative);
		nativeAdsHeight = (int) (NATIVE_HEIGHT_CONST * ratioNative);

		LayoutInflater ltInflater = mActivity.getLayoutInflater();
		nativeViewContent = (RelativeLayout) ltInflater.inflate(R.layout.sb2_layout_content, null);

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(nativeAdsWidth,
				nativeAdsHeight);
		nativeViewContent.setLayoutParams(layoutParam);

		// Plate
		ImageView plate = (ImageView) nativeViewContent.getChildAt(0);
		RelativeLayout.LayoutParams layoutParamPlate = (RelativeLayout.LayoutParams) plate
				.getLayoutParams();
		layoutParamPlate.width = nativeAdsWidth;
		layoutParamPlate.height = nativeAdsHeight;

		// Icon
		ImageView icon = (ImageView) nativeViewContent.getChildAt(1);
		RelativeLayout.LayoutParams layoutParamIcon = (RelativeLayout.LayoutParams) icon.getLayoutParams();
		layoutParamIcon.width = (int) (nativeAdsHeight * 0.81f);
		layoutParamIcon.height = (int) (nativeAdsHeight * 0.81f);
		layoutParamIcon.topMargin = (int) (nativeAdsHeight * 0.09f);
		layoutParamIcon.leftMargin = (int) (nativeAdsHeight * 0.35f);

		// Headline
		TextView headline = (TextView) nativeViewContent.getChildAt(2);
		headline.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamHeadline = (RelativeLayout.LayoutParams) headline
				.getLayoutParams();
		// The headline sits higher (5% of the height) and is allowed 30 characters, leaving room
		// for the body below it.
		layoutParamHeadline.topMargin = (int) (nativeAdsHeight * 0.05f);
		int sizeText = (int) (nativeAdsHeight * 0.25f / metrics.density);
		headline.setTextSize(sizeText);
		headline.setText("Sample Game: Title Here");
		if (headline.getText().length() > 30) {
			headline.setText(headline.getText().subSequence(0, 30) + "...");
		}

		// AdBody
		TextView adBody = (TextView) nativeViewContent.getChildAt(3);
		adBody.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamBody = (RelativeLayout.LayoutParams) adBody.getLayoutParams();
		// The body starts after the icon area and spans 60% of the width at full height, pushed
		// down by its 20% top padding.
		layoutParamBody.leftMargin = (int) (nativeAdsHeight * 1.27f);
		layoutParamBody.width = (int) (nativeAdsWidth * 0.6f);
		layoutParamBody.height = nativeAdsHeight;
		adBody.setPadding(0, (int) (nativeAdsHeight * 0.2f), 0, 0);
		int sizeTextBody = (int) (nativeAdsHeight * 0.2f / metrics.density);
		adBody.setTextSize(sizeTextBody);
		adBody.setText("Sample Game: Title Here");
		if (adBody.getText().length() > 65) {
			adBody.setText(adBody.getText().subSequence(0, 65) + "...");
		}

		// Button
		Button btn = (Button) nativeViewContent.getChildAt(4);
		btn.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamBtn = (RelativeLayout.LayoutParams) btn
				.getLayoutParams();
		layoutParamBtn.width = (int) (BTN_NATIVE_WIDTH_CONST * ratioNative);
		layoutParamBtn.height = (int) (BTN_NATIVE_HEIGHT_CONST * ratioNative);
		layoutParamBtn.leftMargin = (int) (nativeAdsWidth * 0.808f);
		layoutParamBtn.bottomMargin = (int) (nativeAdsHeight * 0.055f);

		btn.setPadding(0, 0, 0, (int) (nativeAdsHeight * 0.05f));
		int sizeTextBtn = (int) (nativeAdsHeight * 0.2f / metrics.density);
		btn.setTextSize(sizeTextBtn);
		btn.setText("");
	}

	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
										  NativeAppInstallAdView adView) {
		// Set the view assets.
		adView.setHeadlineView(adView.findViewById(R.id.headline));
		adView.setCallToActionView(adView.findViewById(R.id.btn));
		adView.setIconView(adView.findViewById(R.id.ads_icon));
		adView.setStarRatingView(adView.findViewById(R.id.ratingbar));
		adView.setStoreView(adView.findViewById(R.id.appinstall_store));

		// Populate the assets using information
		// within the nativeAppInstallAd object.
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		// Live headlines follow the same 25-character cut as the placeholder.
		if (((TextView) adView.getHeadlineView()).getText().length() > 25) {
			((TextView) adView.getHeadlineView()).setText(
					((TextView) adView.getHeadlineView()).getText().subSequence(0, 25) + "...");
		}
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon()
				.getDrawable());
		// An app may have no star rating; the bar is then hidden, as a missing logo is.
		if (nativeAppInstallAd.getStarRating() != null) {
			((RatingBar) adView.getStarRatingView()).setRating(
					nativeAppInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the bar's space in the panel.
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		}
		((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());

		adView.setNativeAd(nativeAppInstallAd);
	}

	private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.headline));
		adView.setBodyView(adView.findViewById(R.id.body));
		adView.setCallToActionView(adView.findViewById(R.id.btn));
		// The content ad's logo goes into the same ads_icon view the app-install panel uses for
		// its icon.
		adView.setLogoView(adView.findViewById(R.id.ads_icon));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		if (((TextView) adView.getHeadlineView()).getText().length() > 30) {
			((TextView) adView.getHeadlineView()).setText(
					((TextView) adView.getHeadlineView()).getText().subSequence(0, 30) + "...");
		}

		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		// The body is cut to 65 characters plus "..." to fit the fixed-height body view.
		if (((TextView) adView.getBodyView()).getText().length() > 65) {
			((TextView) adView.getBodyView()).setText(
					((TextView) adView.getBodyView()).getText().subSequence(0, 65) + "...");
		}

		NativeAd.Image logoImage = nativeContentAd.getLogo();
		if (logoImage != null) {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		} else {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		}

		adView.setNativeAd(nativeContentAd);
	}

	public void setNativeAdParams(int pos) {
		// A new params object each call, so views already laid out keep their old position until
		// message 9 reapplies it.
		layoutParamNative = new RelativeLayout.LayoutParams(nativeAdsWidth, nativeAdsHeight);
		// Positions 0 to 2 are along the bottom and 3 to 5 along the top; the centre cases use
		// only the vertical margin. For example, pos 5 with svX 20 and svY 10 gives 20 pixels from
		// the right and 10 from the top. Any other value adds no rules, leaving the ad at the
		// parent's top left with no margins.
		switch (pos) {
			case 3: // top left
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParamNative.leftMargin = svX;
				layoutParamNative.topMargin = svY;
				break;
			case 4: // top center
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParamNative.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParamNative.topMargin = svY;
				break;
			case 5: // top right
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParamNative.rightMargin = svX;
				layoutParamNative.topMargin = svY;
				break;

			case 0: // bottom left
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParamNative.leftMargin = svX;
				layoutParamNative.bottomMargin = svY;
				break;
			case 1: // bottom center
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParamNative.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParamNative.bottomMargin = svY;
				break;
			case 2: // bottom right
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParamNative.rightMargin = svX;
				layoutParamNative.bottomMargin = svY;
				break;
			default:
				break;
		}
	}

	@Override
	public void requestNativeAds() {
		// Only a visible ad is reloaded, so a hidden or never-shown ad makes no request.
		if (nativeAppInstall != null && nativeAppInstall.getVisibility() == View.VISIBLE
				|| nativeContent != null && nativeContent.getVisibility() == View.VISIBLE) {
			adHandlerNative.sendEmptyMessage(8);
		}
	}

	@Override
	public void setPositionAd(int nativePostion) {
		// The params are computed on the calling thread; only the assignment to the views waits
		// for the handler.
		if (nativeAppInstall != null || nativeContent != null) {
			setNativeAdParams(nativePostion);
			adHandlerNative.sendEmptyMessage(9);
		}
	}

	@Override
	public void setVisibleAd(boolean isVisible) {
		if (nativeAppInstall != null || nativeContent != null) {
			// Showing also starts a new load (message 10); hiding only sets GONE.
			if (isVisible) {
				adHandlerNative.sendEmptyMessage(10);
			} else {
				adHandlerNative.sendEmptyMessage(11);
			}
		}
	}

	@Override
	public void closeAd() {
		if (nativeAppInstall != null || nativeContent != null) {
			// Only detaches the views; both ad views and the loader remain, and a later load adds
			// a view back through its listener.
			adHandlerNative.sendEmptyMessage(12);
		}
	}
}
