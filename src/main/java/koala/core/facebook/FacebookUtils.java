package koala.core.facebook;

public class FacebookUtils {

	/**
	 * Address of the public profile picture of a Facebook user, or "0" for a user with no Facebook
	 * id (the server sends "0"), whom the rankings show with the placeholder avatar
	 */
	public static String getPhotoURL(String facebookId) {
		// Null, "" and "0" all give the placeholder "0".
		if (facebookId == null || facebookId.isEmpty() || facebookId.equals("0")) {
			return "0";
		}
		return "http://graph.facebook.com/" + facebookId + "/picture";
	}
}
