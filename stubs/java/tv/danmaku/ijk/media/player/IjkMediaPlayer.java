// Stand-in for ijkplayer-java's tv.danmaku.ijk.media.player.IjkMediaPlayer (the native video
// player, not served by any registry). No decoding and no drawing: setDataSource + prepareAsync
// fetch the source (HTTP GET or file) and read its length where the JDK can (javax.sound.sampled,
// e.g. the WAV files the ECP stand-in serves); a missing or unreadable source is reported through
// OnErrorListener. Playing advances the position on the clock of the looper the player was made
// on, scaled by the speed. Callbacks arrive on that looper, as the real player's event handler
// delivers them. Only the members the app calls.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    // what / extra of onError, as in android.media.MediaPlayer
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;
    private static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, ERROR = 8, END = 9;

    private final Handler eventHandler;
    private int state = IDLE;
    // Raised by reset/stop/release: events of an earlier source are dropped, as the real player
    // clears its event queue.
    private int generation = 0;
    private String dataSource;
    private long duration = 0;
    private long basePosition = 0;//播放位置(ms)，STARTED 时为 baseClock 时刻的位置
    private long baseClock = 0;
    private float speed = 1.0f;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            OnCompletionListener listener;
            synchronized (IjkMediaPlayer.this) {
                if (state != STARTED) {
                    return;
                }
                long position = currentPosition();
                if (position < duration) {
                    scheduleCompletion();
                    return;
                }
                basePosition = duration;
                state = COMPLETED;
                listener = onCompletionListener;
            }
            if (listener != null) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        // nothing native to load
    }

    public static void native_profileBegin(String libName) {
        // nothing native to profile
    }

    public void setOption(int category, String name, long value) {
        // options tune the native engine; the stand-in has nothing to tune
    }

    public void setOption(int category, String name, String value) {
        // options tune the native engine; the stand-in has nothing to tune
    }

    public void setDisplay(SurfaceHolder sh) {
        // nothing is drawn
    }

    public synchronized void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = INITIALIZED;
    }

    public synchronized void prepareAsync() throws IllegalStateException {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        final int gen = generation;
        final String path = dataSource;
        new Thread(() -> {
            long length;
            try {
                length = readDuration(path);
            } catch (IOException e) {
                Log.w(TAG, "open " + path + ": " + e);
                postError(gen, MEDIA_ERROR_IO);
                return;
            } catch (Exception e) {
                Log.w(TAG, "read " + path + ": " + e);
                postError(gen, MEDIA_ERROR_UNSUPPORTED);
                return;
            }
            eventHandler.post(() -> {
                OnPreparedListener listener;
                synchronized (IjkMediaPlayer.this) {
                    if (gen != generation || state != PREPARING) {
                        return;
                    }
                    duration = length;
                    basePosition = 0;
                    state = PREPARED;
                    listener = onPreparedListener;
                }
                if (listener != null) {
                    listener.onPrepared(IjkMediaPlayer.this);
                }
            });
        }, "ijk-prepare").start();
    }

    /**
     * Fetches the whole source and returns its length in ms.
     */
    private static long readDuration(String path) throws Exception {
        byte[] data;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                data = readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } else {
            data = readAll(new FileInputStream(path.startsWith("file://") ? path.substring(7) : path));
        }
        AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
        AudioFormat format = audio.getFormat();
        return (long) (audio.getFrameLength() * 1000.0 / format.getFrameRate());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void postError(int gen, int extra) {
        eventHandler.post(() -> {
            OnErrorListener listener;
            synchronized (IjkMediaPlayer.this) {
                if (gen != generation || state != PREPARING) {
                    return;
                }
                state = ERROR;
                listener = onErrorListener;
            }
            if (listener != null) {
                listener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, extra);
            }
        });
    }

    public synchronized void start() {
        if (state == PREPARED || state == PAUSED || state == COMPLETED) {
            if (state == COMPLETED) {
                basePosition = 0;
            }
            baseClock = SystemClock.uptimeMillis();
            state = STARTED;
            scheduleCompletion();
        }
    }

    public synchronized void pause() {
        if (state == STARTED) {
            basePosition = currentPosition();
            state = PAUSED;
            eventHandler.removeCallbacks(completionCheck);
        }
    }

    public synchronized void stop() {
        if (state == STARTED) {
            basePosition = currentPosition();
        }
        if (state != IDLE && state != END) {
            state = STOPPED;
        }
        generation++;
        eventHandler.removeCallbacks(completionCheck);
    }

    public synchronized void reset() {
        generation++;
        eventHandler.removeCallbacks(completionCheck);
        state = IDLE;
        dataSource = null;
        duration = 0;
        basePosition = 0;
    }

    public synchronized void release() {
        reset();
        state = END;
        onPreparedListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
    }

    public synchronized boolean isPlaying() {
        return state == STARTED;
    }

    /**
     * The ijkplayer IjkMediaPlayer always answers true here, but this stub answers true only from
     * prepared through completed, so seekTo and getVideoCachedDuration do nothing or give 0 while
     * idle, preparing, stopped or in error.
     */
    public synchronized boolean isPlayable() {
        return state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETED;
    }

    public synchronized void seekTo(long msec) {
        if (!isPlayable()) {
            return;
        }
        basePosition = Math.max(0, Math.min(msec, duration));
        if (state == STARTED) {
            baseClock = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == COMPLETED) {
            state = PAUSED;
        }
        final int gen = generation;
        eventHandler.post(() -> {
            OnSeekCompleteListener listener;
            synchronized (IjkMediaPlayer.this) {
                if (gen != generation) {
                    return;
                }
                listener = onSeekCompleteListener;
            }
            if (listener != null) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public synchronized void setSpeed(float speed) {
        if (state == STARTED) {
            basePosition = currentPosition();
            baseClock = SystemClock.uptimeMillis();
            this.speed = speed;
            scheduleCompletion();
        } else {
            this.speed = speed;
        }
    }

    public synchronized long getCurrentPosition() {
        return currentPosition();
    }

    public synchronized long getDuration() {
        return duration;
    }

    /**
     * The whole source is fetched at prepare, so everything after the position is cached.
     */
    public synchronized long getVideoCachedDuration() {
        return isPlayable() ? duration - currentPosition() : 0;
    }

    private long currentPosition() {
        if (state != STARTED) {
            return basePosition;
        }
        long played = (long) ((SystemClock.uptimeMillis() - baseClock) * speed);
        return Math.min(duration, basePosition + played);
    }

    private void scheduleCompletion() {
        eventHandler.removeCallbacks(completionCheck);
        long left = duration - currentPosition();
        eventHandler.postDelayed(completionCheck, Math.max(0, (long) Math.ceil(left / speed)));
    }

    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public synchronized void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public synchronized void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        // nothing is decoded, so no video size is ever reported
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
