/*
 * Exercises HomeActivity in Robolectric. The tests cover the bottom-navigation tabs held as four
 * tagged fragments, the bar's scroll behavior, recreation, and the options menu's outgoing
 * intents. They also cover the back-press exit sheet leading to ExitActivity, the Download tab's
 * links, the once-a-day ping and the splash-to-home ad path. Tests that switch ads on set the
 * static AppConfig.adsEnabled back afterwards, since it outlives each test.
 */
package zennevik.stausvideosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zennevik.stausvideosong.Activity.DownloadedActivity;
import zennevik.stausvideosong.Activity.ExitActivity;
import zennevik.stausvideosong.Activity.HomeActivity;
import zennevik.stausvideosong.Activity.SearchActivity;
import zennevik.stausvideosong.Activity.SplashActivity;
import zennevik.stausvideosong.Activity.WatchedVideoActivity;
import zennevik.stausvideosong.utils.AppConfig;

/** Home's tabs, menu, exit sheet, Download tab, daily ping and ad paths. */
public class HomeTest extends AppHarness {

    /**
     * Clicks a menu item and names what it launched: null when nothing started, the class name for
     * an explicit intent, the wrapped action for a chooser, and otherwise the data URI. For
     * example, the mail request gives null until a mail app is registered, then ACTION_SENDTO.
     */
    private static String startedBy(HomeActivity home, int menuId) {
        Shadows.shadowOf(home).clickMenuItem(menuId);
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName()
                : Intent.ACTION_CHOOSER.equals(intent.getAction()) ? ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction()
                : intent.getData().toString();
    }

    @Test
    public void tabsSwitchKeepingTheirStateAndTheBarHidesOnScrollDown() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Fragment tags 1 to 4 are Lyrical, Special, Trending and Download. The Lyrical list is
        // loaded first so its count can be compared after the tabs switch.
        RecyclerView lyrical = home.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.popular_recycler_view);
        waitFor(() -> lyrical.getAdapter().getItemCount() == 5);
        int[] tabs = {R.id.ic_newspa, R.id.ic_linechart, R.id.ic_player, R.id.ic_cricket};
        String[] titles = {"Special", "Trending", "Download", "Lyrical"};
        String[] tags = {"2", "3", "4", "1"};
        // The loop ends back on Lyrical, and each step checks that only the selected tab's
        // fragment is visible.
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            ShadowLooper.idleMainLooper();
            assertEquals(titles[i], toolbar.getTitle().toString());
            for (String tag : tags) {
                assertEquals(tag.equals(tags[i]), home.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
            }
        }
        // The list still has 5 rows after the round trip, because the hidden fragment keeps its
        // list rather than being rebuilt.
        assertEquals(5, lyrical.getAdapter().getItemCount());

        CoordinatorLayout coordinator = (CoordinatorLayout) navigation.getParent();
        int[] consumed = new int[2];
        assertTrue(coordinator.onStartNestedScroll(lyrical, lyrical, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        // BottomNavigationBehavior clamps the translation between 0 and the bar's height. A 500 px
        // scroll down therefore fully hides a bar no taller than that, and -500 brings it back to
        // 0.
        coordinator.onNestedPreScroll(lyrical, 0, 500, consumed, ViewCompat.TYPE_TOUCH);
        assertEquals(navigation.getHeight(), navigation.getTranslationY(), 0.1f);
        coordinator.onNestedPreScroll(lyrical, 0, -500, consumed, ViewCompat.TYPE_TOUCH);
        assertEquals(0f, navigation.getTranslationY(), 0.1f);
    }

    @Test
    public void recreatedHomeTakesBackItsFourTabs() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.ic_linechart);
        ShadowLooper.idleMainLooper();
        HomeActivity home = controller.recreate().get();
        // Exactly four fragments remain after recreation: the restored ones are reused, not added
        // again.
        assertEquals(4, home.getSupportFragmentManager().getFragments().size());
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.ic_newspa);
        ShadowLooper.idleMainLooper();
        for (String tag : new String[]{"1", "2", "3", "4"}) {
            assertEquals(tag.equals("2"), home.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
        }
    }

    @Test
    public void menuOpensSearchMailShareRatingMoreAppsAndPrivacy() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(SearchActivity.class.getName(), startedBy(home, R.id.menu_search));
        // With no app resolving a mailto SENDTO intent, the request menu starts nothing.
        assertNull(startedBy(home, R.id.request_video));
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "Mail";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        assertEquals(Intent.ACTION_SENDTO, startedBy(home, R.id.request_video));
        assertEquals(Intent.ACTION_SEND, startedBy(home, R.id.action_share_app));
        // Rating opens the store page for the app's own package through a market URI.
        assertEquals("market://details?id=zennevik.stausvideosong", startedBy(home, R.id.action_rate_app));
        assertEquals(AppConfig.developerUrl, startedBy(home, R.id.more));
        assertEquals(AppConfig.privacyPolicyUrl, startedBy(home, R.id.privacy));
    }

    @Test
    public void backShowsTheExitSheetWhoseLaterLeadsToExitWhichClosesTheApp() {
        // Runs once without ads and once with them; with ads on, the later button goes through a
        // LoadingDialog.
        for (boolean ads : new boolean[]{false, true}) {
            AppConfig.adsEnabled = ads;
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.onBackPressed();
            BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof BottomSheetDialog && d.isShowing()).findFirst().get();
            assertTrue(sheet.findViewById(R.id.fl_adplaceholder) != null);
            click(sheet.findViewById(R.id.later));
            assertEquals(ads, ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            // Home finishes and the sheet is dismissed before ExitActivity is checked.
            waitFor(home::isFinishing);
            assertFalse(sheet.isShowing());
            ExitActivity exit = next(home);
            assertFalse(exit.isFinishing());
            // ExitActivity stays open at first and finishes within 1.5 s of main-thread time.
            ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertTrue(exit.isFinishing());
        }
        AppConfig.adsEnabled = false;
    }

    @Test
    public void downloadTabOpensDownloadsAndHistoryAndKeepsItsAdNoteWhenNoAdLoads() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.ic_player);
        View tab = home.getSupportFragmentManager().findFragmentByTag("4").getView();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_ADNOTE).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_AD).getVisibility());
        click(tab.findViewById(R.id.downloadhistry));
        assertEquals(DownloadedActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(tab.findViewById(R.id.watchedhistry));
        assertEquals(WatchedVideoActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pingRunsOnTheFirstStartOfEachDayOnly() {
        // The daily ping keeps firstrun and currdate in the preferences file named by R.string.sp,
        // with the date written as dd/MM/yyyy.
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.sp), Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        prefs.edit().clear().commit();
        // A first start after clearing marks the first run as done and stores today's date.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(prefs.getBoolean("firstrun", true));
        assertEquals(today, prefs.getString("currdate", ""));

        // A stored date other than today counts as a new day, so the next start runs the ping
        // again and stores today.
        prefs.edit().putString("currdate", "01/01/2000").commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(today, prefs.getString("currdate", ""));
        // the ping's hidden address does not decode here: the request runs to its error listener
        waitFor(() -> false, 1000);
    }

    @Test
    public void splashToHomeGoesThroughTheAdPathWhenAdsAreOn() {
        // With ads on, the splash tap passes through a LoadingDialog that is closed by the time
        // Home shows.
        AppConfig.adsEnabled = true;
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            HomeActivity home = startToHome(splash.get());
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(splash.get().isFinishing());
            assertTrue(home.findViewById(R.id.navigation).isShown());
        } finally {
            AppConfig.adsEnabled = false;
        }
    }
}
