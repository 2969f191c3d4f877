/* Stand-in for ExoMedia's media cache, which the code imports from its own package (not served; a player's source chain is not rebuilt): reads a media address over HTTP. */
package zennevik.stausvideosong;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UpstreamDataSource {
    public InputStream open(String url) throws IOException {
        return new URL(url).openStream();
    }
}
