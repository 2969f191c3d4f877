package zennevik.stausvideosong.utils;

/**
 * Mutable global state shared across screens; nothing here persists it, so values reset when the
 * process restarts.
 */
public class AppConfig {


    public static String authToken;
    public static String selectedVideoId;
    public static String selectedVideoUrl;

    public static String selectedVideoTitle;
    public static String searchQuery = "";
    public static boolean isPremium = false;
    public static String appName = "Tamil Video Status";
    public static String userId;
    public static String shortUrl = "http://short.example/app";
    public static String privacyPolicyUrl = "https://privacy.example/policy.html";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Sample+Developer";

    /**
     * Each limit starts at 1 and is meant to be replaced at runtime.
     */
    public static int downloadLimit = 1;
    public static int viewLimit = 1;
    public static int pageSize = 1;
    public static String downloadFolder;
    /**
     * Kept as text; RewardDialog parses it into an int.
     */
    public static String rewardCount;
}
