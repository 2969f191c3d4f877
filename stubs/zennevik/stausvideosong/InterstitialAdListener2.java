/* Stand-in for the Google Mobile Ads rewarded-video types that the code imports from its own package (not served): no ad ever loads. The one-letter names are the callers' own. */
package zennevik.stausvideosong;

public interface InterstitialAdListener2 {
    /** Loaded. */
    void a();

    /** Failed to load. */
    void a(int errorCode);

    void b();

    void c();

    /** Rewarded with the given item. */
    void a(InterstitialAdInfo adInfo);

    void d();

    void e();

    /** Rewarded video completed. */
    void f();
}
