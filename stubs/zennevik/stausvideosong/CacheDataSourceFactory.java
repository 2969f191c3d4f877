/* Stand-in for ExoMedia's media cache, which the code imports from its own package (not served; a player's source chain is not rebuilt): opens media from the cache, fetching it through the HTTP source first when it is not cached. */
package zennevik.stausvideosong;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheDataSourceFactory implements MediaSourceProvider.Source {
    private final SimpleCacheStore cacheStore;
    private final HttpDataSourceWrapper upstream;

    public CacheDataSourceFactory(SimpleCacheStore cacheStore, HttpDataSourceWrapper upstream, int flags) {
        this.cacheStore = cacheStore;
        this.upstream = upstream;
    }

    @Override
    public InputStream open(String url) throws IOException {
        String key = upstream.keyFor(url);
        File file = cacheStore.get(key);
        if (file == null) {
            file = cacheStore.put(key, upstream.open(url));
        }
        return new FileInputStream(file);
    }
}
