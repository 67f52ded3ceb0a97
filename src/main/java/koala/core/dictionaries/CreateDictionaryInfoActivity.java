/*
 * Shows an explanatory message and a create button that leads to the dictionary editor, going
 * through login first when no session exists. A caller can replace the message with its own string
 * resource. After login, the editor is started for a result; if it returns the expected code, the
 * dictionaries list opens in non-web mode.
 */
package koala.core.dictionaries;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.dictionaries.editor.CreateDictionaryActivity;
import koala.core.dictionaries.lists.DictionariesListActivity;
import koala.core.session.LoginActivity;
import koala.core.session.SessionHelper;

public class CreateDictionaryInfoActivity extends GeneralActivity {

	/**
	 * The two request codes tell onActivityResult which screen is returning: login, or the editor
	 * started after login.
	 */
	private static final int REQUEST_CODE_LOGIN = 12841233;
	private static final int REQUEST_CODE_CREATE_DICT = 100000421;
	
	/**
	 * Intent extra key whose int value is a string resource id used in place of the layout's
	 * default message.
	 */
	public static final String EXTRA_MESSAGE_RES_ID = "message_resid";


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent callingIntent = getIntent();
		int messageResId = callingIntent.getIntExtra(EXTRA_MESSAGE_RES_ID, -1);
		TextView message = (TextView)findViewById(R.id.create_deck_label1);
		
		// A missing extra yields the default -1, and any non-positive value keeps the layout text;
		// a valid resource id, which is positive, replaces it.
		if (messageResId > 0){
			message.setText(messageResId);
		}
		
		message.setMovementMethod(LinkMovementMethod.getInstance());

		getHeader().showElement(CreateDictionaryInfoActivity.this, 260);


		Button buttonCreateDictionary = (Button) findViewById(R.id.create_deck_create_now);

		buttonCreateDictionary.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleCreateDictionaryClick();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 11 from the login screen continues to the editor; any other login
		// result leaves the user on this screen.
		if(requestCode == REQUEST_CODE_LOGIN && resultCode == 11){
			
			Intent intent = new Intent(this,CreateDictionaryActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CREATE_DICT);
		} else if(requestCode == REQUEST_CODE_CREATE_DICT && resultCode == 1281289904){
			
			Intent intent = new Intent(this,DictionariesListActivity.class);
			// The list is opened with web_mode set to false.
			intent.putExtra("web_mode", false);
			startActivity(intent);
		}

	}

	/**
	 * A logged-in user goes straight to the editor without a request code, so onActivityResult
	 * never sees that editor's result.
	 */
	private void handleCreateDictionaryClick() {
		if (SessionHelper.getInstance(customSharedPreference).isLoggedIn()) {
			
			Intent intent = new Intent(this,CreateDictionaryActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.dictionary_create_deck_activity);
	}

}
