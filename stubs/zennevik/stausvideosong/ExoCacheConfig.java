/* Stand-in for ExoMedia's media cache, which the code imports from its own package (not served; a player's source chain is not rebuilt): holds the provider that gives the VideoView stand-in its source for remote media. */
package zennevik.stausvideosong;

public class ExoCacheConfig {
    public interface CacheSourceProvider {
        MediaSourceProvider.Source getSource(String url, CacheKeySpec cacheKeySpec);
    }

    private static CacheSourceProvider provider;

    public static void register(CacheSourceProvider cacheSourceProvider) {
        provider = cacheSourceProvider;
    }

    public static CacheSourceProvider getProvider() {
        return provider;
    }
}
