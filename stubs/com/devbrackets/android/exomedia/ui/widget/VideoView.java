/* Stand-in for ExoMedia's VideoView (not served; a renderer is not rebuilt). It decodes nothing: it prepares when its media can be opened (a local file, or a remote address through the source that ExoCacheConfig holds) and reports an error otherwise. */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;

import java.io.FileInputStream;
import java.io.InputStream;

import zennevik.stausvideosong.CacheKeySpec;
import zennevik.stausvideosong.ExoCacheConfig;

public class VideoView extends FrameLayout {
    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        boolean onError(Exception e);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final VideoControls videoControls;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private Uri uri;
    private boolean prepared;
    private boolean playing;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoControls = new VideoControls(context);
        addView(videoControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Ignored here, so completion is never reported, unlike ExoMedia, which calls this listener
     * when playback ends.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    /**
     * Ignored, unlike ExoMedia, which scales the rendered video by it.
     */
    public void setScaleType(ScaleType scaleType) {
    }

    public Uri getVideoUri() {
        return uri;
    }

    /** Opens the media in the background, then reports prepared or error on the main thread. */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String address = uri.toString();
            try (InputStream in = address.startsWith("http")
                    ? ExoCacheConfig.getProvider().getSource(address, new CacheKeySpec()).open(address)
                    : new FileInputStream(uri.getPath())) {
                // Reading one byte is the whole preparation here, whereas ExoMedia builds a player
                // and decodes the stream.
                in.read();
                main.post(() -> {
                    if (uri == this.uri) {
                        prepared = true;
                        if (preparedListener != null) {
                            preparedListener.onPrepared();
                        }
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (uri == this.uri && errorListener != null) {
                        errorListener.onError(e);
                    }
                });
            }
        }).start();
    }

    public void release() {
        reset();
    }

    public void reset() {
        uri = null;
        prepared = false;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Only sets a flag, while ExoMedia starts real playback.
     */
    public void start() {
        playing = prepared;
    }

    public void pause() {
        playing = false;
    }
}
