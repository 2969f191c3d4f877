/*
 * Sends GET requests through one shared loopj AsyncHttpClient and forwards each result to a
 * ResponseCallback: successful bodies arrive decoded as UTF-8 text, failed ones as the raw byte
 * array. Callers get the client through getInstance, pass an already encoded URL and receive the
 * outcome asynchronously on the callback.
 */
package zennevik.stausvideosong.support;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public class HttpRequester {


    /**
     * Created on the first getInstance call and reused for every later request.
     */
    private static HttpRequester instance = null;

    /**
     * A single client serves all requests, so any setting changed on it applies to every request
     * that follows.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    private HttpRequester() {
        // Callers pass URLs already encoded; the client's own decode and re-encode would undo an
        // encoded "&", "+" or "#" in a search term.
        httpClient.setURLEncodingEnabled(false);
    }

    public static HttpRequester getInstance() {

        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    public void requestUrl(String url, final ResponseCallback callback) {
        // loopj takes this timeout in milliseconds, so it is 5 seconds. It is set on the shared
        // client before each request, so it applies to every call made after it.
        httpClient.setTimeout(5000);
        httpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch is not
                    // expected to run. If it did, the callback would receive neither onSuccess nor
                    // onFailure.
                    callback.onSuccess(statusCode, headers, new String(responseBody, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // The callback runs before the log line, with whatever bytes the server sent on
                // the failed response.
                callback.onFailure(responseBody);
                Log.d("requesthandler", "onFailure status:" + statusCode + " response:" + responseBody + "e:" + e);

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

}
