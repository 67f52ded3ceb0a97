/*
 * Returns word images as bitmaps, using a cached copy in a folder on external storage when one
 * exists and otherwise downloading it from an image host and caching it. getBitmap checks that
 * storage is mounted and the folder exists, then either decodes the cached file or downloads
 * through ImageDownloader and writes the result with saveBitmapToFile, which shrinks wide images
 * before PNG encoding. Failures give null rather than an exception. The single StringBuilder is
 * cleared and reused on each download, so one instance should not serve concurrent calls.
 */
package koala.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import koala.core.data.exceptions.ExceptionResolver;

/**
 * This class manage saving images on flash card.
 */
public class ImageManager {
	private final String IMAGES_ON_SERVER = "images/words";
	private final String STORAGE_DIR = "/Android/data/"
			+ getClass().getPackage();

	private final ImageDownloader imageDownloader;

	private StringBuilder stringBuilder;

	public ImageManager() {
		imageDownloader = new ImageDownloader();
		stringBuilder = new StringBuilder();
	}

	/**
	 * Uses the cached file whenever it exists and downloads only when it is absent.
	 */
	public Bitmap getBitmap(Context context, String bitmapName) {
		return getBitmap(context, bitmapName, false);
	}

	public Bitmap getBitmap(Context context, String bitmapName,
			boolean forceDownload) {
		// Is SD card mounted?
		Bitmap bitmap;
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Log.e(toString(), "Some errors :) " + state);
			bitmap = null;
		} else {
			Log.d(toString(), "SD card is mounted");
			// SD card mounted. Do we have folder?
			File storageDir = new File(Environment.getExternalStorageDirectory(),
					"KoalaImages");
			// Creates only the final folder level, and returns null when the folder is missing and
			// cannot be made.
			if (!(storageDir.exists()) && !storageDir.mkdir()) {
				bitmap = null;
			} else {
				// Is image alows exists?
				File file = new File(storageDir
						+ File.separator + bitmapName);
				// With forceDownload the cached file is ignored and then overwritten by the fresh
				// download.
				if (!file.exists() || forceDownload) {
					// Nope. Maybe on server we have it?
					stringBuilder.delete(0, stringBuilder.length());
					stringBuilder.append("http://images-host.example");
					stringBuilder.append(File.separator);
					stringBuilder.append(bitmapName);
					bitmap = imageDownloader.download(stringBuilder
							.toString());

					if (bitmap == null) {
						Log.e(toString(), "Fail can't download bitmap");
						bitmap = null;
					} else {
						Log.d(toString(), "I donwload bitmap an i'm saving it");
						// The downloaded bitmap is returned even if caching it fails.
						if (saveBitmapToFile(bitmap, file)) {
							Log.d(toString(), "I saved bitmap at:"
									+ bitmapName);
						} else {
							Log.e(toString(), "I cna't save file :(");
						}
					}
				} else {
					Log.d(toString(), "I fond it at dir: " + file.getPath());
					// BitmapFactory.decodeFile gives null when the file cannot be decoded, and
					// that null is passed straight to the caller.
					bitmap = BitmapFactory.decodeFile(file.getPath());

				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns false when the file cannot be created, opened or written. The caller's bitmap is
	 * never recycled here; only the scaled copy made inside is recycled.
	 */
	public boolean saveBitmapToFile(Bitmap bitmap, File file) {
		boolean successSave = true;
		// Make sure the directory exists
		file.getParentFile().mkdirs();

		// Write the file
		try {
			file.createNewFile();
		} catch (IOException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
			return false;
		}
		FileOutputStream fout;
		Bitmap oldBitmap = bitmap;
		try {
			fout = new FileOutputStream(file);

			// Shrink wide bitmaps before saving
			final int MAX_WIDHT = 300;

			// Keeps the aspect ratio: a 600x400 bitmap becomes 300 wide and 300/600*400 = 200
			// high.
			if (bitmap.getWidth() > MAX_WIDHT) {
				oldBitmap = bitmap;
				bitmap = Bitmap.createScaledBitmap(bitmap, MAX_WIDHT,
						(int) ((double) MAX_WIDHT / bitmap.getWidth() * bitmap.getHeight()), true);
			}

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			// The reference differs only when a scaled copy was made, so only that copy is
			// recycled.
			if (bitmap != oldBitmap) {
				bitmap.recycle();
			}
			fout.flush();
			fout.close();

		} catch (FileNotFoundException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
			successSave = false;
		} catch (IOException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
			successSave = false;
		}
		return successSave;
	}
}
