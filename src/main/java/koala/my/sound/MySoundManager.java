/*
 * Wraps one shared sound player and one music player behind a process-wide singleton, registers
 * the game's short sounds under fixed ids, and picks background music from the koala's state.
 * getInstance creates the instance on the first call with the application context; later calls
 * return that same instance whatever context they pass. playMusic records the requested track in
 * currentMusic, so later parameterless replays and re-enabling music resume that track.
 */
package koala.my.sound;

import android.content.Context;
import android.util.Log;

import koala.core.sound.MusicManager;
import koala.core.sound.SoundManager;
import koala.my.Koala;
import koala.my.ru.R;

public class MySoundManager {
    public static final int SOUND_CLICK = 100;
    public static final int SOUND_VICTORY = 101;
    public static final int SOUND_ACHIEVED = 102;
    public static final int SOUND_COINS = 103;
    public static final int SOUND_POPUP = 104;
    public static final int SOUND_ANGRY = 105;
    public static final int SOUND_MOCKING = 106;
    public static final int SOUND_HELLO = 107;
    public static final int SOUND_SATISFACTION = 109;


    public static final int MUSIC_APPLICATION = R.raw.music_application;
    public static final int MUSIC_GAMES = R.raw.music_games;


    public static final int MUSIC_SNORE = R.raw.snore;
    public static final int MUSIC_CRY = R.raw.cry;

    public static final int MUSIC_SOCCER = R.raw.cutscene_soccer;
    public static final int MUSIC_FISHING = R.raw.cutscene_ship;
    public static final int MUSIC_GUITAR = R.raw.cutscene_concert;
    public static final int MUSIC_VACATION = R.raw.cutscene_plane;

    private SoundManager soundManager;
    private MusicManager musicManager;
    /**
     * -1 means no track has been requested yet; playMusic(boolean) then falls back to chooseMusic.
     */
    private int currentMusic = -1;
    private static MySoundManager INSTANCE;
    private Context appContext;

    private MySoundManager(Context context) {
        // Guards the private constructor: only the application context is accepted, and
        // getInstance always passes it.
        if (context != context.getApplicationContext()) {
            throw new RuntimeException("You must give application context!");
        }
        // Must be set before chooseMusic runs on the next line, because chooseMusic reads the
        // koala through appContext.
        this.appContext = context;
        this.musicManager = MusicManager.getInstance(context, chooseMusic());
        this.soundManager = SoundManager.getInstance(context);
        addMyKoalaSounds();
    }

    public static synchronized MySoundManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new MySoundManager(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private void addMyKoalaSounds() {
        // Sound ids 100 and up are keys in the sound manager, while the music constants above are
        // raw resource ids passed straight to the music manager.
        soundManager.addSound(SOUND_CLICK, R.raw.gamification_sound);
        soundManager.addSound(SOUND_VICTORY, R.raw.victory);
        soundManager.addSound(SOUND_ACHIEVED, R.raw.achieved);
        soundManager.addSound(SOUND_COINS, R.raw.coins);
        soundManager.addSound(SOUND_POPUP, R.raw.popup);
        soundManager.addSound(SOUND_ANGRY, R.raw.angry);
        soundManager.addSound(SOUND_MOCKING, R.raw.mocking);
        soundManager.addSound(SOUND_HELLO, R.raw.hello);
        soundManager.addSound(SOUND_SATISFACTION, R.raw.satisfaction);
    }

    public void playSound(int sound) {
        // A one-shot sound is dropped, not queued, while a looped sound is playing.
        if (soundManager.isPlayingLoopedSound()) {
            Log.e(this.toString(), "Im recently playing something! WTF!");
        } else {
            soundManager.playSound(sound);
        }
    }

    public void playLoopedSound(int sound) {
        soundManager.playLoopedSound(sound);
    }

    public void stopLoopedSound() {
        soundManager.stopCurrentLoopedSound();
    }


    public void playClickSound() {
        playSound(SOUND_CLICK);

    }

    public void playSound(final int sound, final long delay) {

        // Each call starts its own thread, which sleeps for delay milliseconds and then plays the
        // sound; if interrupted, it still plays, only sooner.
        new Thread() {
            @Override
            public void run() {

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                playSound(sound);
            }
        }.start();


    }


    public void playMusic(int musid) {
        playMusic(musid, false);
    }

    public void playMusic(boolean forceUnpause) {
        if (currentMusic == -1)
            playMusic(chooseMusic(), forceUnpause);
        else
            playMusic(currentMusic, forceUnpause);
    }

    public void playMusic(int id, boolean forceUnpause) {
        // The id is recorded even when nothing starts: while the music is paused and not forced,
        // the track is only remembered for a later resume.
        currentMusic = id;
        if (forceUnpause)
            musicManager.playMusic(id, true);
        else if (!musicManager.isPaused())
            musicManager.playMusic(currentMusic, true);
    }

    public void stopMusic() {
        musicManager.stopMusic();
    }

    public void pauseMusic() {
        Log.e("this", "&&&&&PAUSING MUSIC!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        musicManager.pauseMusic();

    }

    public int chooseMusic() {
        // This local shadows the field, so choosing never changes currentMusic. Sleeping takes
        // precedence over defcon 2; e.g. a sleeping koala at defcon 2 gets the snore track.
        int currentMusic = MUSIC_APPLICATION;
        if (Koala.getInstance(appContext).getSleepManager().isSleeping())
            currentMusic = MUSIC_SNORE;
        else if (Koala.getInstance(appContext).getDefcon() == 2)
            currentMusic = MUSIC_CRY;
        return currentMusic;
    }

    public void setSoundEnabled(boolean enabled) {
        soundManager.setSoundEnabled(enabled);
    }

    public void setMusicEnabled(boolean enabled) {
        musicManager.setMusicEnabled(enabled);
        // Re-enabling replays the last recorded track through playMusic(int), so nothing plays if
        // the music manager reports paused.
        if (enabled) {
            playMusic(currentMusic);
        } else {
            stopMusic();
        }
    }

    public boolean isPaused() {
        return musicManager.isPaused();
    }

}
