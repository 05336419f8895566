// Stands in for the phone a test runs on: a base class whose tests run under Robolectric (SDK 35,
// a 480x800 hdpi phone screen, real graphics) with the host installed: the media store filled from
// the sample library, the media player's durations and the running MusicService (Host.install()),
// and MediaStore.Images.Media.getBitmap reading through the media store (ShadowImagesMedia).
package com.syletra.music.player.host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w320dp-h533dp-hdpi", shadows = {ShadowImagesMedia.class, DeviceEqualizer.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HostBase {

    /** Host.install() before each test; a test that wants another library calls Host.install(file) again. */
    @Before
    public void installHost() {
        Host.install();
    }
}
