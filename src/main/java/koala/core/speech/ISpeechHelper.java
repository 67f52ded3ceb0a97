/*
 * Wraps a single static speech synthesizer that reads text aloud; initialize sets it up and speak
 * uses it. Setup happens only when the device is reported online. The voice is chosen from the
 * dictionary languages held in WordsBuffer and from the learning-language and direction
 * preferences. speak reports an error instead of speaking when the synthesizer is missing or the
 * device is offline.
 */
package koala.core.speech;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import koala.core.Utilities;
import koala.core.buffor.WordsBuffer;
import koala.core.data.exceptions.ExceptionResolver;
import koala.core.dictionaries.languages.XMLparser;

import org.ispeech.SpeechSynthesis;
import org.ispeech.error.InvalidApiKeyException;

public class ISpeechHelper {
    private static SpeechSynthesis synthesizer;

    public static void speak(Context c, String text){
        if( synthesizer != null && Utilities.isOnline(c, false) ) {
            try {
                synthesizer.speak(text);
            } catch(Exception e) {
                ExceptionResolver.reportExceptionAndShowMsg(e, "iSpeech.org EXCEPTION. Speak failed", true);
            }
        }
        else ExceptionResolver.reportExceptionAndShowMsg(new Exception(),
                "iSpeech.org FAILED TO INITIALIZE OR OFFLINE", true);
    }

    public static void initialize(Activity context){
        // Calling this again replaces the synthesizer. A failed or offline setup leaves it null.
        synthesizer = initializeIspeech(context);
    }

    private static SpeechSynthesis initializeIspeech(Activity context) {
        SpeechSynthesis instance = null;
        if(Utilities.isOnline(context, false))
        {
            try {
                instance = SpeechSynthesis.getInstance(context);
                instance.setVoiceType(getVoiceString(context));
            } catch (InvalidApiKeyException e) {
                instance = null;
                ExceptionResolver.reportExceptionAndShowMsg(e, "iSpeech.org EXCEPTION. Init failed.", false);
            }
        }
        return instance;
    }

    private static String getVoiceString(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        XMLparser parser = new XMLparser(context.getApplicationContext());
        int langIdOfRightWind = WordsBuffer.getInstance().getDictionaryRightLang();
        int langIdOfLeftWind = WordsBuffer.getInstance().getDictionaryLeftLang();
        int learningLangID = settings.getInt("learningLangId", -1);
        // The direction preference is stored as a string and parsed, so a non-numeric value throws
        // NumberFormatException.
        int translationDirection = Integer.parseInt(settings.getString("TranslateDirection", "0"));
        // Trace with learning language 3 and left 5: right 3 with direction 0 picks right (3);
        // right 4 with direction 0 picks left (5); right 4 with direction 1 picks right (4); right
        // 3 with direction 1 picks left (5).
        if(translationDirection == 0 && langIdOfRightWind != learningLangID)
            return parser.getVoiceNameFromId(langIdOfLeftWind);
        else if(langIdOfRightWind != learningLangID)
            return parser.getVoiceNameFromId(langIdOfRightWind);
        else
            if(translationDirection == 0)
                return parser.getVoiceNameFromId(langIdOfRightWind);
            else
                return parser.getVoiceNameFromId(langIdOfLeftWind);
    }

}
