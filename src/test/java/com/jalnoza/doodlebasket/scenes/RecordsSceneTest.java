/*
 * Checks the records scene as driven through GameHost. The tests cover its leaderboard table, read
 * back one column at a time as a pipe-joined string, its page buttons, the terms dialog, the ways
 * back to the menu and the offline case. Taps use the world centres in the button table. Frames of
 * 16 ms are run after each step so that transitions finish before the scene type is asserted.
 */
package com.jalnoza.doodlebasket.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnoza.doodlebasket.GameHost;
import com.jalnoza.doodlebasket.ShadowAndroidGraphics;
import com.scoreloop.client.android.core.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class RecordsSceneTest {

    // Button centres in the world
    private static final int[] PREV = {80, 290}, NEXT = {940, 290}, TOP = {430, 50}, ME = {610, 50}, BACK = {70, 550},
            PROFILE = {880, 545};

    /** P1..P12 with 1200 down to 100 points. */
    private static void seedPlayers() {
        for (int i = 1; i <= 12; i++) {
            Session.getCurrentSession().seedScore("P" + i, 100 * (13 - i), 0);
        }
    }

    private static void tap(GameHost host, int[] button) {
        host.tap(button[0], button[1]);
        // One frame after each tap lets the scene handle the tap before the table is read.
        host.frame(16);
    }

    @Test
    public void acceptedTermsFillTheTableAndItsButtonsPageThroughIt() {
        GameHost host = new GameHost();
        host.data().putInt("I", 120).putInt("M", 273).putBoolean("isJ", false).commit();
        seedPlayers();
        View banner = GameHost.field(host.activity, "banner");
        host.startAtRecords();
        assertTrue(host.scene() instanceof RecordsScene);
        // The banner is GONE while the records scene shows and before any terms are accepted.
        assertEquals(View.GONE, banner.getVisibility());

        host.acceptTerms();
        host.frames(60, 16);
        assertEquals("1|2|3|4|5|6|7|8|9|10", host.column("labelRank"));
        assertEquals("P1|P2|P3|P4|P5|P6|P7|P8|P9|P10", host.column("labelName"));
        assertEquals("1200|1100|1000|900|800|700|600|500|400|300", host.column("labelScore"));

        tap(host, NEXT); // the stored best was submitted on accepting: 120 ranks 12th
        // With 13 entries and 10 rows a page, the second page holds only ranks 11 to 13.
        assertEquals("11|12|13", host.column("labelRank"));
        assertEquals("P11|Player|P12", host.column("labelName"));
        assertEquals("200|120|100", host.column("labelScore"));

        tap(host, PREV);
        assertEquals("P1|P2|P3|P4|P5|P6|P7|P8|P9|P10", host.column("labelName"));

        tap(host, ME);
        assertEquals("11|12|13", host.column("labelRank"));
        // ME opens the player's page, where row index 1, rank 12, is the player's row and has the
        // styleRed style.
        Label[] names = GameHost.field(host.scene(), "labelName");
        Object red = GameHost.field(host.scene(), "styleRed");
        assertSame(red, names[1].getStyle());

        tap(host, TOP);
        assertEquals("1|2|3|4|5|6|7|8|9|10", host.column("labelRank"));
        // Back on page one the same label, which now holds P2, has styleP again, so the red style
        // marks the player and not a fixed row.
        assertSame(GameHost.field(host.scene(), "styleP"), names[1].getStyle());

        tap(host, PROFILE);
        host.frames(25, 16);
        assertTrue(host.scene() instanceof ProfileScene);
    }

    @Test
    public void declinedTermsLeaveAfterTheClosingLeavesAndProfileStaysShut() {
        GameHost host = new GameHost().startAtRecords();
        // Before the terms are answered, the Profile tap leaves the records scene in place even
        // after 60 frames.
        tap(host, PROFILE);
        host.frames(60, 16);
        assertTrue(host.scene() instanceof RecordsScene);

        host.answerTerms(DialogInterface.BUTTON_NEGATIVE);
        // Five frames are not enough for the closing leaves to finish; after twenty more, the menu
        // shows.
        host.frames(5, 16);
        assertTrue(host.scene() instanceof RecordsScene);
        host.frames(20, 16);
        assertTrue(host.scene() instanceof MainScene);
    }

    @Test
    public void backButtonAndBackKeyReturnToTheMenu() {
        GameHost host = new GameHost().startAtRecords();
        host.acceptTerms();
        host.frames(60, 16);
        tap(host, BACK);
        host.frames(25, 16);
        assertTrue(host.scene() instanceof MainScene);

        // After the tap at (500, 300) and then the Back key, the test expects to end on MainScene
        // again.
        host.tap(500, 300);
        host.frames(60, 16);
        host.key(Keys.BACK);
        host.frames(25, 16);
        assertTrue(host.scene() instanceof MainScene);
    }

    @Test
    public void offlineTheSceneReturnsToTheMenu() {
        GameHost host = new GameHost();
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline, and one frame after accepting
        // is enough to fall back to MainScene.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.startAtRecords();
        host.acceptTerms();
        host.frame(16);
        assertTrue(host.scene() instanceof MainScene);
    }
}
