package zennevik.stausvideosong.utils;

/**
 * Mutable global state shared across screens; nothing here persists it, so values reset when the
 * process restarts.
 */
public class AppConfig {


    public static String searchUrl;
    public static String tamilLink;
    public static String promotedAppUrl;

    public static String promotedImageBaseUrl;
    public static String latestVersionCode = "";
    public static boolean adsEnabled = false;
    public static String appName = "Tamil Video Status";
    public static String videoBaseUrl;
    public static String shortUrl = "http://short.example/app";
    public static String privacyPolicyUrl = "https://privacy.example/policy.html";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Sample+Developer";

    /**
     * Tap counters, each starting at 1: every third video opened from the related videos, and
     * every second one opened from the downloads or history and from the lists, goes through an
     * interstitial.
     */
    public static int relatedOpenCount = 1;
    public static int savedVideoOpenCount = 1;
    public static int listOpenCount = 1;
    public static String apiBaseUrl;
    /**
     * Kept as text; RewardDialog parses it into an int.
     */
    public static String rewardCount;
}
