package zenvofen.projects.lectorrfid.domain.network.tsCloud;

import zenvofen.projects.lectorrfid.BuildConfig;
import zenvofen.projects.lectorrfid.domain.network.sportmaniacs.ApiClient;

/**
 * Retrofit client for TS Cloud. The base URL is BuildConfig.TSCLOUD_URL unless the system
 * property "lectorrfid.tscloud.url" names another one.
 */
public class ApiTsCloudClient {

    public static final String URL_PROPERTY = "lectorrfid.tscloud.url";

    private static RestTsCloudInterface client;
    private static String clientUrl;

    public static synchronized RestTsCloudInterface getTimingSenseClient() {
        String baseUrl = System.getProperty(URL_PROPERTY, BuildConfig.TSCLOUD_URL);
        if (client == null || !baseUrl.equals(clientUrl)) {
            client = ApiClient.build(baseUrl).create(RestTsCloudInterface.class);
            clientUrl = baseUrl;
        }
        return client;
    }
}
