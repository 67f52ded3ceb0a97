/*
 * Shows a themed dialog announcing an unlocked achievement, with its text, an optional image and
 * an optional prize line. The constructor only stores the values, and `onCreate` applies them to
 * the inflated layout. It hides the sections that have no data and swaps the prize icon from star
 * to coin when `stars` is false. `onClick` handles the two buttons. The "go to achievements"
 * button opens `AchievementsHostActivity` on the stored page and then dismisses the dialog. The
 * exit button only dismisses it.
 */
package koala.my.achievements;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.core.android.DialogKoala;
import koala.my.ru.R;

/**
 * Dialog informing when user unlocked certain achievement
 */
public class NewAchievementDialog extends DialogKoala implements View.OnClickListener {

    /**
     * Kept as the context for the `Intent` and as the caller of `startActivity` in `onClick`.
     */
    private final Activity activity;
    private final String achievementText;
    private final Drawable achievementImage;
    private final boolean showButton;
    private final int prize;
    private final boolean stars;
    /**
     * Sent as the "extraPage" extra so the achievements screen opens on this page.
     */
    private final int pageNumber;

    public NewAchievementDialog(final Activity activity, final String achievementText,
                                final Drawable achievementImage, final boolean showButton, final int prize, final boolean stars,
                                final int pageNumber) {
        super(activity, R.style.GamificationDialog);
        this.activity = activity;
        this.achievementText = achievementText;
        this.achievementImage = achievementImage;
        this.showButton = showButton;
        this.prize = prize;
        this.stars = stars;
        this.pageNumber = pageNumber;
    }

    /**
     * Same as the full constructor with `showButton` set to true, so the button row stays visible.
     */
    public NewAchievementDialog(final Activity activity, final String achievementText,
                                final Drawable achievementImage, final int prize, final boolean stars, final int pageNumber) {
        this(activity, achievementText, achievementImage, true, prize, stars, pageNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.achievements_new_achievement_dialog);

        final ImageView imageButton = (ImageView) findViewById(R.id.imageButton);
        imageButton.setImageResource(R.drawable.achievements_icon);

        ((ImageView) findViewById(R.id.imageButton)).setVisibility(ImageView.VISIBLE);

        // Only the layout is hidden. The click listeners are still attached below, whatever
        // `showButton` is.
        if (!showButton) {
            findViewById(R.id.button_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.exit_button).setOnClickListener(this);

        final TextView textButton = (TextView) findViewById(R.id.textButton);
        textButton.setText(koala.core.R.string.go_to_achievements);

        findViewById(R.id.buttonUse).setOnClickListener(this);

        ((TextView) findViewById(R.id.achievement_text)).setText(achievementText);
        // With a null image the whole `image_layout` is removed rather than left showing an empty
        // image.
        if (achievementImage != null) {
            ((ImageView) findViewById(R.id.imageItem)).setImageDrawable(achievementImage);
        } else {
            findViewById(R.id.image_layout).setVisibility(View.GONE);
        }

        // A prize of zero or less leaves `prizeLayout` as the layout declares it. A prize of 5
        // shows the text "+5".
        if (prize > 0) {
            ((LinearLayout) findViewById(R.id.prizeLayout)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.prizeTv)).setText("+" + Integer.toString(prize));
            // When `stars` is true the layout's own star icon stays in place.
            if (!stars) {
                final ImageView starIv = (ImageView) findViewById(R.id.starIv);
                starIv.setImageResource(R.drawable.koala_coin);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonUse:
                // For example, a `pageNumber` of 2 starts `AchievementsHostActivity` with extra
                // "extraPage" set to 2.
                final Intent intent = new Intent(activity, AchievementsHostActivity.class);
                intent.putExtra("extraPage", pageNumber);
                activity.startActivity(intent);
                // falls through to dismiss the dialog
            case R.id.exit_button:
                // Reached by both buttons, because the `buttonUse` case has no `break`.
                dismiss();
                break;
            default:
                break;
        }
    }
}
