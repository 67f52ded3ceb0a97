/*
 * Text button drawn on the lock screen, holding its bitmap, position, paint and label.
 * Construction fits the label to 90% of the bitmap width. bad() disables the button and switches
 * it to the red bitmap. isTouched tests only the vertical range.
 */
package koala.core.lockscreen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

public class ButtonLockScreen {
	Bitmap bitmapButton;
	float x, y;
	float widthOfText, heightOfText;
	Paint paintWord;
	String text;
	boolean enable;

	ButtonLockScreen(String text, Bitmap bitmapButton, Paint paintWord) {
		this.bitmapButton = bitmapButton;
		this.paintWord = paintWord;
		this.text = text;
		enable = true;
		setFontSize();
	}

	/**
	 * Copies the shared button paint, so the colour change in bad() affects this button alone.
	 */
	ButtonLockScreen(String text) {
		this(text, ResourceLoader.bitmapButton, new Paint(
				ResourceLoader.paintTextButton));
	}

	void bad() {
		enable = false;
		bitmapButton = ResourceLoader.bitmapButtonRed;
		paintWord.setColor(Color.WHITE);
		setFontSize();
	}

	private void setFontSize() {
		final int maxWidth;
		float shrinkRate;

		paintWord.setTextSize(20.0f * ResourceLoader.scale);
		maxWidth = (int) (bitmapButton.getWidth() * 0.9f);

		// Example: with maxWidth 180, a label measuring 200 gives 0.9. One measuring 300 gives
		// 0.6, which is clamped to 0.8, so the remaining overflow is handled by the truncation
		// below.
		shrinkRate = maxWidth / paintWord.measureText(text);

		if (shrinkRate >= 1)
			shrinkRate = 1;
		else if (shrinkRate <= 0.80f) // I think that 0.8f is mature limit
			shrinkRate = 0.80f;

		paintWord.setTextSize(paintWord.getTextSize() * shrinkRate);
		int size = paintWord.breakText(text, true, maxWidth, null);

		// Cuts the label to what fits and replaces its last three fitting characters with an
		// ellipsis.
		if (size < text.length() && text.length() > 3)
			text = text.substring(0, size - 3) + "...";
	}

	boolean isTouched(float touchY) {

		if (enable == true && (touchY >= y && touchY <= y + bitmapButton.getHeight()))
			return true;

		return false;
	}
}
