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

public class WordEditView extends RelativeLayout {
	TextView textViewLeftWord;
	TextView textViewRightWord;
	ImageView imageViewDelete;
	ImageView imageViewEdit;
	
	public WordEditView(Context context) {
		super(context);
		instantiate(context);
	}
	
	public WordEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		instantiate(context);

		// Fetch extra attribute values
		final int N;
		// A custom attribute can set the initial left or right word when the view is inflated from
		// XML.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WordEditView);
		N = a.getIndexCount();
		for (int i = 0 ; i < N ; ++i) {
			int attr = a.getIndex(i);
			String valueText;
			switch(attr)
			{
			// Left word attribute
			case 0:
				valueText = a.getString(0);
				if (valueText != null) {
					textViewLeftWord.setText(valueText);
				}
				break;
			// Right word attribute
			case 1:
				valueText = a.getString(1);
				if (valueText != null) {
					textViewRightWord.setText(valueText);
				}
				break;
			}
		}
	}
	
	/**
	 * Inflates the view from its layout resource
	 * @param context
	 */
	private void instantiate(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view, so the children found below belong to this
		// instance.
		inflater.inflate(R.layout.dictionary_editor_word, this);
		
		textViewLeftWord = (TextView) findViewById(R.id.word_edit_left_word);
		textViewRightWord = (TextView) findViewById(R.id.word_edit_right_word);
		imageViewDelete = (ImageView) findViewById(R.id.word_edit_delete);
		imageViewEdit = (ImageView) findViewById(R.id.word_edit_edit);
	}
	
	/**
	 * Should only be used if absolutely necessarily, normal usage
	 * should to/from methods without the View name suffix.
	 */
	public TextView getTextViewLeftWord() {
		return textViewLeftWord;
	}
	
	/**
	 * Should only be used if absolutely necessarily, normal usage
	 * should to/from methods without the View name suffix.
	 */
	public TextView getTextViewRightWord() {
		return textViewRightWord;
	}
	
	/**
	 * Should only be used if absolutely necessarily, normal usage
	 * should to/from methods without the View name suffix.
	 */
	public ImageView getImageViewDelete() {
		return imageViewDelete;
	}
	
	/**
	 * Should only be used if absolutely necessarily, normal usage
	 * should to/from methods without the View name suffix.
	 */
	public ImageView getImageViewEdit() {
		return imageViewEdit;
	}
	
	/**
	 * Sets the left word of the word edit view.
	 * @param word
	 */
	public void setLeftWord(String word) {
		textViewLeftWord.setText(word);
	}
	
	/**
	 * @return the left word of the word edit view.
	 */
	public String getLeftWord() {
		return textViewLeftWord.getText().toString();
	}
	
	/**
	 * Sets the right word of the word edit view.
	 * @param word
	 */
	public void setRightWord(String word) {
		textViewRightWord.setText(word);
	}
	
	/**
	 * @return the right word of the word edit view.
	 */
	public String getRightWord() {
		return textViewRightWord.getText().toString();
	}
	
	/** 
	 * Sets the on click listener method to be used in the delete button
	 */
	public void setOnDeleteClickListener(View.OnClickListener deleteListener) {
		imageViewDelete.setOnClickListener(deleteListener);
	}
	
	/** 
	 * Sets the on click listener method to be used in the edit button
	 */
	public void setOnEditClickListener(View.OnClickListener editListener) {
		imageViewEdit.setOnClickListener(editListener);
	}
}
