/* Stand-in for ExoMedia's media cache, which the code imports from its own package (not served; a player's source chain is not rebuilt): the source type that opens a media address. */
package zennevik.stausvideosong;

import java.io.IOException;
import java.io.InputStream;

public final class MediaSourceProvider {
    public interface Source {
        InputStream open(String url) throws IOException;
    }
}
