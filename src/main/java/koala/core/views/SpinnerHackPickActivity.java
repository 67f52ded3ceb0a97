/*
 * Full-screen list that lets the user pick one of the string elements passed in its intent and
 * reports the choice by broadcast. The broadcast action is DATA_BROADCAST_FILTER with the parent
 * id appended, so only the launching view's receiver matches. DATA_INDEX carries the tapped
 * position, or -1 when the user backs out. setContentView is the only place that fills the extras
 * field, and onCreate reads that field after super.onCreate, so that call must have run inside
 * super.onCreate.
 */
package koala.core.views;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import koala.core.GeneralActivity;
import koala.core.R;

public class SpinnerHackPickActivity extends GeneralActivity implements
		AdapterView.OnItemClickListener {
	public static final String DATA_BROADCAST_FILTER = "koala.core.SPINNER_HACK_SELECTION_DONE";
	public static final String DATA_INDEX = "index";
	public static final String EXTRA_ELEMENTS = "elements";
	public static final String EXTRA_SELECTION = "selection";
	public static final String EXTRA_PARENT_ID = "parent_id";
	public static final String EXTRA_TITLE = "title";
	private static final String LOG_TAG = "SpinnerHackPickActivity";
	private Intent data;
	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Added to the launching intent before super.onCreate, so it is already present while the
		// base class sets up.
		getIntent().putExtra(
				"custom_header",
				true);

		super.onCreate(savedInstanceState);

		int parent = this.extras.getInt(EXTRA_PARENT_ID, -1);
		if (parent == -1)
			Log.e(LOG_TAG,
					"Parent id was not passed correctly. Spinner might not work correctly");
		// For example, parent id 12345 gives the action
		// koala.core.SPINNER_HACK_SELECTION_DONE12345.
		data = new Intent(DATA_BROADCAST_FILTER + parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position equals the index into the elements array.
		data.putExtra(DATA_INDEX, position);
		this.sendBroadcast(data);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// A value of -1 tells the receiver the user cancelled; it logs this and keeps the old
		// selection.
		data.putExtra(DATA_INDEX, -1);
		this.sendBroadcast(data);
		super.onBackPressed();
	}

	@Override
	protected void setContentView() {
		this.extras = this.getIntent().getExtras();
		String[] elements = this.extras.getStringArray(EXTRA_ELEMENTS);
		if (elements == null)
			Log.e(LOG_TAG,
					"You must pass elements to this activity when starting it!!!");
		ArrayAdapter<String> adp = new ArrayAdapter<String>(SpinnerHackPickActivity.this,
				android.R.layout.simple_list_item_1, elements);

		ListView lv = new ListView(this);
		setContentView(lv);
		lv.setAdapter(adp);
		// With no explicit selection, the list starts scrolled to the middle element. A selection
		// set before the adapter would be ignored.
		lv.setSelection(this.extras.getInt(EXTRA_SELECTION, elements.length / 2));
		lv.setOnItemClickListener(this);
		String title = this.extras.getString(EXTRA_TITLE);
		if (title == null)
			title = this.getString(R.string.pick_one);
		setTitle(title);
	}

}
