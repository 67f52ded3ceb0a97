/*
 * Base view for the lock screen that takes in hardware key and trackball input and reports every
 * event as handled. Volume keys change the music stream only while music is playing, and media and
 * headset keys are resent as ACTION_MEDIA_BUTTON broadcasts so a media player can still act on
 * them. Subclasses get the default shared preferences through the two protected fields.
 */
package koala.core.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

public  abstract  class LockScreenSurfaceView  extends BaseSurfaceView {

    private AudioManager audioManager;
    protected SharedPreferences sharedPreference;
    protected SharedPreferences defaultSharedPreference;


    public LockScreenSurfaceView(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);

        // Used only to check for active music and step the music stream volume.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys move the music stream one step with the system volume UI and a click sound,
        // only while music is active; otherwise the press is dropped.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // adjust music volume if playing
                if (audioManager.isMusicActive()) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // adjust music volume if playing
                if (audioManager.isMusicActive()) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
                break;

            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MUTE: {

                // Wraps the original KeyEvent in a media-button intent sent as an ordered
                // broadcast, so receivers get it one after another by priority.
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
                context.sendOrderedBroadcast(intent, null);
            }
            break;
        }
        return true; // consume key events
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys are ignored on key-up, so a short press changes volume once, on key-down;
        // media keys are rebroadcast here too, giving receivers both halves of the press.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MUTE: {

                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
                context.sendOrderedBroadcast(intent, null);
            }
            break;
        }

        return true; // consume key events
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // consume trackball events
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Repeats the same one-step volume change as onKeyDown, again only while music is playing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager.isMusicActive()) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager.isMusicActive()) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                }
                break;

        }
        // Every key code is reported as handled, including ones not in the switch.
        return true;
    }

}
