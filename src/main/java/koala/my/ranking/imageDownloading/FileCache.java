package koala.my.ranking.imageDownloading;

import android.content.Context;

import java.io.File;

/**
 * Downloaded images on disk, one file per URL, in a folder of the app's cache directory.
 */
public class FileCache {
    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        // The folder must exist before ImageLoader opens a stream on one of its files.
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * The file may not exist yet; its name is the URL's hash code.
     */
    public File getFile(String url) {
        // URLs with equal hash codes share one file. A negative hash gives a name starting with a
        // minus sign.
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        // listFiles gives null when the folder is missing or cannot be read.
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }
}
