/*
 * Asks the server's "updatebonus" call for bonus updates since the time stored under
 * "bonusUpdateTimeLong" and hands the reply to ParseJsonBonusUpdater. With no stored time the
 * value is 0, so the parameter becomes "bonusupdatetime:0". Results are -2 when the request
 * throws, -1 when parsing throws and 1 on success, with the exception kept in the exception field.
 */
package koala.my.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

import koala.core.communication.AsyncLoader;
import koala.core.communication.ServerCommunication;

public class AsyncBonusUpdater extends AsyncLoader {
    public static final String API_CALL="updatebonus";
    public static final String UPDATE_TIME="bonusupdatetime";
    private long updateTime;
    public AsyncBonusUpdater(Context context) {
        super(context);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        updateTime=sharedPreferences.getLong("bonusUpdateTimeLong", 0);
    }

    @Override
    protected Integer doInBackground(String... params) {
        String responseString;
        try {
            responseString = serverCommunication.httpRequestToServer(context, API_CALL, UPDATE_TIME + ":" + updateTime);
        } catch (IOException e) {
            // I/O failures are also passed to ServerCommunication.onIOException before being
            // stored.
            ServerCommunication.onIOException(e);
            exception = e;
            return -2;
        } catch (Exception e) {
            exception =  e;
            return -2;
        }
        try{
            new ParseJsonBonusUpdater(context).parse(responseString);
        }catch (Exception e)
        {
            exception=e;
            return -1;
        }
        return 1;
    }
}
