package com.jalnoza.doodlebasket;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.mockito.invocation.InvocationOnMock;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Does the phone's part for AndroidLauncher under Robolectric: a GL stand-in, the surface of
 * 1024x600 pixels, frames on Robolectric's clock, and touches and keys in screen points. Tests
 * that use it run with {@link ShadowAndroidGraphics} on the instrumented Android backend.
 */
public class GameHost {

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final GL20 gl;
    private int glIds = 0;

    public GameHost() {
        // Every audio file gets media info, so Music loads on Robolectric's player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        // GL10 is added because AndroidGraphics' surface callbacks take a GL10; the same mock
        // serves both.
        gl = mock(GL20.class, withSettings().extraInterfaces(GL10.class).defaultAnswer(this::answerGl));
        // Set after setup so the game's GL calls reach this mock.
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    private Object answerGl(InvocationOnMock invocation) throws Throwable {
        String name = invocation.getMethod().getName();
        // Ids count up from 1, so every texture, buffer and shader gets its own nonzero handle,
        // which assertDrawn tells apart.
        if (invocation.getMethod().getReturnType() == int.class && (name.startsWith("glCreate") || name.startsWith("glGen"))) {
            return ++glIds;
        }
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int parameter = invocation.getArgument(1);
            // Compile and link report success, so SpriteBatch's shader is accepted; any other
            // query reads 0.
            boolean ok = parameter == GL20.GL_COMPILE_STATUS || parameter == GL20.GL_LINK_STATUS;
            ((IntBuffer) invocation.getArgument(2)).put(0, ok ? 1 : 0);
            return null;
        }
        return RETURNS_DEFAULTS.answer(invocation);
    }

    /** The game's stored Data, to set before start. */
    public SharedPreferences.Editor data() {
        return activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
    }

    /** Starts with the house ad not due, draws the main menu and opens Records from it. */
    public GameHost startAtRecords() {
        // With the ad's package stored, create skips HouseAdsScene.
        data().putString("houseAds", DataServer.ADS_APP_PACKAGE).commit();
        start();
        frame(16);
        tap(500, 300);
        return this;
    }

    /** The surface is ready: the game is created. */
    public GameHost start() {
        // The first surface change runs create(); at 1024x600, screen points equal world points.
        graphics().onSurfaceChanged((GL10) gl, 1024, 600);
        return this;
    }

    private AndroidGraphics graphics() {
        return (AndroidGraphics) activity.getGraphics();
    }

    public GameRenderer game() {
        return (GameRenderer) activity.getApplicationListener();
    }

    public Scene scene() {
        return field(game(), "scene");
    }

    /** One frame, milliseconds after the last. */
    public void frame(long millis) {
        // Moves Robolectric's clock, so the frame's delta time is millis.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        graphics().onDrawFrame((GL10) gl);
        // Runs what the game posted to the UI thread: banner, profile field, started activities.
        idle();
    }

    public void frames(int count, long millis) {
        for (int i = 0; i < count; i++) {
            frame(millis);
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch down and up at a point of the 1024x600 world, then a frame. */
    public void tap(int worldX, int worldY) {
        InputProcessor input = Gdx.input.getInputProcessor();
        // Screen y grows downward: world (500, 300) is screen (500, 300), world (50, 540) is
        // screen (50, 60).
        input.touchDown(worldX, 600 - worldY, 0, 0);
        input.touchUp(worldX, 600 - worldY, 0, 0);
        frame(16);
    }

    public void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
        frame(16);
    }

    public void answerTerms(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    public void acceptTerms() {
        answerTerms(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The texts of a column of RecordsScene's table ("labelRank", "labelName" or "labelScore"),
     * top down, split by "|", without the empty rows at the end.
     */
    public String column(String labels) {
        StringBuilder texts = new StringBuilder();
        for (Label label : (Label[]) field(scene(), labels)) {
            texts.append(label.getText()).append('|');
        }
        // Strips only the trailing separators of empty rows: "1|2|||" becomes "1|2".
        return texts.toString().replaceAll("\\|+$", "");
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than giving null.
            throw new AssertionError(e);
        }
    }
}
