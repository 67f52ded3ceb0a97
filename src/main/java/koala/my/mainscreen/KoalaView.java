/*
 * Shows the koala as an image inside a linear layout and swaps it between frame animations
 * according to the koala's state. An idle runnable picks a mood animation from sleep state, bad
 * shape and defcon, and while the koala is awake and not in bad shape it reposts itself every five
 * seconds. A click runnable is posted on each tap; it steps through a three-stage sequence and
 * then hands back to the idle loop after the same delay. Both runnables go through playAnimation,
 * which sets the drawable, may play a sound and starts the frames. Window focus drives the idle
 * loop: gaining focus posts it, and losing focus or detaching removes it.
 */
package koala.my.mainscreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import koala.core.statistic.UserStatsManager;
import koala.my.Koala;
import koala.my.Ratios;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class KoalaView extends LinearLayout implements View.OnClickListener {
    private final Koala koala;
    private ImageView koalaImage;
    private final MySoundManager mySoundManager;
    private AnimationDrawable animation;

    /**
     * Delay in milliseconds between idle animation changes, and between a click animation starting
     * and the idle loop resuming.
     */
    private final int ANIMATION_CHANGE_TIME = 5000;

    private Runnable idleAnimation;

    private Runnable clickAnimation;

    private View.OnFocusChangeListener onFocusChangeListener;

    public KoalaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Idle loop. Sleeping, or bad shape with defcon at least 4, plays one animation and does
        // not repost, so the loop ends until focus or a click posts it again; every other case
        // reposts after ANIMATION_CHANGE_TIME.
        idleAnimation = new Runnable() {

            private Random random = new Random();
            private KoalaAnimation[] koalaAnimations = {
                    KoalaAnimation.EARS, KoalaAnimation.EYES,
                    KoalaAnimation.LEAF};

            @Override
            public void run() {
                // Drops any pending copy of this runnable first, so a post from changeAnimation
                // while a delayed run is waiting does not start a second chain.
                removeCallbacks(this);
                if (koala.getSleepManager().isSleeping()) {
                    playAnimation(KoalaAnimation.SLEEP);
                } else if (koala.getRatios().isInBadShape()
                        && koala.getDefcon() >= 4) {
                    playAnimation(KoalaAnimation.REALLY_SAD);
                } else {
                    // Defcon 2 cries and defcon 3 looks really sad. Any other defcon of 4 or less
                    // looks sad once at least one practice is recorded. Otherwise the koala idles
                    // with a random pick of ears, eyes or leaf, or only eyes when NO_FACE_ANIM is
                    // set.
                    int defcon = koala.getDefcon();
                    switch (defcon) {
                        case 2:
                            playAnimation(KoalaAnimation.CRY);
                            break;
                        case 3:
                            playAnimation(KoalaAnimation.REALLY_SAD);
                            break;
                        default:
                            if (defcon <= 4 && UserStatsManager.getStatistic(KoalaView.this.getContext(), "statsPracticeCount") > 0) {
                                playAnimation(KoalaAnimation.SAD);

                            } else {
                                if (KoalaClothesView.NO_FACE_ANIM) {
                                    playAnimation(KoalaAnimation.EYES);
                                } else {
                                    playAnimation(koalaAnimations[random
                                            .nextInt(koalaAnimations.length)]);
                                }
                            }
                            break;
                    }
                    postDelayed(this, ANIMATION_CHANGE_TIME);
                }
            }
        };

        // Click sequence. A tap less than 2.2 s after the last accepted one is ignored. Taps are
        // also ignored while defcon is below 6, the koala sleeps, or happiness is below the
        // low-level top value.
        clickAnimation = new Runnable() {

            private static final String LOG_TAG = "ClickAnimationRunnable";
            private static final long MIN_TIME_BETWEEN_ANIMATIONS = 2200;
            private static final long MAX_TIME_BETWEEN_CLICKS = 30000;
            private long lastActionTime = 0;
            private int stage = 0;
            private List<KoalaAnimation> animationListState0;
            private List<KoalaAnimation> possibleStage0Animations = new ArrayList<KoalaAnimation>(
                    Arrays.asList(KoalaAnimation.TONGUE,
                            KoalaAnimation.HAPPY));
            private List<KoalaAnimation> possibleStage0AnimationsWithShirt = new ArrayList<KoalaAnimation>(
                    Arrays.asList(KoalaAnimation.TONGUE,
                            KoalaAnimation.TONGUE));

            @Override
            public void run() {
                // Skipped entirely only when NO_FACE_ANIM and WEARS_SHIRT are both set.
                if (!KoalaClothesView.NO_FACE_ANIM
                        || !KoalaClothesView.WEARS_SHIRT) {

                    Log.d(LOG_TAG, "Running clickAnimation");
                    Log.d(LOG_TAG, "Current stage: " + stage);

                    long timeDifference = System.currentTimeMillis() - lastActionTime;

                    if (timeDifference < MIN_TIME_BETWEEN_ANIMATIONS) {
                        System.out.println("qwerty to soon");
                    } else if (koala.getDefcon() < 6 || koala.getSleepManager().isSleeping() || koala.getRatios().getHappienessRatio() < Ratios.RATIO_LEVEL_LOW_TOP_VALUE) {
                        System.out.println("qwerty koala in bad shape");
                    } else {
                        // With a shirt, both picks are TONGUE. With NO_FACE_ANIM alone, HAPPY
                        // plays at once and the list keeps whatever an earlier click assigned, so
                        // the staged part below runs only if some click had set a list.
                        if (KoalaClothesView.WEARS_SHIRT) {
                            animationListState0 = possibleStage0AnimationsWithShirt;
                        } else if (KoalaClothesView.NO_FACE_ANIM) {
                            playAnimation(KoalaAnimation.HAPPY);
                        } else {
                            animationListState0 = possibleStage0Animations;
                        }

                        lastActionTime = System.currentTimeMillis();
                        // Cancels a pending click run and the idle loop so the click animation is
                        // not replaced while it plays; the idle loop is posted again below.
                        KoalaView.this.removeCallbacks(this);
                        KoalaView.this.removeCallbacks(idleAnimation);

                        Log.d(LOG_TAG, "Time difference: " + timeDifference);
                        // A gap of more than 30 s since the last accepted tap restarts the
                        // sequence at stage 0.
                        if (timeDifference > MAX_TIME_BETWEEN_CLICKS) {
                            stage = 0;
                        }

                        lastActionTime = System.currentTimeMillis();

                        if (animationListState0 != null) {
                            // Stage 0 shuffles the two candidates and plays the first, stage 1
                            // plays the second in that same order, and stage 2 plays BAD and sets
                            // -1 so the increment wraps to 0. For example, three accepted taps 3 s
                            // apart might play TONGUE, HAPPY, BAD, and the fourth tap starts over
                            // with a new shuffle.
                            if (stage == 0) {
                                Collections.shuffle(animationListState0);
                                playAnimation(animationListState0.get(stage));
                            } else if (stage == 1) {
                                playAnimation(animationListState0.get(stage));
                            } else if (stage == 2) {
                                playAnimation(KoalaAnimation.BAD);
                                stage = -1;
                            }

                            stage++;

                            postDelayed(idleAnimation, ANIMATION_CHANGE_TIME);

                        }
                    }
                }
            }
        };

        // Clickable so taps reach onClick.
        setClickable(true);
        setFocusableInTouchMode(true);

        koalaImage = new ImageView(context, attrs);
        koalaImage.setImageResource(R.drawable.koala);
        addView(koalaImage);

        mySoundManager = MySoundManager.getInstance(context
                .getApplicationContext());
        koala = Koala.getInstance(context.getApplicationContext());

        // Goes through the overridden setter below, so this listener is kept in the field and
        // called from onWindowFocusChanged.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // changing animation
                    changeAnimation();
                } else {
                    removeCallbacks(idleAnimation);
                }
            }
        });
        setOnClickListener(this);
    }

    public void playAnimation(KoalaAnimation what) {
        playAnimation(what, true);
    }

    /**
     * Sets the image for the requested animation, casts the resulting drawable to
     * AnimationDrawable and starts it after the switch; NORMAL_LOOK shows the still image instead.
     * playSound only matters for BAD and TONGUE, since HAPPY plays its sound every time. GRAVE, or
     * any other unhandled value, falls to default, which logs an error and leaves the current
     * image.
     */
    public void playAnimation(KoalaAnimation what, boolean playSound) {

        Log.i(toString(), "Playing animation: " + what);

        switch (what) {
            case NORMAL_LOOK:
                koalaImage.setImageResource(R.drawable.koala);
                animation = null;
                break;
            case SAD:
                koalaImage.setImageResource(R.anim.sad_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                break;
            case BAD:
                koalaImage.setImageResource(R.anim.angry_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                if (playSound) {
                    mySoundManager.playSound(105);
                }
                animation.stop();
                break;
            case HAPPY:
                koalaImage.setImageResource(R.anim.hello_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                mySoundManager.playSound(107);
                break;

            case REALLY_SAD:
                koalaImage.setImageResource(R.anim.really_sad_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                animation.stop();
                break;
            case EYES:
                koalaImage.setImageResource(R.anim.eyes_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                animation.stop();
                break;
            case LEAF:
                koalaImage.setImageResource(R.anim.leaf_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                animation.stop();
                break;
            case EARS:
                koalaImage.setImageResource(R.anim.ears_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                animation.stop();
                break;
            case CRY:
                koalaImage.setImageResource(R.anim.cry_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                break;
            case TONGUE:
                koalaImage.setImageResource(R.anim.tongue_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                if (playSound) {
                    mySoundManager.playSound(106);
                }
                break;
            case SLEEP:
                koalaImage.setImageResource(R.anim.sleep_animation);
                animation = (AnimationDrawable) koalaImage.getDrawable();
                break;
            default:
                animation = null;
                Log.e(toString(), "Sorry i don't have this animation!");
                break;

        }

        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Posted rather than run directly, so the sequence runs on the view's message queue.
        post(clickAnimation);
    }

    /**
     * Starts or restarts the idle loop; the runnable clears its own pending copy before choosing
     * an animation.
     */
    public void changeAnimation() {
        post(idleAnimation);
    }

    public enum KoalaAnimation {
        NORMAL_LOOK, SAD, BAD, HAPPY, REALLY_SAD, EYES, LEAF, EARS, CRY, TONGUE, GRAVE, SLEEP
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(this, focused);
        }
        super.onWindowFocusChanged(focused);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending idle runs once the view leaves the window.
        removeCallbacks(idleAnimation);
        super.onDetachedFromWindow();
    }

    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return onFocusChangeListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }
}
