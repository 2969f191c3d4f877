/* Stand-in for ExoMedia's media cache, which the code imports from its own package (not served; a player's source chain is not rebuilt): maps a media address to its cache file name. */
package zennevik.stausvideosong;

public class CacheKeySpec {
    public String keyFor(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
