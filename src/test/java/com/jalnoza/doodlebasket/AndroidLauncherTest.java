/*
 * Drives a full start under Robolectric through GameHost. With fresh preferences the house ad is
 * due, so the first frame shows HouseAdsScene; the back key leads to MainScene, and a tap on the
 * Records button opens RecordsScene. Drawing is checked through the texture bindings recorded on
 * the mocked GL.
 */
package com.jalnoza.doodlebasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.jalnoza.doodlebasket.scenes.HouseAdsScene;
import com.jalnoza.doodlebasket.scenes.MainScene;
import com.jalnoza.doodlebasket.scenes.RecordsScene;
import com.scoreloop.client.android.core.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: AndroidLauncher in its host, the game drawing its screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /**
     * Drawing a texture binds its handle, so a binding with that handle counts as the texture
     * being drawn.
     */
    private void assertDrawn(GameHost host, Texture texture) {
        verify(host.gl, atLeastOnce()).glBindTexture(GL20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
    }

    @Test
    public void gameStartsAndShowsTheLeaderboard() {
        GameHost host = new GameHost();
        // Seeded before start, so the two scores exist when Records asks for the ranking (mode 0).
        Session.getCurrentSession().seedScore("Ann", 900, 0);
        Session.getCurrentSession().seedScore("Bob", 700, 0);
        host.start();
        Resources res = host.game().getResources();

        // Clears old calls so that only bindings from the next frame count.
        clearInvocations(host.gl);
        host.frame(16);
        assertTrue(host.scene() instanceof HouseAdsScene); // due at the first start
        assertDrawn(host, res.houseAds);

        host.key(Keys.BACK);
        clearInvocations(host.gl);
        host.frame(16);
        assertTrue(host.scene() instanceof MainScene);
        assertDrawn(host, res.texFonBack);
        assertDrawn(host, res.texRecords_0);

        // A world point; GameHost flips y into screen rows (600 - 300 = 300).
        host.tap(500, 300);
        assertTrue(host.scene() instanceof RecordsScene);
        host.acceptTerms();
        host.frames(60, 16);
        // Sixty 16 ms frames have passed; ranks 1 and 2 follow the seeded scores from highest, 900
        // over 700.
        assertEquals("1|2", host.column("labelRank"));
        assertEquals("Ann|Bob", host.column("labelName"));
        assertEquals("900|700", host.column("labelScore"));
    }
}
