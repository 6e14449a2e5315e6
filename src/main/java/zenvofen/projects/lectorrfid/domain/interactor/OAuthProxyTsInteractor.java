/*
 * Runs one Retrofit call supplied by a subclass, either queued or blocking, and places a token
 * refresh between that call and its caller. makeCall asks getCall for a fresh call, stores the
 * caller's callback in callingCallback and sends the answer through oAuthCallback. A 401 triggers
 * fallbackOAuth, which requests a new token, saves it in shared preferences and runs makeCall
 * again, so getCall reads the new token. Token requests that fail with code 2 are repeated; a
 * final failure sets tsConflict and reports to the caller. Starting a second makeCall before the
 * first answers replaces the callback that the first answer goes to.
 */
package zenvofen.projects.lectorrfid.domain.interactor;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.interactor.tokenTs.GetTokenInteractor;
import zenvofen.projects.lectorrfid.domain.interactor.tokenTs.GetTokenListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class OAuthProxyTsInteractor<T> {

    protected Repository repository;
    /**
     * Callback of the latest makeCall. oAuthCallback forwards every final outcome to it.
     */
    private Callback<T> callingCallback;
    /**
     * Cleared on a 401 and set back by a successful answer, so a call is retried after at most one
     * 401 and a token that expires again later is refreshed again.
     */
    private boolean isFirstFallback = true;
    /**
     * When true, calls go through Retrofit's enqueue; when false, they run with execute on the
     * calling thread. The token request in fallbackOAuth uses the same mode.
     */
    private boolean async = true;


    public OAuthProxyTsInteractor(Repository repository) {
        this.repository = repository;
    }

    protected String getToken() {
        return repository.getSharedpreferences().getStringValue("tsToken", "");
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    // On the first 401 a new token is requested and the call is repeated
    private Callback<T> oAuthCallback = new Callback<T>() {
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                isFirstFallback = true;
                callingCallback.onResponse(call, response);
            } else if (response.code() == 401) {
                if (isFirstFallback) {
                    isFirstFallback = false;
                    // The original callback is passed on, so once the token is refreshed the
                    // retried call reports to the same caller.
                    fallbackOAuth(callingCallback, 0);
                } else {
                    // A second 401 in a row, coming after a refresh, is not retried again.
                    callingCallback.onFailure(call, new Exception("No authorization"));
                }
            } else {
                // Other non-success codes, for example 500, fail with the code in the message and
                // leave isFirstFallback unchanged.
                callingCallback.onFailure(call, new Exception("Wrong response code (" + response.code() + ")"));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            callingCallback.onFailure(call, t);
        }
    };

    /**
     * Must build a new Call every time, because a Retrofit call runs only once and makeCall calls
     * this again on each retry. Returning null skips the request.
     */
    protected abstract Call<T> getCall();

    protected void makeCall(Callback<T> callback) {
        if (isAsync()) {
            enqueue(callback);
        } else {
            execute(callback);
        }
    }

    /**
     * Blocks the calling thread. Any throwable from execute, or from the caller's callback reached
     * through onResponse, ends in onFailure.
     */
    private void execute(Callback<T> callback) {
        Call<T> call = getCall();
        callingCallback = callback;
        if (call != null) {
            try {
                Response<T> response = call.execute();
                oAuthCallback.onResponse(call, response);
            } catch (Throwable t) {
                oAuthCallback.onFailure(call, t);
            }
        } else {
            // With no call to run, the caller gets onResponse with null for both arguments, so it
            // must check for a null response.
            callback.onResponse(call, null);
        }
    }

    private void enqueue(Callback<T> callback) {
        Call<T> call = getCall();
        callingCallback = callback;
        if (call != null) {
            call.enqueue(oAuthCallback);
        } else {
            callback.onResponse(call, null);
        }
    }

    /**
     * Requests a new token using the stored tsName, tsId and tsDate. attempt counts retries and
     * starts at 0.
     */
    protected void fallbackOAuth(final Callback<T> callback, final int attempt) {
        String tsName = repository.getSharedpreferences().getStringValue("tsName", "");
        String tsId = repository.getSharedpreferences().getStringValue("tsId", "");
        String tsDate = repository.getSharedpreferences().getStringValue("tsDate", "");

        // Session start in UTC, one minute before now
        // Locale.US keeps the digits ASCII whatever the device's language, as the server reads them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance();
        // Example: at 10:05:30.250 UTC this produces a string ending in T10:04:30.250Z.
        c.add(Calendar.MINUTE, -1);
        String currentUtc = sdf.format(c.getTime());
        GetTokenInteractor getTokenInteractor = new GetTokenInteractor();
        getTokenInteractor.getToken(tsName, tsId, tsDate, currentUtc, "v1", new GetTokenListener() {
            @Override
            public void getTokenSuccess(String token) {
                repository.getSharedpreferences().setStringValue("tsToken", token);
                repository.getSharedpreferences().setBooleanValue("tsConflict", false);
                // The pointer is reset to 0 only when this session start differs from the stored
                // one. The value saved here is what the next refresh compares against.
                if (!repository.getSharedpreferences().getStringValue("tsCurrentSessionUTCStart", "").equals(currentUtc)) {
                    repository.getSharedpreferences().setTsPointer(0);
                    repository.getSharedpreferences().setStringValue("tsCurrentSessionUTCStart", currentUtc);
                }
                // Reruns the whole request, so getCall picks up the token just saved.
                makeCall(callback);
            }

            @Override
            public void getTokenError(int code) {
                // Only error code 2 is retried, with attempt going 0, 1, then 2, so there are at
                // most three token requests before giving up.
                if (code == 2 && attempt < 2) {
                    fallbackOAuth(callback, attempt + 1);
                } else {
                    repository.getSharedpreferences().setBooleanValue("tsConflict", true);
                    // getCall builds a new call here only so it can be passed to onFailure; that
                    // call is not run.
                    callback.onFailure(getCall(), new Exception("Error requesting token"));
                }
            }
        }, isAsync());
    }
}
