package koala.core.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import koala.core.Utilities;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.DeviceOfflineException;

import net.iharder.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Communication between client and server (API).
 * 
 * <p>{@link #httpRequestToServer(Context, String, String)}
 * sends a HTTP request and returns Base64 decoded unparsed server response.</p>
 * 
 * <p>{@link #httpRequestToServer(Context, String, String, String)}
 * sends a HTTP request and returns Base64 decoded unparsed server response.</p>
 * 
 * <p>{@link #onIOException(IOException)}
 * prints the stack trace to the system console.</p>
 *
 */
public final class ServerCommunication {

	//Tag for logging
	private final String WEB_RECEIVER_TAG = "WebReceiver";
	
	/**
	 * Socket buffer size passed to the HTTP client: 8 * 1024 = 8192 bytes.
	 */
	private static final int HTTP_BUFFER_SIZE = 8 * 1024;
	/**
	 * HttpConnectionParams reads a zero socket timeout as infinite, so a request waits until the
	 * server answers or the connection drops.
	 */
	private static final int HTTP_TIMEOUT = 0;
	
	protected final String CODE_PARAMETER = "code";
	/**
	 * Each prefix starts with "|", so the fields can be appended one after another; the built
	 * string therefore begins with "|".
	 */
	protected final String IMEI_STRING = "|imei:";
	protected final String VERSION_STRING = "|version:";
	protected final String APP_STRING = "|app:";
	
	public static final String FIELD_STATUS_JSON_STRING = "status";
	
	public static final String METHOD_GET_DICTIONARY = "getdictionary";
	
	private static final String GLANG = "|langg:";
			
	/**
	 * @param context Instance of Activity, provides apropriate Context. 
	 * @param serverFunction API call (e.g. "gettransactions").
	 * @param parameters String of parameters separated from each other by "|". Separation from key:value by ":".
	 * 			Version, device id, application type and language are added in front of them by this method.
	 * 			<font color="red">This methods don't try to encode parameters.</font> 
	 * @throws IOException
	 * @throws ApiErrorException 
	 */
	public String httpRequestToServer(Context context, String serverFunction, String parameters)
	throws IOException, ApiErrorException 
	{
		// Passes an empty request code, which the four-argument overload does not read.
		return httpRequestToServer(context, serverFunction, parameters, new String());
	}
	
	
	public static String getImeiOrMac(Context context) {
		return getImeiOrMac(context, false);
	}
	
	
	/**
	 * Returns IMEI of Smartphone or, if IMEI is unavailable, MAC address of WiFi card in the smartphone.
	 * @param context Context from which method is called, the ApplicationContext preffered.
	 * @param macInHex if true, colons are removed from the MAC address.
	 * @return Smartphone's IMEI or, if unavailable, it's WiFi card's MAC address.
	 */
	public static String getImeiOrMac(Context context, boolean macInHex) {
		// getDeviceId can return null or an empty string. The Wi-Fi MAC is used instead only when
		// Utilities.isOnline(context, true) holds; otherwise the null or empty value is returned
		// as is.
		String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (((imei == null) || imei.isEmpty()) && (Utilities.isOnline(context, true))) {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			imei = wifiInf.getMacAddress();
			if (macInHex) {
				// Applies only to the MAC fallback. With macInHex, "00:11:22:33:44:55" becomes
				// "001122334455".
				imei = imei.replace(":", "");
			}
		}
		// The debug value replaces only null, not an empty string.
		if (Config.debug && (imei == null)) {
			imei = Config.debugImei;
		}
		return imei;
	}
	
	
	
	
	/**
	 * @param context Instance of Activity, provides apropriate Context.
	 * @param serverFunction API call (e.g. "gettransactions").
	 * @param parameters String of parameters separated from each other by "|". Separation from key:value by ":".
	 * 			Version, device id, application type and language are added in front of them by this method.
	 * 			<font color="red">This methods don't try to encode parameters.</font>
	 * @param requestCodeForException not used.
	 * @throws IOException
	 * @throws ApiErrorException 
	 */
	public String httpRequestToServer(
											Context context,
											String serverFunction,
											String parameters,
											String requestCodeForException		) throws IOException, ApiErrorException {

		SharedPreferences sharedPreference =
			PreferenceManager.getDefaultSharedPreferences(context);

		// serverFunction is appended directly to this base, so a stored "serverAdress" must end
		// with "/".
		StringBuilder uri = new StringBuilder(
										sharedPreference.getString("serverAdress", "http://lexora.example/api/"));
		String imei = getImeiOrMac(context);
		StringBuilder parametersBuilder = new StringBuilder(25);
		// Example result: "|version:V|imei:I|app:A|langg:eng|user:42". The language is the default
		// locale's three-letter ISO 639-2 code. The caller's parameters are appended unencoded, so
		// a "|" or ":" inside a value adds extra fields.
		parametersBuilder.append(VERSION_STRING).append(Config.appVersion)
							.append(IMEI_STRING).append(imei)
							.append(APP_STRING).append(CoreKoalaApplication.getApplicationType())
							.append(GLANG).append(Locale.getDefault().getISO3Language());
		if (parameters != null) {
			parametersBuilder.append('|').append(parameters);
		}
	
		uri.append(serverFunction);

		// The whole field string is Base64-encoded and sent as the single form field "code", so no
		// parameter appears in plain form in the POST.
		String encodedParameters = Base64.encodeBytes(
				String.valueOf(parametersBuilder).getBytes());

		Log.d(WEB_RECEIVER_TAG, "httpRequestToServer( " + serverFunction + " , " + parametersBuilder + " ) called");

		Log.d(WEB_RECEIVER_TAG, "WebReceiver -> url: " + uri);
		Log.d(WEB_RECEIVER_TAG, "WebReceiver -> requestCode: " + parametersBuilder);
		Log.d(WEB_RECEIVER_TAG, "WebReceiver -> requestBase64Code: " + encodedParameters);
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, HTTP_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(httpParameters, HTTP_BUFFER_SIZE);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair(CODE_PARAMETER, encodedParameters));
		
		HttpPost post = new HttpPost(uri.toString());
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		// A new client is created for every call. The HTTP status is not checked; any returned
		// body is read.
		HttpResponse response = new DefaultHttpClient(httpParameters).execute(post);
		HttpEntity  responseEntity;
		
		responseEntity = response.getEntity();
		
		// Only a missing entity raises ApiErrorException; an empty body passes through and decodes
		// to an empty string.
		if (responseEntity == null) {
			Log.e(WEB_RECEIVER_TAG, "WebReceiver -> Lexora API returned an empty response!");
			throw new ApiErrorException("Lexora API returned an empty response!");
		}
					
		InputStream is = responseEntity.getContent();
	
		String responseString = convertStreamToString(is);
		
		responseString = responseString.replace("\n", "");
		
		Log.d(WEB_RECEIVER_TAG, "WebReceiver responseString " + responseString);

		String decodedString;
		try {
			// If decoding fails for any reason, "" is returned instead of an exception, and
			// callers then fail in their own JSON parsing.
			decodedString = new String(Base64.decode(responseString.trim()));
		} catch (Exception e) {
			System.out.println("ERROR: " + responseString);
			decodedString = "";
		}
		
		Log.d(WEB_RECEIVER_TAG, "WebReceiver decodedString " + decodedString);
		
		return decodedString;
	}	

	
	/**
	 * readLine strips line terminators, so the lines are joined with nothing between them; a
	 * Base64 body split over several lines comes back as one string.
	 */
	private String convertStreamToString(InputStream inputStream) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder total = new StringBuilder();
		String line;
		while ((line = r.readLine()) != null) {
				total.append(line);
		}
		return total.toString();
	}	

	
	public String httpRequestToServer(Context context, String serverFunction)
	throws ClientProtocolException, IOException, DeviceOfflineException, ApiErrorException
	{
		// With null parameters, only the version, device id, app type and language fields are
		// sent.
		return httpRequestToServer(context, serverFunction, null);
	}
	
	/**
	 * @param exception Exception thrown, we want to process
	 */
	public static void onIOException(IOException exception) {
		// Only prints the trace. Callers still choose their own return code.
		exception.printStackTrace();
		return;
	}
	
}
