/*
 * Lets the user type a search string and hands it back to the screen that started this one. A
 * click on the button reads the text field and validates it. A non-empty string is returned under
 * extra SEARCH with result code STRINGRESULT, and the screen closes. An empty field only shows a
 * toast and keeps the screen open.
 */
package koala.core.dictionaries.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import koala.core.GeneralActivity;
import koala.core.R;

public class DictionarySearchActivity extends GeneralActivity
{
	public static final String SEARCH = "search";
	/**
	 * Passed to setResult as the result code, not as a request code, so the caller must compare it
	 * with the resultCode it receives.
	 */
	public static final int STRINGRESULT = 2222;

	private EditText searchEditText;
	private Button searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		searchEditText = (EditText) findViewById(R.id.dictSearchText);
		searchButton = (Button) findViewById(R.id.searchDictButton);

		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String searchString = searchEditText.getText().toString();
				// Nothing is returned on a failed check, so the user can correct the text and
				// press the button again.
				if (validateSearchString(searchString))
				{
					Intent intent = new Intent();
					intent.putExtra(SEARCH, searchString);
					setResult(STRINGRESULT, intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * Returns true for any non-null string of length one or more, so a single space passes; null
	 * returns false without a toast.
	 */
	private boolean validateSearchString(String searchString)
	{
		boolean isValid = false;
		
		if (searchString != null)
		{
			if (searchString.length() < 1)
			{
				Toast.makeText(
						DictionarySearchActivity.this,
						R.string.you_have_to_fill_out_the_textbox,
						Toast.LENGTH_SHORT).show();
			}
			else
			{	
				isValid = true;
			}
		}
		
		return isValid;
	}

	/**
	 * Supplies this screen's layout through the no-argument hook declared in the parent activity.
	 */
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.dictionary_search_activity);
	}

}
