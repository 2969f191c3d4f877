/* Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads. */
package zennevik.stausvideosong;

public class InitializationStatus {
}
