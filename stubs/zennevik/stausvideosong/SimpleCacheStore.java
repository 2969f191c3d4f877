/* Stand-in for ExoMedia's media cache, which the code imports from its own package (not served; a player's source chain is not rebuilt): keeps fetched media as files in one folder. */
package zennevik.stausvideosong;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SimpleCacheStore {
    private final File dir;
    private final CacheEvictor evictor;

    public SimpleCacheStore(File dir, CacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
    }

    /** The cached file for this key, or null. */
    public File get(String key) {
        File file = new File(dir, key);
        return file.isFile() ? file : null;
    }

    public File put(String key, InputStream in) throws IOException {
        dir.mkdirs();
        File file = new File(dir, key);
        try (InputStream source = in) {
            Files.copy(source, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        evictor.evict(dir);
        return file;
    }
}
