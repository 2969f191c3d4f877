/* Stand-in for ExoMedia's scale type, which the code imports from its own package (not served). */
package zennevik.stausvideosong;

public enum VideoScaleType {
    FIT_CENTER
}
