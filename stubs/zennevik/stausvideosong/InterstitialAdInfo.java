/* Stand-in for the Google Mobile Ads rewarded-video types that the code imports from its own package (not served): no ad ever loads. The one-letter names are the callers' own. */
package zennevik.stausvideosong;

public interface InterstitialAdInfo {
}
