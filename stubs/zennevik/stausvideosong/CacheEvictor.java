/* Stand-in for ExoMedia's media cache, which the code imports from its own package (not served; a player's source chain is not rebuilt): removes the oldest cached files while the cache is over its size. */
package zennevik.stausvideosong;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheEvictor {
    private final long maxBytes;

    public CacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void evict(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = Arrays.stream(files).mapToLong(File::length).sum();
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
