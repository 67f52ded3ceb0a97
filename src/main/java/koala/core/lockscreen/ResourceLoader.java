/*
 * Loads once the bitmaps, text paints and display scale that the lock screen draws with, and
 * exposes them as static fields. getInstance builds the single instance lazily under a class lock;
 * the constructor decodes and scales the drawables, derives some paints from others, and finally
 * copies the current wallpaper. Every field is null or zero until getInstance has run, which
 * LockScreenService does in onCreate. updateWallpaper can be called again later to refresh the
 * cached wallpaper.
 */
package koala.core.lockscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import koala.core.R;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;

public final class ResourceLoader {

    /**
     * Stays null when the wallpaper manager returns no drawable.
     */
    public static Bitmap bitmapWallpaper;
    public static Bitmap bitmapButton;
    public static Bitmap bitmapGiveUpStar;
    public static Bitmap bitmapButtonRed;
    public static Bitmap bitmapStar;
    public static Bitmap bitmapArrow;
    public static Bitmap bitmapArrowRevert;
    public static Bitmap bitmapResults;
    public static Bitmap bitmapMainWordButton;

    private static ResourceLoader INSTANCE;


    public static Paint paintTextMainWord;
    public static Paint paintTextExplanation;
    public static Paint paintTextResult;
    public static Paint paintTextButton;
    /**
     * Display density, for example 2.0 on a 320 dpi screen; text sizes below are multiplied by it
     * so they are given in dp.
     */
    public static float scale;

    private ResourceLoader(Context context) {
        scale = context.getResources().getDisplayMetrics().density;
        paintTextMainWord = new Paint();
        paintTextButton = new Paint();
        paintTextExplanation = new Paint();

        bitmapArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.strzalka_03);
        // Scaled to two thirds of each side with filtering; integer division truncates, so a
        // 100x61 image becomes 66x40.
        bitmapArrow = Bitmap.createScaledBitmap(bitmapArrow, bitmapArrow.getWidth() * 2 / 3, bitmapArrow.getHeight() * 2 / 3, true);
        bitmapArrowRevert = BitmapFactory.decodeResource(context.getResources(), R.drawable.strzalka_revert);
        bitmapArrowRevert = Bitmap.createScaledBitmap(bitmapArrowRevert, bitmapArrowRevert.getWidth() * 2 / 3, bitmapArrowRevert.getHeight() * 2 / 3, true);
        bitmapButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.button);
        bitmapButtonRed = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_red);
        bitmapResults = BitmapFactory.decodeResource(context.getResources(), R.drawable.lockscreen_results);
        bitmapStar = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_yellow);
        // Full width and 90% height without filtering; the int cast truncates, so a 300x75 button
        // gives 300x67.
        bitmapMainWordButton = Bitmap.createScaledBitmap(bitmapButton, bitmapButton.getWidth(), (int) (bitmapButton.getHeight() * 0.9f), false);

        paintTextMainWord.setColor(context.getResources().getColor(R.color.text_color));
        paintTextMainWord.setTextAlign(Paint.Align.CENTER);
        // 26 dp, which is 52 pixels at density 2.0.
        paintTextMainWord.setTextSize(26 * scale);
        paintTextMainWord.setAntiAlias(true);

        // Copies every setting of paintTextMainWord, including centre alignment, size and
        // anti-aliasing; the explanation paint is then copied from it and only its size changes,
        // replacing the one made above.
        paintTextResult = new Paint(paintTextMainWord);
        paintTextResult.setColor(context.getResources().getColor(R.color.text_color));
        paintTextExplanation = new Paint(paintTextResult);
        paintTextExplanation.setTextSize(13 * scale);
        paintTextButton.setColor(context.getResources().getColor(R.color.text_color));
        paintTextButton.setAntiAlias(true);
        paintTextButton.setTextAlign(Paint.Align.LEFT);
        paintTextButton.setTextSize(20 * scale);
        // Runs after paintTextExplanation was copied, so explanation text keeps the default
        // typeface while the other three paints switch to CoreKoalaApplication.arabicFont when the
        // flag is false.
        if (!Config.isArabicFontPresent) {
            paintTextMainWord.setTypeface(CoreKoalaApplication.arabicFont);
            paintTextResult.setTypeface(CoreKoalaApplication.arabicFont);
            paintTextButton.setTypeface(CoreKoalaApplication.arabicFont);
        }
        bitmapGiveUpStar = BitmapFactory.decodeResource(context.getResources(), R.drawable.star_yellow_give_up);

        updateWallpaper(context);
    }

    /**
     * Synchronized on the class so concurrent first calls still create one instance; the context
     * passed on later calls is ignored.
     */
    public synchronized static ResourceLoader getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ResourceLoader(context);
        }
        return INSTANCE;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void updateWallpaper(Context context) {
        WallpaperManager wm = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
        // When the wallpaper manager returns null the previously cached bitmap is kept.
        Drawable d = wm.getDrawable();

        if (d != null) {
            bitmapWallpaper = ((BitmapDrawable) d).getBitmap();
        }
    }


}
