/*
 * Drives the app from a fresh SplashActivity, through the splash tap, into HomeActivity. It writes
 * a PNG of each screen and prints where each file went.
 */
package zennevik.stausvideosong;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import zennevik.stausvideosong.Activity.HomeActivity;
import zennevik.stausvideosong.Activity.SplashActivity;

/**
 * The start command (README): the app in Robolectric, from its launcher to Home, with a
 * screenshot of each screen under target/.
 */
public class AppStart extends AppHarness {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash screenshot: " + screenshot(splash, "splash"));
        HomeActivity home = startToHome(splash);
        RecyclerView list = home.findViewById(R.id.popular_recycler_view);
        // Home is shot only once the first row's thumbnail holds Picasso's drawable, that is, once
        // its image has arrived.
        waitFor(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0).findViewById(R.id.imgThumbVideo))
                .getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // One more second of main-thread time lets work still queued on the main looper run before
        // the shot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Home screenshot: " + screenshot(home, "home"));
    }
}
