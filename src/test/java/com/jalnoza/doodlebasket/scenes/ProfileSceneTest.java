/*
 * Drives the game through a GameHost from the records scene into the profile scene, and checks how
 * the profile's text field appears, is saved and goes away. Each test starts from openProfile,
 * which seeds one leaderboard score and stored data, accepts the terms, runs frames and taps the
 * Profile button. The tests then run more frames, because the field only shows once enough of them
 * have passed. Each test leaves either with taps or with the Back key.
 */
package com.jalnoza.doodlebasket.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.jalnoza.doodlebasket.GameHost;
import com.jalnoza.doodlebasket.ShadowAndroidGraphics;
import com.scoreloop.client.android.core.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ProfileSceneTest {

    /** Records with the terms accepted, then its Profile button and the opening leaves. */
    private static GameHost openProfile() {
        GameHost host = new GameHost();
        // Ann on 900 is the only seeded rival, so the records later list her ahead of the renamed
        // player.
        Session.getCurrentSession().seedScore("Ann", 900, 0);
        host.data().putInt("I", 120).putInt("M", 273).commit();
        host.startAtRecords();
        host.acceptTerms();
        host.frames(60, 16);
        // (880, 545) is the Profile button's world centre, the same point as PROFILE in
        // RecordsSceneTest.
        host.tap(880, 545);
        host.frames(25, 16);
        assertTrue(host.scene() instanceof ProfileScene);
        return host;
    }

    private static EditText profileField(GameHost host) {
        return GameHost.field(host.activity, "profileField");
    }

    @Test
    public void savedNameShowsInTheRecordsAndBackClosesTheField() {
        GameHost host = openProfile();
        // Counting the 25 frames after the tap, the field is still absent at 55 frames but present
        // at 85.
        host.frames(30, 16);
        assertNull(profileField(host)); // the opening leaves still run
        host.frames(30, 16);
        EditText field = profileField(host);
        assertEquals("Player", field.getText().toString());

        field.setText("Zed");
        // The asserts below show that these two taps end on RecordsScene, detach the field and
        // store the RANK preference.
        host.tap(870, 70);
        host.tap(80, 70);
        host.frames(25, 16);
        assertTrue(host.scene() instanceof RecordsScene);
        assertNull(field.getParent());
        assertTrue(Gdx.app.getPreferences("data").contains("RANK")); // leaving saved Data

        // After the table reloads, Zed follows Ann, so the player's entry ranks below her 900.
        host.frames(60, 16);
        assertEquals("Ann|Zed", host.column("labelName"));
    }

    @Test
    public void backKeyClosesTheFieldAndReturnsToTheMenu() {
        GameHost host = openProfile();
        host.frames(60, 16);
        EditText field = profileField(host);
        // The Back key lands on MainScene rather than RecordsScene, and it still detaches the
        // field.
        host.key(Keys.BACK);
        host.frames(25, 16);
        assertTrue(host.scene() instanceof MainScene);
        assertNull(field.getParent());
    }
}
