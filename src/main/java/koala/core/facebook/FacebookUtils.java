package koala.core.facebook;

public class FacebookUtils {

	/**
	 * Address of the public profile picture of a Facebook user
	 */
	public static String getPhotoURL(String facebookId) {
		return "http://graph.facebook.com/" + facebookId + "/picture";
	}
}
