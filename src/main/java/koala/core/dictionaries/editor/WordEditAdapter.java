/*
 * Supplies the rows of the dictionary editor list. Row 0 is one dictionary header view, reused on
 * every call, showing title, category and language pair. Row 1 is a freshly inflated bar naming
 * the left and right languages. Every later row shows one word from the supplied list, offset by
 * two. The three setters store listeners that getView attaches to the header's edit button and to
 * each word row's edit and delete icons. The word list is held by reference rather than copied, so
 * the count and rows follow whatever the caller puts in it.
 */
package koala.core.dictionaries.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import koala.core.R;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.data.dictionary.DictionaryCategory;
import koala.core.dictionaries.languages.XMLparser;

public class WordEditAdapter extends BaseAdapter implements ListAdapter {
	XMLparser languagesParser;
	Context context;
	Dictionary dictionary;
	DictionaryCategory category;
	
	List<Word> words;
	
	
	View.OnClickListener onEditDictionaryClickListener;
	View.OnClickListener onEditWordClickListener;
	View.OnClickListener onDeleteWordClickListener;
	LayoutInflater inflater;
	
	// Header view showing the dictionary data
	private DictionaryEditView editView ;

	/**
	 * The DictionaryEditView is built once here and returned for row 0 on every call, so its texts
	 * and listener are refreshed on each bind rather than rebuilt.
	 */
	public WordEditAdapter(Context context, Dictionary dictionary, DictionaryCategory category, List<Word> words) {
		inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
				);
		this.context = context;
		this.dictionary = dictionary;
		this.category = category;
		this.words = words;
		this.languagesParser = new XMLparser(context);
		
		this.editView = new DictionaryEditView( context );
	}
	
	public void setOnEditDictionaryClickedListener(View.OnClickListener listener) {
		onEditDictionaryClickListener = listener;
	}
	
	public void setOnEditWordClickListener(View.OnClickListener listener) {
		onEditWordClickListener = listener;
	}
	
	public void setOnDeleteWordClickListener(View.OnClickListener listener) {
		onDeleteWordClickListener = listener;
	}
	
	@Override
	public int getCount() {
		// Adds two rows for the header and the language bar, so an empty word list still yields 2
		// rows and 5 words yield 7.
		return words.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Like getView, this subtracts the two header rows; the header rows have no item.
		return position < 2 ? null : words.get(position - 2);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so a word row's id shifts when earlier words are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		if (position == 0) {
			this.editView.setTitle( dictionary.getTitle() );
			this.editView.setCategory( category.getName() );
			String natlang =  languagesParser.getNameFromId( dictionary.getLeftLangId() , "---" );
			String forlang =  languagesParser.getNameFromId( dictionary.getRightLangId() , "---" );
			this.editView.setLanguage( natlang + " - " + forlang );
			
			this.editView.setOnEditClickListener( onEditDictionaryClickListener ) ;
			
			v = this.editView ;
		} else {
			// Inflate header layout if this is the second item
			if (position == 1) {
				v = inflater.inflate(R.layout.dictionary_editor_header_bar, null);
				
				// Populate header text views
				TextView textViewLeft = (TextView)v.findViewById(R.id.dictionary_editor_header_left);
				TextView textViewRight = (TextView)v.findViewById(R.id.dictionary_editor_header_right);
				String natLang = languagesParser.getNameFromId(dictionary.getLeftLangId(), "---");
				String forLang = languagesParser.getNameFromId(dictionary.getRightLangId(), "---");
				
				textViewLeft.setText(natLang);
				textViewRight.setText(forLang);
			} else {
				// Position 2 maps to words.get(0) and position 6 to words.get(4).
				final Word currentWord = words.get(position - 2);
				// Inflate word edit view layout (if neccessary) and cast it to a word edit view
				WordHolder wordHolder;
				// A recycled view is reused only if it carries a WordHolder tag. Neither header
				// row is ever tagged, so a header offered as convertView gets a new WordEditView
				// instead of a failed cast.
				if (convertView == null || convertView.getTag() == null) {
					v = new WordEditView(context);
					wordHolder = new WordHolder();
					wordHolder.wordEditView = (WordEditView)v;
					v.setTag(wordHolder);
				} else {
					wordHolder = (WordHolder)convertView.getTag();
					v = convertView;
				}
				// Fill views
				wordHolder.wordEditView.setLeftWord(currentWord.getLeftWord());
				wordHolder.wordEditView.setRightWord(currentWord.getRightWord());
				wordHolder.wordEditView.setOnEditClickListener(onEditWordClickListener);
				// Both icons are retagged with the current Word on every bind. A shared listener
				// reads the tag to find its word, and a recycled row would otherwise still point
				// at the word it showed before.
				wordHolder.wordEditView.getImageViewEdit().setTag(currentWord);
				wordHolder.wordEditView.setOnDeleteClickListener(onDeleteWordClickListener);
				wordHolder.wordEditView.getImageViewDelete().setTag(currentWord);
			}
		}
		
		return v;
	}
	
	/**
	 * Holder stored as the row view's tag so recycled rows skip the cast and lookup.
	 */
	static class WordHolder {
		WordEditView wordEditView;
	}
}
