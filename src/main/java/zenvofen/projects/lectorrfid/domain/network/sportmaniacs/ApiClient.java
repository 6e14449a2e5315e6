package zenvofen.projects.lectorrfid.domain.network.sportmaniacs;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import zenvofen.projects.lectorrfid.BuildConfig;

/**
 * Retrofit client for the sportmaniacs web services. The base URL is BuildConfig.SPORTMANIACS_URL
 * unless the system property "lectorrfid.sportmaniacs.url" names another one.
 */
public class ApiClient {

    public static final String URL_PROPERTY = "lectorrfid.sportmaniacs.url";

    private static RestInterface client;
    private static String clientUrl;

    public static synchronized RestInterface getTimingSenseClient() {
        String baseUrl = System.getProperty(URL_PROPERTY, BuildConfig.SPORTMANIACS_URL);
        if (client == null || !baseUrl.equals(clientUrl)) {
            client = build(baseUrl).create(RestInterface.class);
            clientUrl = baseUrl;
        }
        return client;
    }

    /**
     * Callbacks of enqueued calls run on the main thread, as the screens that receive them need.
     */
    public static Retrofit build(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        mainHandler.post(runnable);
                    }
                })
                .build();
    }
}
