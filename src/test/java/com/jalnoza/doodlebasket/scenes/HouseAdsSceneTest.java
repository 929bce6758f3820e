/*
 * Checks HouseAdsScene's ways out. Each test starts a GameHost with fresh preferences, so the ad
 * is due. A tap on the ad logs a click, starts a view intent on DataServer.ADS_APP_URL and returns
 * to MainScene. Once pause has saved the data, the next start skips the ad. The close area and the
 * back key leave without a click. The scene also leaves on its own after more than 8 and at most
 * 10 seconds of frames, or at once when isBadImageAds is set.
 */
package com.jalnoza.doodlebasket.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Input.Keys;
import com.google.android.gms.analytics.Tracker;
import com.jalnoza.doodlebasket.DataServer;
import com.jalnoza.doodlebasket.GameHost;
import com.jalnoza.doodlebasket.GameRenderer;
import com.jalnoza.doodlebasket.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class HouseAdsSceneTest {

    /**
     * Joins the analytics tracker's log lines, one per line, so a test can search them with
     * contains.
     */
    private static String analyticsLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Tracker.LOG_TAG)) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    private static GameHost startAtHouseAd() {
        GameHost host = new GameHost().start();
        host.frame(16);
        // The first frame draws the first scene; an earlier click stored in the preferences would
        // have made it MainScene.
        assertTrue(host.scene() instanceof HouseAdsScene);
        return host;
    }

    private static void showAgain(GameHost host) {
        // A new instance shows the ad again without a restart, for cases that need a second exit.
        host.game().setScene(new HouseAdsScene(host.game()));
        host.frame(16);
    }

    @Test
    public void clickOpensTheStoreAndTheAdIsNotDueAtTheNextStart() {
        GameHost host = startAtHouseAd();
        // The show event is logged as soon as the ad appears, before any touch.
        assertTrue(analyticsLog().contains("&ea=show"));

        host.tap(500, 300);
        assertTrue(host.scene() instanceof MainScene);
        assertTrue(analyticsLog().contains("&ea=click, &ec=HouseAds, &el=" + DataServer.ADS_APP_PACKAGE));
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(DataServer.ADS_APP_URL, intent.getDataString());

        // GameRenderer.pause saves Data, storing the clicked package, so the next host's Data sets
        // isHouseAds to false.
        host.game().pause();
        GameHost next = new GameHost().start();
        next.frame(16);
        assertTrue(next.scene() instanceof MainScene);
    }

    @Test
    public void closeAreaAndBackKeyLeaveWithoutAClick() {
        GameHost host = startAtHouseAd();
        // A point near the top-left corner, inside the close area and away from the ad's click
        // area at (500, 300).
        host.tap(50, 540);
        assertTrue(host.scene() instanceof MainScene);

        showAgain(host);
        host.key(Keys.BACK);
        assertTrue(host.scene() instanceof MainScene);
        // The whole log has no click, so neither the close area nor back counted as one.
        assertFalse(analyticsLog().contains("&ea=click"));
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void leavesAfterNineSecondsOrAtOnceWhenTheImageIsBad() {
        GameHost host = startAtHouseAd();
        // Eight seconds in, the ad is still up; two more seconds take it out.
        host.frames(8, 1000);
        assertTrue(host.scene() instanceof HouseAdsScene);
        host.frames(2, 1000);
        assertTrue(host.scene() instanceof MainScene);

        GameRenderer.isBadImageAds = true;
        showAgain(host);
        // The single frame run by showAgain is enough to leave when the image is flagged bad.
        assertTrue(host.scene() instanceof MainScene);
    }
}
