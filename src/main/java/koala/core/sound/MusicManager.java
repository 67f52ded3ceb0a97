/*
 * Keeps one background music track per process: a lazily created singleton owns a single
 * MediaPlayer, built from a raw resource and started from its prepared callback. playMusic either
 * replaces the player with a new track or resumes the loaded one, and pauseMusic and stopMusic
 * change that player. The enabled flag, read from the "music" preference, is checked only by
 * playMusic. isMusicPaused and currentMusicId are shared state that decide which of playMusic's
 * two paths runs, and stopMusic clears the pause flag whenever it releases a player.
 */
package koala.core.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import koala.core.data.exceptions.ExceptionResolver;

public class MusicManager {

    /**
     * Single shared instance, created under the class lock in getInstance and never reset.
     */
    private static MusicManager INSTANCE = null;

    private final int NO_SOUND = -1;

    /* GENERAL APP TEMP VARIABLES */
    private MediaPlayer mediaPlayer;
    private boolean isMusicEnabled = false;
    private boolean isMusicPaused = false;
    private int currentMusicId = NO_SOUND;// -1 = no sounds
    private Context appContext = null;

    /**
     * Reads the "music" preference once and defaults to true when nothing is stored. After that,
     * only setMusicEnabled changes the flag.
     */
    private MusicManager(Context context, int defaultMusicIdFromRawResource){
        appContext = context ;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        isMusicEnabled = settings.getBoolean("music", true);
    }

    public synchronized static MusicManager getInstance(Context context, int defaultMusicIdFromRawResource){
        if(INSTANCE == null)
            INSTANCE = new MusicManager(context.getApplicationContext(), defaultMusicIdFromRawResource);
        return INSTANCE;
    }

    public void setCurrentMusic( int idFromRawResource ){
        currentMusicId = idFromRawResource;
    }

    public void playMusic(int idFromRawResource, boolean looped) {
        if( isMusicEnabled == false ) return ;

        // A new player is built when nothing is loaded, or when nothing is paused and a different
        // id is requested. Example: with track 5 playing, playMusic(7) rebuilds; after pauseMusic,
        // playMusic(7) takes the else branch and resumes track 5.
        if( (!isMusicPaused && currentMusicId != idFromRawResource) || mediaPlayer == null) {
            // Releases the old player and clears the pause flag before the id is replaced.
            stopMusic();
            currentMusicId = idFromRawResource;
            // The listener is attached before prepare(), so playback starts once the track is
            // prepared.
            mediaPlayer = getMediaPlayer(mediaPlayer, currentMusicId, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if(mp != null)
                        mp.start();
                }
            });
            if (mediaPlayer == null) {
                Log.e(this.toString(), "I can't play music MediaPlayer is NULL");
            } else
                mediaPlayer.setLooping(looped);
        }
        else /*paused or the same music is already loaded*/{
            Log.d(this.toString(), "Resuming music");
            isMusicPaused = false;
            // mediaPlayer is non-null here, because the first branch handles null.
            mediaPlayer.start();
        }
    }

    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            isMusicPaused = false;
        }
    }

    public void pauseMusic(){
        if( mediaPlayer == null )
            Log.e(this.toString(), "Can't pause!");
        else{
            isMusicPaused = true;
            mediaPlayer.pause();
        }
    }

    //------------------- getters and setters
    public boolean isPaused(){
        return isMusicPaused;
    }

    public int getCurrentMusicId(){
        return currentMusicId;
    }

    /**
     * Disabling blocks only future playMusic calls. A track already playing keeps playing.
     */
    public void setMusicEnabled( boolean val ){
        isMusicEnabled = val;
    }

    // ----------------------------------------------------------------------------private methods
    /**
     * This func release the previous music media player, creates new one and preparing media sources
     */
    private MediaPlayer getMediaPlayer(MediaPlayer currentMediaPlayer, int resID, MediaPlayer.OnPreparedListener onPreparedListener ) {
        // If setDataSource or prepare throws, the error is reported and the unprepared player is
        // still returned, so the caller gets a non-null player that never starts.
        if( currentMediaPlayer != null )
            currentMediaPlayer.release();

        MediaPlayer newMediaPlayer = new MediaPlayer();

        AssetFileDescriptor afd = appContext.getResources().openRawResourceFd(resID);
        try{
            newMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            newMediaPlayer.setOnPreparedListener(onPreparedListener);
            newMediaPlayer.prepare();
        }catch(Exception e){
            ExceptionResolver.reportExceptionAndShowMsg(e, "MusicManager - failed to create MediaPlayer. NO CRASH but no music :)", false);
        }

        return newMediaPlayer;
    }
}
