// Stand-in for Fresco's controller builder. Its controller reads the image (data:, file:,
// content: or http(s): URI) on a thread, decodes it with BitmapFactory (still images only, so
// there is no animation to play) and reports to the listener on the main thread.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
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
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        final BaseControllerListener<? super ImageInfo> listener = mListener;
        return new DraweeController() {
            @Override
            public void onAttach(final ImageView view) {
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    try {
                        byte[] bytes = read(view.getContext(), uri);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap == null) {
                            throw new IOException("cannot decode " + uri.getScheme() + " image");
                        }
                        main.post(() -> {
                            view.setImageBitmap(bitmap);
                            if (listener != null) {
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
                            }
                        });
                    } catch (final Exception e) {
                        main.post(() -> {
                            if (listener != null) {
                                listener.onFailure(id, e);
                            }
                        });
                    }
                }).start();
            }
        };
    }

    private static byte[] read(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("data".equals(scheme)) {
            String text = uri.toString();
            int comma = text.indexOf(',');
            String payload = text.substring(comma + 1);
            if (text.substring(0, comma).endsWith(";base64")) {
                return Base64.decode(payload, Base64.DEFAULT);
            }
            return Uri.decode(payload).getBytes(StandardCharsets.UTF_8);
        }
        InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(uri.toString()).openStream()
                : context.getContentResolver().openInputStream(uri);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
