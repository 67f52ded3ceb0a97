/*
 * Shows a scrollable text screen under the shared header, with clickable links in the text and a
 * scroll-hint arrow handed to the custom scroll view.
 */
package koala.core.dictionaries;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.views.MyScrollView;

public class ChromePluginActivity extends GeneralActivity {
	
	@Override
	protected void setContentView() {
		// Overrides the base activity's no-argument hook to supply this screen's layout.
		setContentView(R.layout.simple_scroll_tv_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getHeader().showElement(ChromePluginActivity.this, 260);
		
		final TextView message = (TextView) findViewById(R.id.text_view1);
		// Without LinkMovementMethod, links in the text would be drawn but would not respond to
		// taps.
		message.setMovementMethod(LinkMovementMethod.getInstance());
		
		final MyScrollView scrollView = (MyScrollView) findViewById(R.id.scrollView);
		// The arrow image view is passed to the scroll view, which is left to decide whether it
		// blinks based on whether the content can scroll.
		scrollView.setBlinkingArrowIfScrollAble((ImageView) findViewById(R.id.scrollArrow));
	}
	

}
