package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Shutterbug's FetchableImageView (not served here): an ImageView that fetches an
 * image URL off the main thread, shows the bitmap, and tells its listener of success or failure.
 */
public class FetchableImageView extends ImageView {

    public interface FetchableImageViewListener {
        void onImageFetched(Bitmap bitmap, String url);

        void onImageFailure(String url);
    }

    private FetchableImageViewListener listener;
    private String currentUrl;

    public FetchableImageView(Context context) {
        super(context);
    }

    public FetchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FetchableImageViewListener listener) {
        this.listener = listener;
    }

    public void setImage(String url) {
        setImage(url, 0);
    }

    /** Shows the placeholder (when not 0) until the image at url has been fetched. */
    public void setImage(final String url, int placeholderDrawableId) {
        if (placeholderDrawableId != 0) {
            setImageResource(placeholderDrawableId);
        }
        currentUrl = url;
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap fetched = bitmap;
            mainThread.post(() -> {
                // A later setImage call on this (recycled) view wins over an earlier fetch.
                if (!url.equals(currentUrl)) {
                    return;
                }
                if (fetched == null) {
                    if (listener != null) {
                        listener.onImageFailure(url);
                    }
                    return;
                }
                setImageBitmap(fetched);
                if (listener != null) {
                    listener.onImageFetched(fetched, url);
                }
            });
        }).start();
    }
}
