/*
 * Shows a native banner ad inside a given RelativeLayout, in either an app-install or a content
 * format. The constructor inflates one layout per format and scales its children from a 1024-unit
 * reference size. It wraps each layout in the matching native ad view and builds one AdLoader with
 * a listener per format. All view changes go through adHandlerNative on the main looper, keyed by
 * message codes: 8 requests an ad, 9 applies layoutParamNative, 10 shows and requests, 11 hides,
 * 12 detaches, and 16 and 17 attach a wrapper and start the slide-in. Both wrappers start GONE and
 * requestNativeAds only acts on a visible one, so setVisibleAd(true) must come first. runnableAnim
 * then slides the banner by reposting itself every 10 ms.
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

public class NativeAdsDJ implements INativeAds {

	public Activity mActivity;
	private RelativeLayout layoutContainer;
	private AdRequest.Builder adRequestBuilder;
	private AdLoader.Builder nativeBuilder;
	private AdLoader nativeAdLoader;
	/**
	 * Shared by both wrappers and replaced rather than edited: setNativeAdParams and
	 * changePositionAd each build a new instance, which message 9 then applies.
	 */
	private RelativeLayout.LayoutParams layoutParamNative;
	/**
	 * Set identically by both create methods, e.g. for svW 1920 and svH 1080 the ratio is 1.875,
	 * giving width (int)(576*1.875)=1080 and height (int)(95*1.875)=178.
	 */
	private int nativeAdsWidth, nativeAdsHeight;
	
	/**
	 * Banner size in the 1024-unit reference space; every pixel size here is one of these
	 * multiplied by the scale ratio.
	 */
	private final int NATIVE_WIDTH_CONST = 576;
	private final int NATIVE_HEIGHT_CONST = 95;	
	/**
	 * Call-to-action button size in the same reference space, e.g. 115*1.875 gives 215 px and
	 * 79*1.875 gives 148 px.
	 */
	private final int BTN_NATIVE_WIDTH_CONST = 115;
	private final int BTN_NATIVE_HEIGHT_CONST = 79;

	// move native banner
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * posY is the slide offset written into the bottom margin. It runs from -nativeAdsHeight,
	 * fully below the parent's bottom edge, up to 0, resting on it.
	 */
	float posX, posY;
	int svX, svY, svW, svH;
	/**
	 * Pixels moved per elapsed millisecond, so a 178 px banner slides in over roughly 254 ms after
	 * the 100 ms start delay.
	 */
	float SPEED_ANIM = 0.7f;
	/**
	 * -1 marks the first animation tick, which then measures zero elapsed time and moves nothing.
	 */
	long saveTime = -1;
	boolean animOpen = false, animClose = false;
	long currentTime;
	private int animDirection;
	/**
	 * The constructor bases this on width alone; the create methods use their own local ratio
	 * taken from the larger of width and height.
	 */
	float ratio;
	
	// native ad views
	private NativeAppInstallAdView nativeAppInstall = null;
	private NativeContentAdView nativeContent = null;
	/**
	 * Inflated layouts that sit inside the wrapper views above; the wrappers are what get added to
	 * layoutContainer.
	 */
	private RelativeLayout nativeViewAppInstall = null;
	private RelativeLayout nativeViewContent = null;
	
	
	/**
	 * svW and svH only set the scale, while svX and svY become margins in setNativeAdParams. The
	 * create methods must run before setNativeAdParams, because it reads nativeAdsWidth and
	 * nativeAdsHeight.
	 */
	public NativeAdsDJ(Activity mActivity, RelativeLayout layoutContainer, final String adNativeId, final int pos, final int svX, final int svY, final int svW, final int svH, final IPluginCallbacks pluginCallbacks) {
		this.mActivity = mActivity;
		this.layoutContainer = layoutContainer;
		ratio = svW / 1024.0f;
		this.svX = svX;
		this.svY = svY;
		this.svW = svW;
		this.svH = svH;
		createNativeAdsAppInstall(svX, svY, svW, svH);
		createNativeAdsContent(svX, svY, svW, svH);
		
		setNativeAdParams(pos);		
		
		// The wrappers are built hidden and are not yet in layoutContainer; messages 16 and 17
		// attach them later.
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
		
		// One loader is built here and reused for every request sent by messages 8 and 10.
		nativeBuilder = new AdLoader.Builder(mActivity, adNativeId);
		
		nativeBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				
				// remove old views, then add the content view
				adHandlerNative.sendEmptyMessage(12);
				// Messages are handled in send order, so 12 removes both wrappers before 17 adds
				// this one. Adding a view that still has a parent throws, so the removal has to
				// come first.
				adHandlerNative.sendEmptyMessage(17);
				
				populateContentAdView(ad, nativeContent);
				// The callback receives the wrapper's View visibility constant, which is VISIBLE
				// only after setVisibleAd(true) has run.
				pluginCallbacks.onBannerAdLoaded(nativeContent.getVisibility());
			}
		});
		
		
	
		nativeBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
			
				// remove old views, then add the app install view
				adHandlerNative.sendEmptyMessage(12);
				adHandlerNative.sendEmptyMessage(16);
				
				populateAppInstallAdView(ad, nativeAppInstall);
				pluginCallbacks.onBannerAdLoaded(nativeAppInstall.getVisibility());
			}
		});
		// The listener adds nothing beyond the superclass calls; a failed load leaves whatever
		// views are currently shown.
		nativeAdLoader = nativeBuilder.withAdListener(new AdListener() {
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
	
	/**
	 * Children are read by index 0 to 5, so the inflated layout's child order must match
	 * background, icon, headline, stars, store, button. The ratio comes from the longer side, so
	 * portrait and landscape get the same banner size.
	 */
	private void createNativeAdsAppInstall(int svX, int svY, int svW, int svH) {

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float ratio;
		if (svW > svH) {
			ratio = svW / 1024.0f;
		} else {
			ratio = svH / 1024.0f;
		}
	
		nativeAdsWidth = (int) (NATIVE_WIDTH_CONST * ratio);
		nativeAdsHeight = (int) (NATIVE_HEIGHT_CONST * ratio);
		
		LayoutInflater ltInflater = mActivity.getLayoutInflater();
		nativeViewAppInstall = (RelativeLayout) ltInflater.inflate(R.layout.dj_layout_install, null);
	    
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(nativeAdsWidth, nativeAdsHeight);
		nativeViewAppInstall.setLayoutParams(layoutParam);
	    
		// bg
		ImageView plate = (ImageView) nativeViewAppInstall.getChildAt(0);
		RelativeLayout.LayoutParams layoutParamPlate = (RelativeLayout.LayoutParams) plate.getLayoutParams();
		layoutParamPlate.width = nativeAdsWidth;
		layoutParamPlate.height = nativeAdsHeight;
		
		// appinstall_icon
		ImageView icon = (ImageView) nativeViewAppInstall.getChildAt(1);
		RelativeLayout.LayoutParams layoutParamIcon = (RelativeLayout.LayoutParams) icon.getLayoutParams();		
		// The icon is a square 77% of the banner height; at height 178 that gives side 137, top
		// margin 21 and left margin 85.
		layoutParamIcon.width = (int) (nativeAdsHeight * 0.77f);
		layoutParamIcon.height = (int) (nativeAdsHeight * 0.77f);
		layoutParamIcon.topMargin = (int) (nativeAdsHeight * 0.12f);
		layoutParamIcon.leftMargin = (int) (nativeAdsHeight * 0.48f);

		// appinstall_headline
		TextView headline = (TextView) nativeViewAppInstall.getChildAt(2);
		headline.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamHeadline = (RelativeLayout.LayoutParams) headline.getLayoutParams();
		layoutParamHeadline.topMargin = (int) (nativeAdsHeight * 0.14f);
		// setTextSize takes scaled pixels, so the pixel size is divided by density: 178*0.19=33.8,
		// divided by 3.0 gives 11.
		int sizeText = (int) (nativeAdsHeight * 0.19f / metrics.density);
		headline.setTextSize(sizeText);
		headline.setText("Demo Puzzle: Swipe&Stack");
		// Headlines are capped at 30 characters plus an ellipsis, the same cap
		// populateAppInstallAdView applies to real ad text.
		if (headline.getText().length() > 30) {
			headline.setText(headline.getText().subSequence(0, 30) + "...");
		}
		
		// appinstall_stars
		RatingBar stars = (RatingBar) nativeViewAppInstall.getChildAt(3);
		RelativeLayout.LayoutParams layoutParamStars = (RelativeLayout.LayoutParams) stars.getLayoutParams();		
		// The stars are drawn at device density, so dividing the scale ratio by density sizes them
		// to the banner, e.g. 1.875/3.0=0.625.
		float scaleStars = ratio / metrics.density;
		stars.setRating(3.5f);
		// setScaleX and setScaleY need API 11, so older devices keep the unscaled bar.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			stars.setScaleX(scaleStars);
			stars.setScaleY(scaleStars);
		}
		final int STAR_WIDTH = 47;
		final int STAR_HEIGHT = 47;
		// Scaling happens about the view's centre, so each margin is corrected by the size lost on
		// one side. For the top that is half a star height, 47*0.5*1.875*(0.625-1)=-16.5, so
		// 94.3-16.5 truncates to 77. For the left it is 2.5 star widths: 464.4-82.6 gives 381.
		layoutParamStars.topMargin = (int) (nativeAdsHeight * 0.53f + ((STAR_HEIGHT * 0.5f * ratio * scaleStars) - (STAR_HEIGHT * 0.5f * ratio)));
		layoutParamStars.leftMargin = (int) (nativeAdsWidth * 0.43f + ((STAR_WIDTH * 2.5f * ratio * scaleStars) - (STAR_WIDTH * 2.5f * ratio)));
		
		// appinstall_store
		TextView store = (TextView) nativeViewAppInstall.getChildAt(4);
		RelativeLayout.LayoutParams layoutParamStore = (RelativeLayout.LayoutParams) store.getLayoutParams();				
		layoutParamStore.topMargin = (int) (nativeAdsHeight * 0.64f);
		layoutParamStore.leftMargin = (int) (nativeAdsHeight * 1.6f);
		sizeText = (int) (nativeAdsHeight * 0.15f / metrics.density);
		store.setTextSize(sizeText);
		store.setText("Google Play");	

		// appinstall_btn
		Button btn = (Button) nativeViewAppInstall.getChildAt(5);
		btn.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamBtn = (RelativeLayout.LayoutParams) btn.getLayoutParams();		
		layoutParamBtn.width = (int) (BTN_NATIVE_WIDTH_CONST * ratio);
		layoutParamBtn.height = (int) (BTN_NATIVE_HEIGHT_CONST * ratio);
		layoutParamBtn.leftMargin = (int) (nativeAdsWidth * 0.75f);
		layoutParamBtn.bottomMargin = (int) (nativeAdsHeight * 0.09f);
		btn.setPadding(0, 0, 0, (int) (nativeAdsHeight * 0.05f));
		int sizeTextBtn = (int) (nativeAdsHeight * 0.2f / metrics.density);
		btn.setTextSize(sizeTextBtn);
		btn.setText("");	    
	}

	/**
	 * Same scaling as the app-install layout, but with five children by index: background, icon,
	 * headline, body, button.
	 */
	private void createNativeAdsContent(int svX, int svY, int svW, int svH) {

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float ratio;
		if (svW > svH) {
			ratio = svW / 1024.0f;
		} else {
			ratio = svH / 1024.0f;
		}
	
		nativeAdsWidth = (int) (NATIVE_WIDTH_CONST * ratio);
		nativeAdsHeight = (int) (NATIVE_HEIGHT_CONST * ratio);
		
		LayoutInflater ltInflater = mActivity.getLayoutInflater();
		nativeViewContent = (RelativeLayout) ltInflater.inflate(R.layout.dj_layout_content, null);

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(nativeAdsWidth, nativeAdsHeight);
		nativeViewContent.setLayoutParams(layoutParam);

		// bg
		ImageView plate = (ImageView) nativeViewContent.getChildAt(0);
		RelativeLayout.LayoutParams layoutParamPlate = (RelativeLayout.LayoutParams) plate.getLayoutParams();
		layoutParamPlate.width = nativeAdsWidth;
		layoutParamPlate.height = nativeAdsHeight;
		
		// content_icon
		ImageView icon = (ImageView) nativeViewContent.getChildAt(1);
		RelativeLayout.LayoutParams layoutParamIcon = (RelativeLayout.LayoutParams) icon.getLayoutParams();		
		layoutParamIcon.width = (int) (nativeAdsHeight * 0.77f);
		layoutParamIcon.height = (int) (nativeAdsHeight * 0.77f);
		layoutParamIcon.topMargin = (int) (nativeAdsHeight * 0.12f);
		layoutParamIcon.leftMargin = (int) (nativeAdsHeight * 0.48f);

		// content_headline
		TextView headline = (TextView) nativeViewContent.getChildAt(2);
		headline.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamHeadline = (RelativeLayout.LayoutParams) headline.getLayoutParams();
		layoutParamHeadline.topMargin = (int) (nativeAdsHeight * 0.13f);
		int sizeText = (int) (nativeAdsHeight * 0.2f / metrics.density);
		headline.setTextSize(sizeText);
		headline.setText("Demo Puzzle: Swipe&Stack");
		if (headline.getText().length() > 30) {
			headline.setText(headline.getText().subSequence(0, 30) + "...");
		}
		
		// content_body
		TextView body = (TextView) nativeViewContent.getChildAt(3);
		body.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamBody = (RelativeLayout.LayoutParams) body.getLayoutParams();		
		// The body starts right of the icon at 1.27 times the height (226 px at height 178) and
		// spans 57% of the width. Its top padding centres the text lines within the full banner
		// height.
		layoutParamBody.leftMargin = (int) (nativeAdsHeight * 1.27f);	
		layoutParamBody.width = (int) (nativeAdsWidth * 0.57f);
		layoutParamBody.height = nativeAdsHeight;
		body.setPadding(0, (int) (nativeAdsHeight * 0.2f), 0, 0);
		int sizeTextBody = (int) (nativeAdsHeight * 0.17f / metrics.density);
		body.setTextSize(sizeTextBody);
		body.setText("Demo Puzzle: Swipe&Stack");
		// Body text is capped at 65 characters plus an ellipsis, matching populateContentAdView.
		if (body.getText().length() > 65) {
			body.setText(body.getText().subSequence(0, 65) + "...");
		}

		// content_btn
		Button btn = (Button) nativeViewContent.getChildAt(4);
		btn.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/pro.ttf"));
		RelativeLayout.LayoutParams layoutParamBtn = (RelativeLayout.LayoutParams) btn.getLayoutParams();		
		layoutParamBtn.width = (int) (BTN_NATIVE_WIDTH_CONST * ratio);
		layoutParamBtn.height = (int) (BTN_NATIVE_HEIGHT_CONST * ratio);
		layoutParamBtn.leftMargin = (int) (nativeAdsWidth * 0.75f);
		layoutParamBtn.bottomMargin = (int) (nativeAdsHeight * 0.09f);
		btn.setPadding(0, 0, 0, (int) (nativeAdsHeight * 0.05f));
		int sizeTextBtn = (int) (nativeAdsHeight * 0.2f / metrics.density);
		btn.setTextSize(sizeTextBtn);
		btn.setText("");	    
	}
	
	
	
	
	// Populates a {@link NativeAppInstallAdView} object with data from a given
	// {@link NativeAppInstallAd}.
	private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
			NativeAppInstallAdView adView) {

		// Registers the asset views with the wrapper by ID, so these IDs must exist in the
		// inflated layout. Registration and setNativeAd at the end are what link the views to the
		// loaded ad.
		adView.setHeadlineView(adView.findViewById(R.id.headline));
		adView.setCallToActionView(adView.findViewById(R.id.btn));	
		adView.setIconView(adView.findViewById(R.id.ads_icon));
		adView.setStarRatingView(adView.findViewById(R.id.ratingbar));
		adView.setStoreView(adView.findViewById(R.id.appinstall_store));

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());	

		if (((TextView) adView.getHeadlineView()).getText().length() > 30) {
			((TextView) adView.getHeadlineView()).setText(((TextView) adView
					.getHeadlineView()).getText().subSequence(0, 30)
					+ "...");
		}
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
				.getIcon().getDrawable());
		// An app may have no star rating; the bar is then hidden, as a missing logo is.
		if (nativeAppInstallAd.getStarRating() != null) {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAppInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		} else {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		}
		((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
		
		// Called after every asset view is registered and filled, so the wrapper binds the ad to
		// the complete set.
		adView.setNativeAd(nativeAppInstallAd);
	}

	
	/**
	 * The content format has no icon or rating, so its logo goes into the same icon view and is
	 * hidden when absent.
	 */
	private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		 	
		adView.setHeadlineView(adView.findViewById(R.id.headline));
		adView.setBodyView(adView.findViewById(R.id.body));
		adView.setCallToActionView(adView.findViewById(R.id.btn));
		adView.setLogoView(adView.findViewById(R.id.ads_icon));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		
		if (((TextView) adView.getHeadlineView()).getText().length() > 30) {
			((TextView) adView.getHeadlineView()).setText(((TextView) adView.getHeadlineView()).getText().subSequence(0, 30) + "...");
		}
	
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
			
		if (((TextView) adView.getBodyView()).getText().length() > 65) {
			((TextView) adView.getBodyView()).setText(((TextView) adView.getBodyView()).getText().subSequence(0, 65) + "...");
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
	
	
	/**
	 * pos 0 to 5 picks a corner or a centre edge, and svX and svY become the offsets from the
	 * parent edges. Any other value keeps size only, which RelativeLayout places top-left. Any
	 * later open or close animation replaces these params with bottom-centred ones.
	 */
	public void setNativeAdParams(int pos) {
		
		layoutParamNative = new RelativeLayout.LayoutParams(nativeAdsWidth, nativeAdsHeight);
		switch (pos) {
		case 0: // left bottom
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParamNative.leftMargin = svX;
			layoutParamNative.bottomMargin = svY;
			break;
		case 1: // center bottom
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParamNative.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParamNative.bottomMargin = svY;
			break;
		case 2: // right bottom
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParamNative.rightMargin = svX;
			layoutParamNative.bottomMargin = svY;
			break;
		case 3: // left top
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParamNative.leftMargin = svX;
			layoutParamNative.topMargin = svY;
			break;
		case 4: // center top
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParamNative.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParamNative.topMargin = svY;
			break;
		case 5: // right top
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParamNative.rightMargin = svX;
			layoutParamNative.topMargin = svY;
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void requestNativeAds() {
		
		// Both wrappers start GONE, so nothing is requested until setVisibleAd(true) has made one
		// visible.
		if ((nativeAppInstall != null && nativeAppInstall.getVisibility() == View.VISIBLE) || (nativeContent != null && nativeContent.getVisibility() == View.VISIBLE)) {
			adHandlerNative.sendEmptyMessage(8);
		}
	}
	
	@Override
	public void setPositionAd(int pos) {
		
		if (nativeAppInstall != null || nativeContent != null) {
			setNativeAdParams(pos);
			// The new params only reach the wrappers through message 9, which runs on the main
			// looper.
			adHandlerNative.sendEmptyMessage(9);
		}
	}
	
	@Override
	public void setVisibleAd(boolean visible) {
		
		if (nativeAppInstall != null || nativeContent != null) {
			if (visible) {
				adHandlerNative.sendEmptyMessage(10);
			} else {
				// Hiding is not immediate: the close animation slides the banner down and only
				// then sends 11 to set GONE.
				if (nativeAppInstall.getVisibility() == View.VISIBLE || nativeContent.getVisibility() == View.VISIBLE) {
					closeAnim();
				}
			}
		}
	}
	
	@Override
	public void closeAd() {
		
		if (nativeAppInstall != null || nativeContent != null) {
			// Detaches both wrappers but leaves their visibility unchanged, so a later load
			// re-adds them through 16 or 17.
			adHandlerNative.sendEmptyMessage(12);
		}
	}
	
	/**
	 * Each tick moves posY by direction times speed times elapsed milliseconds, e.g. a 16 ms gap
	 * gives 11.2 px. It clamps at the target and stops reposting once neither flag is set.
	 */
	private Runnable runnableAnim = new Runnable() {
		@Override
		public void run() {
			currentTime = System.currentTimeMillis();
			if (saveTime == -1) {
				saveTime = currentTime;
			}
			posY += animDirection * SPEED_ANIM * (currentTime - saveTime); 
			saveTime = currentTime;
			if (animOpen) {
				if (posY >= 0) {
					posY = 0;
					animOpen = false;
					handler.removeCallbacks(this);
				}
			} else if (animClose) {
				// Only the closing direction finishes by hiding the wrappers, after the banner has
				// fully left through the bottom edge.
				if (posY <= -nativeAdsHeight) {
					posY = -nativeAdsHeight;
					animClose = false;
					handler.removeCallbacks(this);
					adHandlerNative.sendEmptyMessage(11);
				}
			}
			// Every tick rebuilds layoutParamNative and queues message 9, so the move reaches both
			// wrappers on the main looper.
			changePositionAd();
			if (animOpen || animClose) {
				handler.postDelayed(this, 10);
			}
			
		}
	};
	
	/**
	 * Starts the banner fully below the bottom edge. Removing pending callbacks keeps two loops
	 * from running at once, which would double the speed.
	 */
	public void openAnim() {
		animOpen = true;
		animClose = false;
		saveTime = -1;
		animDirection = 1;
		posY = -nativeAdsHeight;
		changePositionAd();
		handler.removeCallbacks(runnableAnim);
		handler.postDelayed(runnableAnim, 100);
	}
	
	public void closeAnim() {
		// The guard stops a repeated hide from restarting the slide at posY 0 while a close is
		// already running.
		if (!animClose) {
			animClose = true;
			animOpen = false;
			saveTime = -1;
			animDirection = -1;
			posY = 0;
			changePositionAd();
			handler.removeCallbacks(runnableAnim);
			handler.postDelayed(runnableAnim, 100);
		}
	}
	
	/**
	 * Always bottom-centred, whatever position was set before. The float posY is truncated toward
	 * zero to become the margin.
	 */
	public void changePositionAd() {
		layoutParamNative = new RelativeLayout.LayoutParams(nativeAdsWidth, nativeAdsHeight);
		layoutParamNative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParamNative.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamNative.bottomMargin = (int) posY;
		adHandlerNative.sendEmptyMessage(9);
	}
	
	/**
	 * Callers may send from any thread; every case runs on the main looper, where view changes are
	 * allowed.
	 */
	protected Handler adHandlerNative = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// request native ads
			case 8:
				// A fresh request builder per load, so test devices are added once per request
				// when Utils.TEST_MODE is set.
				adRequestBuilder = new AdRequest.Builder();
				if (Utils.TEST_MODE) {
					for (int i = 0; i < Utils.TEST_DEVICES.length; i++) {
						adRequestBuilder.addTestDevice(Utils.TEST_DEVICES[i]);
					}
				}
			
				nativeAdLoader.loadAd(adRequestBuilder.build());
				break;
			// apply current layout params
			case 9:
				if (nativeAppInstall != null) nativeAppInstall.setLayoutParams(layoutParamNative);
				if (nativeContent != null) nativeContent.setLayoutParams(layoutParamNative);	
				break;
			// show and request
			case 10:
				if (nativeAppInstall != null) nativeAppInstall.setVisibility(View.VISIBLE);
				if (nativeContent != null) nativeContent.setVisibility(View.VISIBLE);
				// Showing and requesting happen together here, which is why setVisibleAd(true)
				// alone starts the first load.
				if (nativeAppInstall != null || nativeContent != null) {
					adRequestBuilder = new AdRequest.Builder();
					if (Utils.TEST_MODE) {
						for (int i = 0; i < Utils.TEST_DEVICES.length; i++) {
							adRequestBuilder.addTestDevice(Utils.TEST_DEVICES[i]);
						}
					}
					
					nativeAdLoader.loadAd(adRequestBuilder.build());
				}
				break;
			// hide
			case 11:
				if (nativeAppInstall != null) nativeAppInstall.setVisibility(View.GONE);
				if (nativeContent != null) nativeContent.setVisibility(View.GONE);
				break;
			// remove views from container
			case 12:
				// Each wrapper is removed only if it is currently a child, so sending 12 twice or
				// before any add is harmless.
				if (nativeAppInstall != null && layoutContainer.indexOfChild(nativeAppInstall) != -1) layoutContainer
						.removeView(nativeAppInstall);
				if (nativeContent != null && layoutContainer.indexOfChild(nativeContent) != -1) layoutContainer
							.removeView(nativeContent);
				break;
			// add app install view
			case 16:
				// This add relies on message 12 having run first. It restarts the slide-in from
				// below the edge.
				layoutContainer.addView(nativeAppInstall);
				openAnim();
				break;
			// add content view
			case 17:
				layoutContainer.addView(nativeContent);
				openAnim();
				break;
	

			default:
				break;
			}
		}
	};
	
}
