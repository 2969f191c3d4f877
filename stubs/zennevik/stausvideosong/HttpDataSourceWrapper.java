/* Stand-in for ExoMedia's media cache, which the code imports from its own package (not served; a player's source chain is not rebuilt): the HTTP source with its cache key rule. */
package zennevik.stausvideosong;

import java.io.IOException;
import java.io.InputStream;

public class HttpDataSourceWrapper {
    private final UpstreamDataSource upstream;
    private final CacheKeySpec cacheKeySpec;

    /** url is the address the source was first made for; each open names its own. */
    public HttpDataSourceWrapper(UpstreamDataSource upstream, String url, CacheKeySpec cacheKeySpec) {
        this.upstream = upstream;
        this.cacheKeySpec = cacheKeySpec;
    }

    public String keyFor(String url) {
        return cacheKeySpec.keyFor(url);
    }

    public InputStream open(String url) throws IOException {
        return upstream.open(url);
    }
}
