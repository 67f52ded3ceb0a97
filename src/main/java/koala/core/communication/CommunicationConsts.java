package koala.core.communication;

/**
 * Status code in responses is read from the "status" parameter.
 * <br><br>
 * <p>Simple values can be obtained with {@link AsyncLoader#getJsonString(JSONObject, String)}
 * <br><br>
 * <i>Example:<br>
 * <code>jo = new JSONArray(response).getJSONObject(0);</code>
 * <br><code>int statusCode = Integer.parseInt(getJsonString(jo, AsyncLoader.STATUS_JSON_STRING));</code>
 * </i>
 * 
 */
public class CommunicationConsts {

	/**
	 * Cancel message code
	 */
	public static final int CANCEL_MESSAGE = 0;

	/**
	 * Probably some connection troubles occured. Info: server didn't response
	 * correctly.
	 */
	public static final int ERROR_API_CONNECTION = -2;

	/**
	 * Name of the status parameter in responses
	 */
	public static final String STATUS_PARAM = "status";

	/**
	 * Success status code in response
	 * 
	 * @see {@link #STATUS_PARAM}
	 */
	public static final int STATUS_OK = 1;

	/**
	 * Zero status code in response
	 * 
	 * @see {@link #STATUS_PARAM}
	 */
	public static final String STATUS_CODE_ZER0 = "0";
	
	/**
	 * Response could not be parsed (JSONException)
	 */
	public static final int ERROR_RESPONSE_MALFORMED = -1;
	
	/**
	 * Not used in the shown code; negative values are error results.
	 */
	public static final int ERROR_OUT_OF_MEMORY = -3;
	
	/**
	 * Means that zero coins were received
	 */
	public static final int RECEIVED_COINS_ZERO = 0;
}
