package koala.core.data.exceptions;

import android.app.Activity;
import android.os.Bundle;

import koala.core.R;

/**
 * Default screen of CoreKoalaApplication.databaseErrorClass: tells the user that the database is
 * broken and the app has to be reinstalled.
 */
public class DatabaseErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the message; nothing here touches the database.
		setContentView(R.layout.database_error);
	}
}
