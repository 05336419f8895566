package com.syletra.music.player.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syletra.music.player.MainActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class dataCache {

    private static int MIN_SIZE = 220;

    /**
     * Saves image to internal storage
     * @param album file name
     * @return the resized bitmap, or null on failure
     */
    public static Bitmap saveImageToInternalStorage(Context mContext, Bitmap image, String album) {
        Bitmap resizedBitmap = null;
        try {
            Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG;
            // Any file name containing "ircle" is stored as PNG so its transparency survives.
            // Everything else is saved as JPEG at quality 100.
            if (album.contains("ircle")){
                //Transparent please
                fmt = Bitmap.CompressFormat.PNG;
            }
            resizedBitmap = getResizedBitmap(image);
            FileOutputStream fos = mContext.openFileOutput(album, Context.MODE_PRIVATE);

            // Writing the bitmap to the output stream
            resizedBitmap.compress(fmt, 100, fos);
            fos.close();
        } catch (Exception e) {
            resizedBitmap = null;
        }
        return resizedBitmap;
    }


    /**
     * Load image from internal storage
     * @param album file name
     * @return the decoded bitmap, or null on failure
    **/
    public static Bitmap getImageFromInternalStorage(Context mContext, String album){
        Bitmap bt = null;
        try {
            FileInputStream fis = mContext.openFileInput(album);
            bt = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
        }

        return bt;
    }


    /**
     * Resize bitmap
    **/
    public static Bitmap getResizedBitmap(Bitmap image) {
        // A quarter of the screen width, never below 220. For example, 1080 px gives 270, and
        // 600 gives 150, which is raised to 220.
        int maxSize = (int) MainActivity.screenWidthPx / 4;
        if (maxSize < MIN_SIZE) {
            maxSize = MIN_SIZE;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;
        // The longer side becomes maxSize and the aspect ratio is kept. For example, 800x400 with
        // maxSize 220 becomes 220x110. Square images take the else branch.
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }


        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
