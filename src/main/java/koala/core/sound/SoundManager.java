/*
 * Plays short effects through one SoundPool of up to 16 streams, keyed by caller-chosen indexes
 * that addSound maps to the pool's sound IDs. playSound scales volume to the current music stream
 * level and returns the stream ID. At most one looped stream is tracked, and playLoopedSound stops
 * it before starting another. The "sounds" preference, read once at construction, and
 * setSoundEnabled gate playback.
 */
package koala.core.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;

public class SoundManager {

    private static SoundManager INSTANCE = null;

    private final int MAX_STREAMS = 16;
    private final int PLAY_NOT_LOOPED = 0;
    private final int PLAY_LOOPED = -1;
    private final int NO_SOUND = -1;

    /* GENERAL APP TEMP VARIABLES */
    private SoundPool soundPool;
    private HashMap<Integer, Integer> hashMapSoundPool;
    private AudioManager audioManager;
    private boolean isSoundEnabled = false;
    private Context context = null;
    private int currentLoopedSound = NO_SOUND;

    private SoundManager(Context context){
        this.context = context;

        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        hashMapSoundPool = new HashMap<Integer, Integer>();
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        isSoundEnabled = settings.getBoolean("sounds", true);
    }

    public synchronized static SoundManager getInstance(Context context){
        if( INSTANCE == null )
            INSTANCE = new SoundManager(context.getApplicationContext());
        return INSTANCE;
    }

    public void addSound(int index, int SoundID) {
        // load works asynchronously and returns a sound ID at once. Adding the same index again
        // replaces the mapped ID.
        hashMapSoundPool.put(index, soundPool.load(context, SoundID, 1));
    }

    public int playSound(int index, int playLooped) {
        int returnValue = NO_SOUND;

        if( isSoundEnabled == false ) {
            return returnValue;
        }

        // Volume is the ratio of current to maximum music volume, computed in float. For example,
        // level 6 of 15 gives 0.4 for both channels.
        float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The index must have been registered by addSound; an unknown index yields a null that
        // fails when unboxed.
        returnValue = soundPool.play(hashMapSoundPool.get(index), streamVolume, streamVolume, 0, playLooped, 1f);

        // Only looped plays overwrite currentLoopedSound, so one-shot sounds never disturb it.
        if( playLooped == PLAY_LOOPED )
            currentLoopedSound = returnValue;
        return returnValue;
    }
    public void playSound(int index){this.playSound(index, PLAY_NOT_LOOPED);}
    public void playLoopedSound(int index){
        if( isPlayingLoopedSound() ){
            Log.e(this.toString(), "Currentlyy i can play only one looped sound you can change this :) use stack or something to " +
                    "keep sounds ID. Im' stoping curently looped sound");
            stopCurrentLoopedSound();
        }
        playSound(index, PLAY_LOOPED);
    }
    public void stopCurrentLoopedSound(){
        if( currentLoopedSound != NO_SOUND ){
            stopSound(currentLoopedSound);
            currentLoopedSound = NO_SOUND;
        }
    }
    /**
     * The argument goes straight to SoundPool.stop, which takes a stream ID as returned by
     * playSound, not an addSound index.
     */
    public void stopSound(int index) {
        soundPool.stop(index);
    }

    public void setSoundEnabled( boolean val ){
        isSoundEnabled = val;
    }
    public boolean isPlayingLoopedSound(){return currentLoopedSound != NO_SOUND;}
}
