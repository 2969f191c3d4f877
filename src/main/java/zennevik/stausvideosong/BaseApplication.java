package zennevik.stausvideosong;

import android.app.Application;

/**
 * Application base of MyApp.
 */
public class BaseApplication extends Application {
}
