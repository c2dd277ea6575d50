package sw.alef.app.venders;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out ApiService implementations over one shared Retrofit instance.
 */
public class ApiServiceBuilder {

    /**
     * The API base URL (ends in "/"), shared with the Volley back-end controller. Runs and tests
     * point it elsewhere with the system property alef.api.url, set before this class is loaded.
     */
    public static final String BASE_URL = System.getProperty("alef.api.url", "https://api.example/api/");

    /**
     * Built on the first buildService call, so reading BASE_URL alone creates no Handler.
     */
    private static Retrofit retrofit;

    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread. Without this, Retrofit outside a real
                    // device (Robolectric) calls back on OkHttp's thread.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    public static <S> S buildService(Class<S> serviceType) {
        return getRetrofit().create(serviceType);
    }
}
