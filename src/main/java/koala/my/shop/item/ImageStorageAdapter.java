/*
 * Maps shop item server ids to drawable resource ids, and downloads and deletes per-item PNG files
 * in the app's files directory. The map is a static field, so mappings added through createImage
 * by any instance are visible to every instance, and getImage only finds ids that were registered
 * this way. When getImage finds nothing, it returns a placeholder drawable and clears the item's
 * downloaded flag. downloadImageList derives the image base URL from a stored server address,
 * fetches each <id>.png, and sets the downloaded flag in the database for each success.
 */
package koala.my.shop.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import koala.core.R;
import koala.core.data.exceptions.ExceptionResolver;
import koala.my.database.ShopItemAdapter;
import koala.my.ranking.imageDownloading.ImageLoader;

public class ImageStorageAdapter {
	
	/**
	 * Keyed by shop item server id, valued by drawable resource id; a repeated id overwrites the
	 * earlier value, and no shown code removes entries.
	 */
	private static HashMap<Integer, Integer> conversion = new HashMap<Integer, Integer>();
	
	private final String API_STRING = "api/"; 
	private final String IMAGE_PATH = "images/products/"; //after internet root dir
	
	private OutputStream outputStream;
	private FileInputStream fileInputStream;
	
	public ImageStorageAdapter(){}
	
	public void createImage(Context context, int ShopItemServerId, int bitmapId) {
		conversion.put(ShopItemServerId, bitmapId);
	}
	
	public Bitmap getImage(Context context, int shopItemServerId) {
		Bitmap b = null;
		
		if (conversion.containsKey(shopItemServerId)) {
			b = BitmapFactory.decodeResource(context.getResources(), conversion.get(shopItemServerId));
		}
		
		// Reached both when the id was never registered and when decoding the registered resource
		// yields null.
		if(b == null) {
			ExceptionResolver.reportExceptionAndShowMsg(new Exception(), "Im looking for shopItemServer id and not found"
					+ shopItemServerId, true);
			
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_shop_item);
			
			//we can set download status -> false, so we can redownload images
			ShopItemProvider.setShopItemImageDownloaded(context, shopItemServerId, false);
		}	
		return b;
	}

	public boolean deleteImage(Context context, int shopItemServerId) {
		
		File f = new File(context.getFilesDir(), Integer.toString(shopItemServerId)+".png");
		
		// Returns false when the file is absent or cannot be deleted; deleteImageList ignores this
		// result.
		return f.delete();
	}
	
	public void deleteImageList(Context context, List<Integer> shopItemServerIdList) {
		
		for (int shopItemServerId : shopItemServerIdList) {
			deleteImage(context, shopItemServerId);
		}
	}
	
	public void downloadImageList(Context context, List<Integer> shopItemServerIdList) {
			
		ImageLoader imageLoader = new ImageLoader();
		File directory = context.getFilesDir();
		
		
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String serverName = sPrefs.getString("serverAdress", "http://shop-server.example/api/");
		int apiPosition = serverName.indexOf(API_STRING);
		serverName = serverName.subSequence(0, apiPosition).toString().concat(IMAGE_PATH); 
		
		//otwieramy baze danych, zeby uaktualniac ImageDownloaded w bazie danych.
		ShopItemAdapter shopItemAdapter = new ShopItemAdapter(context);
		shopItemAdapter.open();
		
		for (int id : shopItemServerIdList) {
			
			String imageName = Integer.toString(id) + ".png";
			
			// Only a non-null bitmap marks the item as downloaded; a failed fetch leaves its flag
			// unchanged.
			if (imageLoader.getBitmapFromUrl(new File(directory, imageName), 
					serverName.concat(imageName)) != null) {
				
				shopItemAdapter.setShopItemModelImageDownloaded(id, true);
			}	
		}
		// Closes the database opened before the loop, after every id has been processed.
		shopItemAdapter.close();
	}
}
