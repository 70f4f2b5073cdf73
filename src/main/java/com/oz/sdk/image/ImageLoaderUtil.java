/*
 * Each call starts its own thread, and the bitmap reaches the view through a Handler on the main
 * looper, because views may only be touched on that thread.
 */
package com.oz.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoaderUtil {
    /**
     * Reads and decodes the image at url (file: and http: alike) off the main thread and sets it
     * on the view on the main thread. A failed read leaves the view as it was.
     */
    public static void loadImage(Context context, final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream whether decoding succeeds or throws.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data it cannot decode, and then nothing is
                    // posted.
                    if (bitmap == null) return;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
