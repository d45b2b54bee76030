// Stand-in for Fresco's controller builder. Its controller decodes the image of a base64 data: URI
// (the form the notice page hands it) with BitmapFactory on a thread (still images only, so there
// is no animation to play) and reports to the listener on the main thread.
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeControllerBuilder {
    private static final AtomicInteger sIds = new AtomicInteger();

    private BaseControllerListener<? super ImageInfo> mListener;
    private Uri mUri;

    public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener<? super ImageInfo> listener) {
        mListener = listener;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        mUri = uri;
        return this;
    }

    public DraweeController build() {
        final String id = String.valueOf(sIds.getAndIncrement());
        final Uri uri = mUri;
        // If no listener was set, the main-thread callback throws a NullPointerException, whereas
        // Fresco lets the listener be left unset.
        final BaseControllerListener<? super ImageInfo> listener = mListener;
        return new DraweeController() {
            @Override
            public void onAttach(final ImageView view) {
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    try {
                        byte[] bytes = read(uri);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap == null) {
                            throw new IOException("cannot decode image");
                        }
                        main.post(() -> {
                            view.setImageBitmap(bitmap);
                            listener.onFinalImageSet(id, new ImageInfo() {
                                @Override
                                public int getWidth() {
                                    return bitmap.getWidth();
                                }

                                @Override
                                public int getHeight() {
                                    return bitmap.getHeight();
                                }
                            }, null);
                        });
                    } catch (final Exception e) {
                        main.post(() -> listener.onFailure(id, e));
                    }
                }).start();
            }
        };
    }

    /**
     * Any URI that is not a base64 data: URI (http, file, resource) fails through onFailure here,
     * whereas Fresco fetches those itself.
     */
    private static byte[] read(Uri uri) {
        String text = uri.toString();
        return Base64.decode(text.substring(text.indexOf(',') + 1), Base64.DEFAULT);
    }
}
