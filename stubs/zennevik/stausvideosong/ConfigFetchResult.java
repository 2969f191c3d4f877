/* Stand-in for Firebase's fetch task, which the code imports from its own package (not served): its listeners run on the main thread once the fetch ends. */
package zennevik.stausvideosong;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConfigFetchResult {
    public interface OnCompleteListener {
        void onComplete(ConfigFetchResult task);
    }

    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private boolean done;
    private boolean successful;

    public synchronized boolean isSuccessful() {
        return successful;
    }

    public synchronized ConfigFetchResult addOnCompleteListener(OnCompleteListener listener) {
        if (done) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public synchronized void complete(boolean successful) {
        this.done = true;
        this.successful = successful;
        listeners.forEach(this::post);
    }

    private void post(OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
