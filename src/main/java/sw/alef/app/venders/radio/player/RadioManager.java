package sw.alef.app.venders.radio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The screens' handle on radio playback: binds to RadioService and forwards play/pause to it.
 * Playback state reaches the screens as the PlaybackStatus_* strings that RadioService posts on
 * EventBus. One instance per process, working on the application context.
 */
public class RadioManager {

    private static RadioManager instance;

    private final Context context;
    private RadioService service;
    private boolean bound;
    /** A stream asked for before the service was connected; played once it is. */
    private String pendingStreamUrl;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof RadioService.LocalBinder)) {
                return;
            }
            service = ((RadioService.LocalBinder) binder).getService();
            if (pendingStreamUrl != null) {
                String url = pendingStreamUrl;
                pendingStreamUrl = null;
                service.playOrPause(url);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private RadioManager(Context context) {
        this.context = context;
    }

    public static synchronized RadioManager with(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new RadioManager(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * Plays streamUrl, or pauses/resumes it when it is the stream already loaded. Binds first when
     * needed.
     */
    public void playOrPause(String streamUrl) {
        if (service != null) {
            service.playOrPause(streamUrl);
        } else {
            pendingStreamUrl = streamUrl;
            bind();
        }
    }

    /** Binds to the playback service (creating it); does nothing when already bound. */
    public void bind() {
        if (!bound) {
            bound = context.bindService(new Intent(context, RadioService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinds from the playback service, which then stops and releases the player; does nothing
     * when not bound.
     */
    public void unbind() {
        if (bound) {
            bound = false;
            service = null;
            pendingStreamUrl = null;
            context.unbindService(connection);
        }
    }
}
