/*
 * Asks the server for the current version of this application type and saves the answer in the
 * shared preferences: whether advertising is enabled, whether a newer version is available, and a
 * link to it. Request failures end with ERROR_API_CONNECTION and response problems with
 * ERROR_RESPONSE_MALFORMED; in both cases onPostExecute in AsyncLoader reports only failures
 * stored in the exception field. checkVersion does the comparison against Config.appVersion.
 */
package koala.core.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.VersionNumber;
import koala.core.data.exceptions.ApiErrorException;
import koala.core.data.exceptions.ExceptionResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the application version using koala-api on the server
 * 
 */
public class AsyncVersionCheck extends AsyncLoader {

    public static final String VERSIONCHECK = "versioncheck";
    public static final String STATUS = "status";
    public static final String VERSION = "version";
    public static final String SHOW_ADS = "advertising";
    public static final String UPGRADE = "upgrade";
    public static final String LINK = "link";

    public AsyncVersionCheck(Context context) {
        super(context);

        // The check runs in the background, so being offline cancels it without a toast.
        setConnectionErrorToastEnabled(false);
    }

    @Override
    protected Integer doInBackground(String... params) {
        String response;
        try {

            response = serverCommunication.httpRequestToServer(context, VERSIONCHECK,
                    "app:" + CoreKoalaApplication.getInstance().getApplicationType());

        } catch (IOException ex) {
            ServerCommunication.onIOException(ex);
            return CommunicationConsts.ERROR_API_CONNECTION;
        } catch (ApiErrorException ex) {
            ExceptionResolver.reportExceptionAndShowMsg(ex, true);
            return CommunicationConsts.ERROR_API_CONNECTION;
        } catch (Exception ex) {
            ExceptionResolver.reportExceptionAndShowMsg(ex, true);
            return CommunicationConsts.ERROR_API_CONNECTION;
        }

        try {
            JSONArray ja = new JSONArray(response);
            JSONObject jsonChild = ja.getJSONObject(0);
            // The value is discarded; the call only makes a response without a status fail with
            // JSONException.
            jsonChild.getString(STATUS);

            SharedPreferences.Editor editor = sharedPreference.edit();

            int showAds = jsonChild.getInt(SHOW_ADS);
            // Only the value 1 enables advertising; 0, 2 or any other number disables it.
            if (showAds == 1) {
                editor.putBoolean("advertising_enabled", true);
            } else {
                editor.putBoolean("advertising_enabled", false);
            }

            // Both flags are written only by the commit calls in these branches, so if the version
            // or upgrade key is missing the JSONException skips the commit and the advertising
            // setting is not saved either.
            if (checkVersion(jsonChild.getString(VERSION))
                    && jsonChild.getString(UPGRADE).equals("1")) {
                // An update is offered only when checkVersion agrees and upgrade is exactly the
                // string "1"; without a link key, getJsonString stores "0" as the link.
                editor.putBoolean("newVersionAvaible", true)
                        .putString("linktoapp", getJsonString(jsonChild, LINK))
                        .commit();
                Log.d(this.toString(), "Update available!");
            } else {
                editor.putBoolean("newVersionAvaible", false).commit();
                Log.d(this.toString(), "Update unavailable!");
            }

        } catch (JSONException ex) {
            exception = ex;
            return CommunicationConsts.ERROR_RESPONSE_MALFORMED;
        }
        return CommunicationConsts.STATUS_OK;
    }

    /**
     * Compares serverVersion with the actual app version
     * 
     * @param serverVersion
     * @return true if comparing the local version with serverVersion gives 1,
     *         otherwise false
     */
    public boolean checkVersion(String serverVersion) {

        if (serverVersion == null) {
            ExceptionResolver.reportExceptionAndShowMsg(new Exception(),
                    "Api error i don;t have version number!", true);
        } else {
            VersionNumber newVersion = new VersionNumber(serverVersion);
            VersionNumber actualVersion = new VersionNumber(Config.appVersion);

            Log.d(this.toString(),
                    "Comparing versions: local:" + Config.appVersion + " and "
                            + serverVersion);

            try {
                // Only a compare result of exactly 1 counts as a newer version; 0, -1 or any other
                // value gives false.
                if (actualVersion.compare(newVersion) == 1) {
                    return true;
                }
            } catch (NumberFormatException ex) {
                // The exception is stored so that a failed comparison also counts as an error if
                // the task result is negative.
                exception = ex;
                ExceptionResolver.reportExceptionAndShowMsg(ex,
                        "I'm checking stupid version number: from server:" + serverVersion
                                + " from app:" + Config.appVersion, false);
            }
        }
        return false;
    }

    /**
     * Swaps the static Config.appVersion for the given local version, runs checkVersion and
     * restores the old value; while it runs, any other reader of Config.appVersion sees the
     * substituted value.
     */
    public boolean test_VersionCheck(String versionToCheck, String versionOfApplicationLocal) {
        String tmp = Config.appVersion;
        Config.appVersion = versionOfApplicationLocal;

        boolean ret = checkVersion(versionToCheck);
        Config.appVersion = tmp;

        return ret;
    }
}
