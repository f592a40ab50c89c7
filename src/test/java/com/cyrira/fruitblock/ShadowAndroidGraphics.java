package com.cyrira.fruitblock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL: this answers libGDX's start-up check that OpenGL ES 2.0 is there, so
 * PikachuActivity can make its game view. The GL loop never starts, as no surface appears.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
