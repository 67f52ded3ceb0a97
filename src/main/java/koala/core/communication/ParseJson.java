package koala.core.communication;

import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.InvalidDictionaryException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Class containing methods for reading server responses
 * 
 */
public abstract class ParseJson {

	protected static final String STATUS_PARAM = "status";

	/**
	 * Parses a server response; implemented in different ways in the classes
	 * extending ParseJson
	 * 
	 * @param response
	 * @return result of parsing, type depends on the implementation
	 * @throws JSONException
	 * @throws ApiErrorException
	 * @throws InvalidDictionaryException
	 */
	public abstract Object parse(String response) throws JSONException,
			ApiErrorException, InvalidDictionaryException;

	/**
	 * 
	 * Obtains JSONArray from string and JSONObject from JSONArray<br>
	 * Then it is converted to int
	 * 
	 * @param response
	 * @return returns status code from response or 0 if got nothing
	 * @throws JSONException
	 */
	public int getJsonStatus(String response) throws JSONException {

		JSONArray ja = new JSONArray(response);
		JSONObject jo = ja.getJSONObject(0);

		// A missing status field and a JSON null both return 0 without parsing.
		if (!jo.isNull(ParseJson.STATUS_PARAM)) {
			return Integer.parseInt(getJsonString(jo,
					ParseJson.STATUS_PARAM));
		} else
			return 0;
	}

	/**
	 * Obtains particular name values from JSONObject<br>
	 * If they are not present returns "0".
	 * 
	 * @param getObject
	 * @param name
	 * @return
	 */
	protected String getJsonString(JSONObject getObject, String name) {
		// Missing keys return "0", the same as STATUS_CODE_ZER0.
		String v = CommunicationConsts.STATUS_CODE_ZER0;
		try {
			v = getObject.getString(name);
		} catch (JSONException ex) {
			// do nothing
		}
		return v;
	}
}
