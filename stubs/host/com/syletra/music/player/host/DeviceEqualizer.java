// Stands in for the phone's audio equalizer: Robolectric's reports a 0..0 level range and no presets,
// where a phone has bands with a range and a few presets. HostBase and AppStart apply it.
package com.syletra.music.player.host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/** A phone's equalizer: 5 flat bands of -15..+15 dB, five presets (Robolectric's has a 0..0 range, no presets). */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Jazz"};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
        ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer v = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
        switch (k.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                v.putShort((short) -1500).putShort((short) 1500);
                break;
            case Equalizer.PARAM_BAND_LEVEL:
            case Equalizer.PARAM_CURRENT_PRESET:
                v.putShort((short) 0);
                break;
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                v.putShort((short) PRESETS.length);
                break;
            case Equalizer.PARAM_GET_PRESET_NAME:
                v.put(PRESETS[k.getInt(4)].getBytes(StandardCharsets.ISO_8859_1)).put((byte) 0);
                break;
            default:
                return super.getDefaultParameter(key);
        }
        v.flip();
        return Optional.of(v);
    }
}
