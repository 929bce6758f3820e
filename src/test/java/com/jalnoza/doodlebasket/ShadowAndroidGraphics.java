package com.jalnoza.doodlebasket;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in: the phone's GPU says it has OpenGL ES 2.0 and no extensions. EGL is native and
 * absent under Robolectric.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        // Makes the backend take its OpenGL ES 2.0 path without asking EGL.
        return true;
    }

    @Implementation
    public boolean supportsExtension(String extension) {
        // No extension is reported, so no extension-only path runs against the GL mock.
        return false;
    }
}
