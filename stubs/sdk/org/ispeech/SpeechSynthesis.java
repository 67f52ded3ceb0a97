// Stand-in for the iSpeech SDK: text-to-speech with no service or audio device, so speak() plays
// nothing and never throws.
package org.ispeech;

import org.ispeech.error.InvalidApiKeyException;

import android.app.Activity;

public class SpeechSynthesis {
	private static final SpeechSynthesis INSTANCE = new SpeechSynthesis();

	private SpeechSynthesis() {
	}

	public static SpeechSynthesis getInstance(Activity activity) throws InvalidApiKeyException {
		return INSTANCE;
	}

	public void setVoiceType(String voiceType) {
	}

	public void speak(String text) {
	}
}
