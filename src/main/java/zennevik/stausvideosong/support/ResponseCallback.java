/*
 * Receives HttpRequester results: UTF-8 text on success, raw bytes on failure.
 */
package zennevik.stausvideosong.support;

import cz.msebera.android.httpclient.Header;

public interface ResponseCallback {
    void onSuccess(int statusCode, Header[] headers, String responseBody);
    void onFailure(byte[] responseBody);
}
