/*
 * Follows the launch from SplashActivity to HomeActivity and checks Home's bottom navigation with
 * four items, the first titled "Lyrical", its toolbar, and its four fragments with tag "1" shown.
 */
package zennevik.stausvideosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import zennevik.stausvideosong.Activity.HomeActivity;
import zennevik.stausvideosong.Activity.SplashActivity;
import zennevik.stausvideosong.utils.AppConfig;

/** The start, from the launcher to Home. */
public class StartTest extends AppHarness {

    @Test
    public void splashButtonLeadsToHomeWithFourTabs() {
        // The API base comes from the remote config, which gives the test server's address with a
        // trailing slash.
        assertEquals(server.address() + "/", AppConfig.apiBaseUrl);
        HomeActivity home = startToHome(Robolectric.buildActivity(SplashActivity.class).setup().get());
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        assertEquals(4, navigation.getMenu().size());
        assertEquals("Lyrical", navigation.getMenu().getItem(0).getTitle().toString());
        assertTrue(home.findViewById(R.id.toolbar) instanceof Toolbar);
        // There is one fragment for each navigation item.
        assertEquals(4, home.getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, home.getSupportFragmentManager().findFragmentByTag("1").getView().getVisibility());
    }
}
