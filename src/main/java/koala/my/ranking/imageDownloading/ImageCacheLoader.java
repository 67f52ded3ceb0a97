/*
 * Shows remote images in ImageViews through a two-level cache: soft in-memory bitmaps keyed by
 * url, and files that FileCache maps from each url. displayImage shows a memory hit at once; on a
 * miss it shows a placeholder and submits a job to a shared thread pool. The job reads or
 * downloads the file, decodes it with the inherited ImageLoader helpers, and posts a PhotosLoader
 * to the caller's Handler, which updates the cache and the view. mapImageViews records the url
 * each view last asked for, and both stages check it so a recycled view is never filled with an
 * older image.
 */
package koala.my.ranking.imageDownloading;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import koala.my.ru.R;

public class ImageCacheLoader extends ImageLoader {
    private final int PICK_NOT_FOUND_IMAGE = R.drawable.ranking_avatar;
    /**
     * 3*24*60*60*1000 = 259,200,000 ms, which fits in an int before it is widened to long.
     */
    private final long THREE_DAYS_IN_MILLISECONDS = 3*24*60*60*1000;
    /**
     * Bitmaps are held through SoftReference so their memory can be reclaimed; an entry whose
     * referent is gone counts as a miss both here in displayImage and in PhotosLoader.
     */
    HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Weak keys let views that are no longer used drop out of the map; the map is synchronized
     * because worker threads read it while displayImage writes it.
     */
    private Map<ImageView, String> mapImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Static, so every ImageCacheLoader instance shares these five worker threads.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private FileCache fileCache;

    public ImageCacheLoader(Context appContext){
        fileCache=new FileCache(appContext);
    }


    private void checkAndCleanCashe(Context context)
    {
        SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored time the default 0 makes the gap the whole current epoch time, so the
        // first call always clears.
        long timePassedFromLastClear = System.currentTimeMillis() - customSharedPreference.getLong("image_cache_clear_time", 0);
        if (timePassedFromLastClear > THREE_DAYS_IN_MILLISECONDS )
        {
            clearCache();
            // The time is saved only after a clear, so the three-day window counts from the last
            // clear, not from the last check.
            customSharedPreference.edit().putLong("image_cache_clear_time",System.currentTimeMillis())
                    .commit();
        }
    }
    public void displayImage(String url, ImageView imageView,Handler handler) {
        if (url == null){
            return;
        }
        // The url is recorded before any lookup, so a load still running for this view's previous
        // url will find a mismatch and be dropped.
        mapImageViews.put(imageView, url);
        Bitmap bitmap = null;
        if (cache.get(url) != null) {
            bitmap = cache.get(url).get();
        }
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
        {
            // The load runs on the executor, and the view is filled on the given handler's
            // thread.
            queuePhoto(url, imageView, handler);
            // The placeholder stays until PhotosLoader sets the loaded bitmap, or stays for good
            // if loading fails.
            imageView.setImageResource(PICK_NOT_FOUND_IMAGE);
        }
    }

    private void queuePhoto(String url, ImageView imageView, final Handler handler) {
        final PhotoToLoad p = new PhotoToLoad(url, imageView);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // A view that has been asked for another url in the meantime gets no download at
                // all.
                if (imageViewReused(p))
                    return;
                p.bitmap = getBitmapFromUrl(p.url);
                // Decoding happens on the pool thread; only the view update is posted back through
                // the handler.
                handler.post(new PhotosLoader(p));
            }
        });
    }

    /**
     * True when the view has no recorded url or a different one; for example, a view asked for A
     * and then B makes the job for A return true and stop.
     */
    boolean imageViewReused(PhotoToLoad p){
        String tag = mapImageViews.get(p.imageView);
        return tag == null || !tag.equals(p.url);
    }
    private class PhotoToLoad {
        public String url;
        public ImageView imageView;
        public Bitmap bitmap;

        public PhotoToLoad(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

    public void clearCache() {
        cache.clear();
        fileCache.clear();
    }

    class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;
        PhotosLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            // Checked again on the handler thread, because the view can be rebound while the
            // download runs.
            if (imageViewReused(photoToLoad))
                return;
            Bitmap bmp = null;
            // A live bitmap already cached for this url, for example from another view's load, is
            // used instead of this job's result.
            if (cache.containsKey(photoToLoad.url) && cache.get(photoToLoad.url) != null && cache.get(photoToLoad.url).get() !=null

                    ) {
                bmp = cache.get(photoToLoad.url).get();
            }
            else{
                bmp = photoToLoad.bitmap;
                // A null result is cached too; its get() returns null, so the next displayImage
                // for this url queues another load.
                cache.put(photoToLoad.url,new SoftReference<Bitmap>(bmp));
            }
            if (bmp != null) {
                photoToLoad.imageView.setImageBitmap(bmp);
            }
            else
                photoToLoad.imageView.setImageResource(PICK_NOT_FOUND_IMAGE);
        }
    }
    /**
     * Tries the cached file first; only when it is missing or cannot be decoded does it download
     * into that same file and decode again.
     */
    public Bitmap getBitmapFromUrl(String url) {
        Bitmap bmp;
        if (url == null){
            return null;
        }
        File f = fileCache.getFile(url);
        bmp = decodeFileToBitmap(f);
        if (bmp != null){
            return bmp;
        }
        bmp = getBitmapFromUrl(f, url);
       return bmp;
    }
}
