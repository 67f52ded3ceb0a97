package koala.core.image.google;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import koala.core.data.exceptions.ExceptionResolver;
import koala.core.image.ImageDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Images class. Manage finding words images. This class send http
 * request to Google Image API - to find URL of images and get them using it.
 */
public class GoogleImages {
	private final String URL_KEY = "url";
	private final String RESULTS_KEY = "results";
	private final String RESPONSE_DATA = "responseData";

	private final String GOOGLE_IMAGES_API = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0";

	private StringBuilder buildRequest;

	/**
	 * Return list of bitmaps for given word. It found them and download them.
	 * Appear some exception return null.
	 * 
	 * @param word
	 *            - keyword
	 * @param count
	 *            - how much picts we want
	 * @return List of bitmaps or null if appear some problems
	 */
	public ArrayList<Bitmap> getImagesForWord(String word, int count) {
		// Any network or JSON failure is reported and gives null, never a partial list.
		try {
			return buildRequest().addCount(count).addKeyword(word)
					.callRequest();
		} catch (MalformedURLException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
		} catch (IOException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
		} catch (JSONException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, true);
		}
		// Something was wrong..
		return null;
	}

	/**
	 * This must be called before addCount and addKeyword, because they only append to the builder
	 * it creates.
	 */
	public GoogleImages buildRequest() {
		buildRequest = new StringBuilder(GOOGLE_IMAGES_API);
		return this;
	}

	public GoogleImages addCount(int count) {
		buildRequest.append("&rsz=");
		buildRequest.append(count);
		return this;
	}

	public GoogleImages addKeyword(String keyword) {
		// The keyword is sent wrapped in double quotes.
		buildRequest.append("&q=\"");
		try {
			buildRequest.append(URLEncoder.encode(keyword, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			ExceptionResolver.reportExceptionAndShowMsg(e, keyword, true);
			// If UTF-8 is unavailable, the raw keyword is appended and spaces are escaped later in
			// callRequest.
			buildRequest.append(keyword);
		}
		buildRequest.append('\"');
		return this;
	}

	public ArrayList<Bitmap> callRequest() throws MalformedURLException,
			IOException, JSONException {
		//Making requst
		URL url = new URL(buildRequest.toString().replaceAll(" ", "%20"));
		Log.d(toString(), "Request for URL: " + url.toString());
		URLConnection urlConnection = url.openConnection();
		InputStreamReader in = new InputStreamReader(
				urlConnection.getInputStream());
		BufferedReader buff = new BufferedReader(in);
		// Only the first line is read, so the whole JSON reply must arrive on one line.
		String res = buff.readLine();
		buff.close();
		//Parse result as JSON
		JSONObject json = new JSONObject(res);
		JSONArray results = json.getJSONObject(RESPONSE_DATA).getJSONArray(
				RESULTS_KEY);
		//Download from url.
        ImageDownloader imageDownloader = new ImageDownloader();
		// The list size follows the number of results returned, not the requested count. Each
		// entry is whatever download returned for that address.
		ArrayList<Bitmap> images = new ArrayList<Bitmap>(results.length());
		for (int noImage = 0; noImage < results.length(); noImage++) {

			String urlImage = results.getJSONObject(noImage).getString(URL_KEY);
			Log.d(toString(), "URL: " + urlImage);
			images.add(imageDownloader.download(urlImage));
		}
		return images;
	}
}
