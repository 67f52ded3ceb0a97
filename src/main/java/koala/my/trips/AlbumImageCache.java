package koala.my.trips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import koala.core.data.exceptions.ExceptionResolver;
import koala.core.image.ImageDownloader;

/**
 * File cache of album images in the app's private files dir, keyed by the image URL with slashes
 * turned into underscores.
 */
public class AlbumImageCache {

    private static BitmapFactory.Options options = new BitmapFactory.Options();

    static {
        // No downsampling or density scaling, so the decoded bitmap has the exact pixel size of
        // the stored PNG.
        options.inSampleSize = 1;
        options.inScaled = false;
    }

    /**
     * Stores the given Drawable in data/data/our/package/name/files dir.
     * It's stored as a lossless PNG.
     * The name of the saved file is the url with '/' replaced by '_'.
     * @param context
     * @param url The imageUrl for {@link AlbumEntry}
     * @param drawable The {@link Drawable} to be saved
     */
    public static void cacheAlbumImage(Context context, String url, Drawable drawable) {
        if (drawable != null) {
            Bitmap image = drawableToBitmap(drawable);
            if (image != null) {
                try {
                    // Slashes are replaced because openFileOutput rejects names containing path
                    // separators; "a/b.png" becomes "a_b.png".
                    String fileName = url.replace('/', '_');
                    //TODO: Consider switching to MODE_WORLD_READABLE
                    FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    ExceptionResolver.reportExceptionAndShowMsg(e, true);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Retrieves an AlbumImage from data/data/our/package/name/files dir.
     * If the file doesn't exist or can't be decoded, the image
     * is downloaded from the server, cached using
     * {@link AlbumImageCache#cacheAlbumImage(Context, String, Drawable)}
     * and returned.
     * @param context
     * @param url The imageUrl for {@link AlbumEntry}
     * @return the {@link Drawable} to be used for an ImageView
     */
    public static Drawable getAlbumImage(Context context, String url) {
        Drawable albumImage = null;
        try {
            String fileName = url.replace('/', '_');
            FileInputStream imageInputStream = context.openFileInput(fileName);
            Bitmap imageBitmap = BitmapFactory.decodeStream(imageInputStream);
            // A file that exists but cannot be decoded is treated like a missing one and fetched
            // again.
            if (imageBitmap != null) {
                albumImage = new BitmapDrawable(context.getResources(), imageBitmap);
            } else {
                albumImage = downloadAndCacheImage(context, url);
            }
        } catch (FileNotFoundException e) {
            albumImage = downloadAndCacheImage(context, url);
        }
        return albumImage;
    }

    public static Drawable downloadAndCacheImage(Context context, String url) {
        ImageDownloader imageDownloader = new ImageDownloader();
        // The URL from AlbumEntry is relative and is appended to the fixed image host.
        Bitmap imageBitmap = imageDownloader.download("http://images.example/" + url, 1);
        Drawable albumImage = new BitmapDrawable(context.getResources(), imageBitmap);
        cacheAlbumImage(context, url, albumImage);
        return albumImage;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else {
            // Non-bitmap drawables are rendered at their intrinsic size, which must be positive
            // for createBitmap to succeed.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap); 
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

}
