package koala.core.dictionaries.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.core.R;

/**
 * View showing a dictionary's title, category and languages with an edit button
 *
 */
public class DictionaryEditView extends RelativeLayout {

	ImageView	imageViewEdit;
	TextView	textViewCategory;
	TextView	textViewLanguage;
	TextView	textViewTitle;

	/**
	 * Creation of custom editable dictionary view
	 *
	 * @param context
	 * @param attrs
	 */
	public DictionaryEditView( Context context, AttributeSet attrs) {
		super( context, attrs);
		instantiate( context);
		// Reads the WordEditView styleable; the switch cases are raw indices into that attribute
		// set.
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.WordEditView);
		final int n = a.getIndexCount();
		for ( int i = 0; i < n; ++i) {
			int attr = a.getIndex( i);

			// The indices must match the attribute order in R.styleable.WordEditView; index 1 is
			// ignored here.
			switch ( attr) {
				case 0:
					// Extract self-defined title attribute as string and set as text of edit text view
					CustomViewHelper.setTextViewFromAttribute( textViewTitle, attr, a);
					break;
				case 3:
					// Extract self-defined language attribute as string and set as text of edit text view
					CustomViewHelper.setTextViewFromAttribute( textViewLanguage, attr, a);
					break;
				case 2:
					// Extract self-defined attribute as string and set as text of edit text view
					CustomViewHelper.setTextViewFromAttribute( textViewCategory, attr, a);
					break;
			} // end switch
		}
	}

	/**
	 * This constructor applies no XML attributes, so the texts stay as the inflated layout sets
	 * them.
	 */
	public DictionaryEditView( Context context) {
		super( context);
		instantiate( context);
	}

	/**
	 * Instantiate all UI elements
	 *
	 * @param context
	 */
	private void instantiate( Context context) {
		LayoutInflater li = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into this view itself, so the child views found below belong to this instance.
		li.inflate( R.layout.dictionary_editor_dict, this);

		textViewTitle = (TextView) findViewById( R.id.dict_edit_title);
		textViewCategory = (TextView) findViewById( R.id.dict_edit_category);
		textViewLanguage = (TextView) findViewById( R.id.dict_edit_languages);
		imageViewEdit = (ImageView) findViewById( R.id.dict_edit_edit);
	}

	// SETTER
	// ***********************************************************************************************
	/**
	 * Listener for activation of dictionary edit menu
	 *
	 * @param onClickListener
	 */
	public void setOnEditClickListener( View.OnClickListener onClickListener) {
		imageViewEdit.setOnClickListener( onClickListener);
	}

	public void setTitle( String title) {
		textViewTitle.setText( title);
	}

	public String getTitle() {
		return textViewTitle.getText().toString();
	}

	public void setCategory( String category) {
		textViewCategory.setText( category);
	}

	public String getCategory() {
		return textViewCategory.getText().toString();
	}

	public void setLanguage( String language) {
		textViewLanguage.setText( language);
	}

	public String getLanguage() {
		return textViewLanguage.getText().toString();
	}

}
