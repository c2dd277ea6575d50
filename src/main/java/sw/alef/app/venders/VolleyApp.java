package sw.alef.app.venders;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import sw.alef.app.controllers.BackEndController;

/**
 * Process-wide holder of the one Volley RequestQueue and of the back-end controller that queues
 * every request on it. Both are built from the application context on the first call, so a screen
 * passing itself does not leak. A null context throws NullPointerException, which the callers
 * catch.
 */
public class VolleyApp {

    private static VolleyApp instance;

    private final RequestQueue requestQueue;
    private final BackEndController backEndController;

    private VolleyApp(Context appContext) {
        requestQueue = Volley.newRequestQueue(appContext);
        backEndController = new BackEndController(requestQueue);
    }

    public static synchronized VolleyApp getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new VolleyApp(appContext != null ? appContext : context);
        }
        return instance;
    }

    public BackEndController getBackEndController() {
        return backEndController;
    }
}
