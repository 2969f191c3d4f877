/*
 * Callback that receives any number of results of type T.
 */
package zennevik.stausvideosong.utils;

public interface ResultCallback<T> {

    void onResult(T... result);
}
