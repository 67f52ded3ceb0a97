package koala.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import koala.core.ArabicHelper;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;

/**
 * TextView for words that may be Arabic or Farsi. Where the system cannot shape Arabic, the text
 * is converted as on the lock screen, and the bundled font is used where the system has none.
 */
public class TextViewArabic extends TextView {

	public TextViewArabic(Context context) {
		super(context);
		setArabicFont();
	}

	public TextViewArabic(Context context, AttributeSet attrs) {
		super(context, attrs);
		setArabicFont();
	}

	public TextViewArabic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setArabicFont();
	}

	private void setArabicFont() {
		// The bundled font is set only when the system has no Arabic font and the application
		// loaded one.
		if (!Config.isArabicFontPresent && CoreKoalaApplication.arabicFont != null) {
			setTypeface(CoreKoalaApplication.arabicFont);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// This also runs for text the super constructor sets from the layout. Null text passes
		// through unconverted.
		if (text != null && !Config.isArabicSupported) {
			text = ArabicHelper.SmartConvertForDrawOnBitmap(text.toString());
		}
		super.setText(text, type);
	}
}
