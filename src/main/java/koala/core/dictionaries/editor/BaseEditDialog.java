package koala.core.dictionaries.editor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;

/**
 * Abstract superclass for Dialogs that allow editing
 *
 */
public abstract class BaseEditDialog extends GeneralActivity {

	Button	buttonDone;

	/**
	 * Creation
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		// Subclasses' layouts must contain R.id.doneButton, otherwise this line throws when
		// setting the listener.
		buttonDone = (Button) findViewById( R.id.doneButton);

		buttonDone.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View arg0) {
				handleDone();
			}
		});
	}

	/**
	 * Abstract method for handling what kind of data will be sent back to calling activity.
	 */
	protected abstract void handleDone();

	/**
	 * Extract string values from extra bundle & set as text of a given view
	 *
	 * @param element
	 * @param extras
	 * @param key
	 */
	protected void setTextViewFromExtra( TextView element, Bundle extras, String key) {
		// Set text field values
		String currentValue = extras.getString( key);
		// Null or empty extras leave the view's existing text or hint unchanged.
		if ( currentValue != null && currentValue.length() > 0) {
			element.setText( currentValue);
		}
	}
}
