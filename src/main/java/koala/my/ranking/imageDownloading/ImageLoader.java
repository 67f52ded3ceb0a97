/*
 * Provides the blocking steps for image loading: download a url into a given file over
 * HttpURLConnection, then decode that file into a bitmap shrunk by a power-of-two sample size.
 * ImageCacheLoader calls these from worker threads. Failures are printed or reported through
 * ExceptionResolver rather than thrown, and show up as null bitmaps.
 */
package koala.my.ranking.imageDownloading;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import koala.core.data.exceptions.ExceptionResolver;

public class ImageLoader {



    /**
     * Milliseconds, used for both the connect and the read timeout, so each is 30 seconds.
     */
    private final int TIMEOUT = 30000;
    public ImageLoader(){

    }

    /**
     * Downloads into f and decodes it; the result is null if either step fails.
     */
    public Bitmap getBitmapFromUrl(File f, String url) {
        if (url == null){
            return null;
        }
        f = getFileFromUrl(f, url);
        return decodeFileToBitmap(f);
    }

    /**
     * The response body is written into the given file, overwriting it; the same file is returned
     * whether or not the download worked.
     */
    public File getFileFromUrl(File file, String url) {
        File f = file;
        if (url == null){
            return null;
        }
            try {
                URL imageUrl = new URL(url);
                // The cast assumes an http or https url.
                HttpURLConnection httpConnection = (HttpURLConnection) imageUrl.openConnection();
                httpConnection.setConnectTimeout(TIMEOUT);
                httpConnection.setReadTimeout(TIMEOUT);
                httpConnection.setInstanceFollowRedirects(true);

                InputStream is = httpConnection.getInputStream();
                OutputStream os =new FileOutputStream(f);
                CopyStream(is, os);
                os.close();
            } catch (MalformedURLException ex) {
                // A malformed url is reported with the flag set to true, while other I/O errors
                // are only printed.
                ExceptionResolver.reportExceptionAndShowMsg(ex, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        // After a failed download the file may be absent or partial, so decodeFileToBitmap on it
        // can yield null.
        return f;
    }
    /**
     * Two passes: the first reads only the bounds to choose a sample size, the second decodes the
     * pixels at that size.
     */
    protected Bitmap decodeFileToBitmap(File f) {
        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            } catch (Exception e) {
                e.printStackTrace();
                // A file that cannot be opened or read for bounds gives null here.
                return b;
            }
            // The loop halves both sides while the halves stay at least 70 pixels; for 300x200 it
            // goes to 150x100 (scale 2), then stops because 100/2 = 50 is below 70.
            final int REQUIRED_SIZE = 70;

            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The decoder reads only one pixel in every scale per row and column, so scale 2 gives
            // about a quarter of the memory.
            o2.inSampleSize = scale;
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; any exception is reported and ends the
     * copy, leaving what was written so far.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] buffer = new byte[1024];
            for (int len = is.read(buffer, 0, buffer.length); len != -1; len = is
                    .read(buffer, 0, buffer.length)) {
                os.write(buffer, 0, len);
            }
        } catch (Exception ex) {
            ExceptionResolver.reportExceptionAndShowMsg(ex);
        }

    }
}
