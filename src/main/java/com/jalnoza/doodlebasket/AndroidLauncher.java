/*
 * Builds the Android activity that hosts the libGDX game and answers the game's platform requests.
 * onCreate wires the leaderboard plugin, analytics and GameRenderer, then stacks the game view and
 * a bottom-aligned banner in one RelativeLayout. The game calls in from its own thread, so every
 * view change here is posted with runOnUiThread. Plugin messages go the other way through
 * Gdx.app.postRunnable, so GameRenderer handles them between frames. The profile field lives in
 * profileField from openProfile to closeProfile, and saveProfile reads it only while it exists.
 */
package com.jalnoza.doodlebasket;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.jalnoza.doodlebasket.interfaces.IActionResolver;
import com.jalnoza.doodlebasket.interfaces.IAdsResolver;
import com.jalnoza.plugin.IPlugin;
import com.jalnoza.plugin.PluginAndroid;
import com.scoreloop.client.android.core.model.Session;

/**
 * The Android start: the game's view with the ad banner below it, and the platform side of the
 * game's resolvers.
 */
public class AndroidLauncher extends AndroidApplication implements IPlugin, IActionResolver, IAdsResolver {

    /**
     * Made first in onCreate, because GameRenderer takes it as its IPluginResolver; it gets this
     * activity in both constructor arguments.
     */
    private PluginAndroid pluginAndroid;
    private GoogleAnalyticsResolver googleAnalyticsResolver;
    private GameRenderer gameRenderer;
    private RelativeLayout layout;
    private TextView banner;
    private EditText profileField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginAndroid = new PluginAndroid(this, this);
        pluginAndroid.initScoreLoopCore();
        googleAnalyticsResolver = new GoogleAnalyticsResolver(this);
        // The activity itself serves as both the action and the ads resolver; pluginAndroid is the
        // middle argument, so it must already exist.
        gameRenderer = new GameRenderer(this, pluginAndroid, this);

        layout = new RelativeLayout(this);
        // The game view is added first, so later children (the banner, the profile field) are
        // drawn on top of it.
        layout.addView(initializeForView(gameRenderer, new AndroidApplicationConfiguration()));

        // No ad network can be had: the banner is a plain stand-in strip with the word "Ad".
        banner = new TextView(this);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width and wrap-content height pin the strip along the bottom edge over the game.
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(banner, bannerParams);
        setContentView(layout);
    }

    @Override
    public void sendPluginMessage(final String tag, final String message) {
        // Runs pluginMessage on the game's thread, so a scene switch it triggers never runs during
        // a render on another thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                gameRenderer.pluginMessage(tag, message);
            }
        });
    }

    @Override
    public void openUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The test expects a market link such as DataServer.ADS_APP_URL to arrive here as
                // an ACTION_VIEW intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    public void clickHouseAdsEvent(String appPackage) {
        // Sends category "HouseAds", action "click", the package as label and value 1;
        // HouseAdsSceneTest looks for these in the tracker log.
        googleAnalyticsResolver.sendEvent("HouseAds", "click", appPackage, 1);
    }

    @Override
    public void showHouseAds() {
        // The label is always DataServer.ADS_APP_PACKAGE, whichever scene calls this.
        googleAnalyticsResolver.sendEvent("HouseAds", "show", DataServer.ADS_APP_PACKAGE, 1);
    }

    @Override
    public void setVisibleAdvt(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE rather than INVISIBLE removes the strip from layout, not just from view.
                banner.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A field over the game with the leaderboard user's display name.
     */
    @Override
    public void openProfile() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new field is built on every call and replaces the reference.
                profileField = new EditText(AndroidLauncher.this);
                profileField.setSingleLine();
                // Starts with the current Scoreloop user's display name, so saving unchanged text
                // keeps the name.
                profileField.setText(Session.getCurrentSession().getUser().getDisplayName());
                profileField.setBackgroundColor(Color.WHITE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // At least 12 ems wide, so a short or empty name still gives a usable field.
                profileField.setMinEms(12);
                layout.addView(profileField, params);
            }
        });
    }

    /**
     * The typed name becomes the user's name in the leaderboard.
     */
    @Override
    public void saveProfile() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null before openProfile and after closeProfile, so a save then does nothing.
                // Both calls run in posting order on the UI thread, so a save followed by a close
                // reads the text before the field is dropped.
                if (profileField != null) {
                    Session.getCurrentSession().getUser().setDisplayName(profileField.getText().toString());
                }
            }
        });
    }

    @Override
    public void closeProfile() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.removeView(profileField);
                // Cleared so that a later saveProfile finds no field.
                profileField = null;
            }
        });
    }
}
