package koala.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image over HTTP and decodes it. Blocking: call it off the UI thread.
 */
public class ImageDownloader {

	private static final String LOG_TAG = "ImageDownloader";
	/**
	 * Applies to connecting and to each read separately, so a whole download can take longer than
	 * 30 s.
	 */
	private static final int TIMEOUT = 30000;

	public ImageDownloader() {
	}

	/**
	 * @return the decoded image, or null when the download or the decoding fails
	 */
	public Bitmap download(String url) {
		return download(url, 1);
	}

	/**
	 * @param sampleSize BitmapFactory.Options.inSampleSize: 1 is full size, 2 half, ...
	 * @return the decoded image, or null when the download or the decoding fails
	 */
	public Bitmap download(String url, int sampleSize) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// HttpURLConnection does not follow a redirect that changes the protocol, e.g. http to
			// https. That reply is not 200 and gives null.
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(LOG_TAG, "HTTP " + connection.getResponseCode() + " for " + url);
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// E.g. 4 decodes at a quarter of the width and height, about 1/16 of the memory.
			// Values below 1 act as 1.
			options.inSampleSize = sampleSize;
			InputStream in = connection.getInputStream();
			try {
				// Null when the data cannot be decoded as an image.
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(LOG_TAG, "Could not download " + url, e);
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early return and exceptions.
				connection.disconnect();
			}
		}
	}
}
