// Stands in for Android's own MediaStore.Images.Media.getBitmap: it reads the image through the
// content resolver (cr.openInputStream, so the media store's openFile), as the phone does.
// Robolectric's built-in shadow returns a blank 100x100 bitmap for any URI without asking the
// provider, so an album without art would look as if it had some; this shadow replaces it. It is
// active where a test names it: @Config(shadows = ShadowImagesMedia.class) (HostBase does).
package com.syletra.music.player.host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    /** As Android: FileNotFoundException where the provider has no file; null where it is no image. */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        InputStream input = cr.openInputStream(url);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        try {
            input.close();
        } catch (RuntimeException e) {
            // Closing a ParcelFileDescriptor's stream needs "--add-opens java.base/java.io=ALL-UNNAMED"
            // on the host JVM (Robolectric's FileDescriptor interceptor); without it only the close fails.
            if (!e.getClass().getName().equals("java.lang.reflect.InaccessibleObjectException")) {
                throw e;
            }
        }
        return bitmap;
    }
}
