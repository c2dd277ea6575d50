/*
 * Holds at most one MediaPlayer at a time. playOrPause either toggles that player according to the
 * recorded status or calls play, which releases the old player and prepares a new one
 * asynchronously. The new player's listeners start playback, stop at completion or report an
 * error, and each acts only while its player is still the current one. stop and release form the
 * teardown path, which onDestroy also takes.
 */
package sw.alef.app.venders.radio.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Bound service playing one radio stream with the framework MediaPlayer. Every change of state is
 * posted on EventBus, on the main thread, as one of the PlaybackStatus_* strings.
 */
public class RadioService extends Service {

    /**
     * The events are plain Strings, so subscribers tell them apart by value.
     */
    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String PAUSED = "PlaybackStatus_PAUSED";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
    public static final String ERROR = "PlaybackStatus_ERROR";

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer player;
    private String streamUrl;
    private String status = STOPPED;

    public class LocalBinder extends Binder {
        RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * A new url starts loading it (stopping any other stream). The url already loaded pauses when
     * playing, resumes when paused, and is dropped (stopped) while still loading.
     */
    public void playOrPause(String url) {
        // The toggle applies only when a live player has the same url. After a stop or an error
        // the player is null, so the same url starts over.
        if (player != null && url != null && url.equals(streamUrl)) {
            switch (status) {
                case PLAYING:
                    player.pause();
                    post(PAUSED);
                    return;
                case PAUSED:
                    player.start();
                    post(PLAYING);
                    return;
                case LOADING:
                    // A second request for the same url while it is still buffering cancels the
                    // load.
                    stop();
                    return;
                default:
                    break;
            }
        }
        play(url);
    }

    private void play(String url) {
        // release clears streamUrl, so the new url has to be stored after this call.
        release();
        streamUrl = url;
        post(LOADING);
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Stored before the listeners are set, because each listener ignores any player other than
        // the current one, such as one already released.
        player = mediaPlayer;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setOnPreparedListener(mp -> {
            if (mp == player) {
                mp.start();
                post(PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (mp == player) {
                stop();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mp == player) {
                release();
                post(ERROR);
            }
            // Returning true marks the error as handled, so MediaPlayer does not follow it with a
            // completion callback.
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            post(ERROR);
        }
    }

    /** Releases the player and reports STOPPED. */
    private void stop() {
        release();
        post(STOPPED);
    }

    private void release() {
        if (player != null) {
            MediaPlayer old = player;
            // The fields are cleared first, so any late callback from the old player fails the
            // identity check.
            player = null;
            streamUrl = null;
            try {
                old.reset();
            } catch (IllegalStateException ignored) {
                // released below anyway
            }
            old.release();
        }
    }

    /** Records status and posts it on EventBus from the main thread. */
    private void post(String newStatus) {
        // status changes at once even when the event is deferred, so the next playOrPause already
        // sees the new value.
        status = newStatus;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBus.getDefault().post(newStatus);
        } else {
            mainHandler.post(() -> EventBus.getDefault().post(newStatus));
        }
    }
}
