package zennevik.stausvideosong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;
import zennevik.stausvideosong.Activity.HomeActivity;
import zennevik.stausvideosong.Activity.SplashActivity;
import zennevik.stausvideosong.utils.AppConfig;
import zennevik.stausvideosong.utils.Prefs;

/**
 * Runs the app in its host, Robolectric, as a user would: the server stand-in, the splash screen,
 * and a tap on its button. The start command and the tests go through it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {
    protected static JSONObject catalog;
    protected static AppServer server;
    protected Application app;

    /** Before the app is created: the server stand-in, and the remote config pointed at it. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The static server outlives each test class, so it starts once and later classes sharing
        // these statics reuse it and its catalog.
        if (server == null) {
            catalog = AppServer.readCatalog();
            server = AppServer.start(catalog);
        }
    }

    /** The app's statics outlive one test's application in the host; they start anew here. */
    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared before Prefs.init so the cached database handle and preferences are opened again
        // for this test's application, not the previous one's.
        setStatic(VideoDatabaseHelper.class, "database", null);
        setStatic(Prefs.class, "sharedPreferences", null);
        Prefs.init(app);
        // Picasso.get() takes its context from this provider; the thumbnail loads in VideoAdapter
        // depend on it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Granted so any check for WRITE_EXTERNAL_STORAGE finds it held.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared first so the wait ends only when this start sets it again, not on a value left
        // by an earlier test. The wait's result is not checked.
        AppConfig.apiBaseUrl = null;
        waitFor(() -> AppConfig.apiBaseUrl != null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Works only on static fields, because the target object passed is null.
        field.set(null, value);
    }

    /** Runs the main thread, with the clock moving on, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, so a 10 s wait takes about 10 real seconds however far
        // the looper clock moves. It returns false on timeout rather than throwing; callers assert
        // afterwards where it matters.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each step moves the main looper clock on by 20 ms, so delayed posts and animations
            // advance. The 10 ms sleep gives background threads real time.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** The activity that the given one started last, brought up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Takes the intent off the queue, so a second call sees the next one. It throws
        // NullPointerException if no activity was started.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void click(View view) {
        // Idling after the click runs what the click posted, such as dialogs and started
        // activities.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (10, 10), 50 ms apart in event time. Unlike click, nothing is idled
        // afterwards.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The splash screen, its button tapped once its ripple has run, and the Home it leads to. */
    public static HomeActivity startToHome(SplashActivity splash) {
        View ripple = splash.findViewById(R.id.rippleView);
        tap(ripple);
        // One canvas for every frame, as on a device: the ripple saves on its first frame and
        // restores on its last.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ripple.getWidth() + 1, ripple.getHeight() + 1, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            ripple.draw(canvas);
            // peek leaves the intent in place for next to take.
            return Shadows.shadowOf(splash).peekNextStartedActivity() != null;
        });
        return next(splash);
    }

    public static String screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, since a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. target/ must already exist, and a file of
        // the same name is replaced. PNG ignores the quality value 100.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
