/*
 * Collects a free-text bug report, optionally with an email address, and hands it to the
 * statistics store for upload. onCreate wires the send button, and its click path goes through the
 * email dialog that subclasses must create in setContentView. If the user skips the email, a
 * second dialog is shown and the report is sent only when that dialog is dismissed. A report
 * containing a fixed admin phrase is never sent; it switches the app into debug mode instead.
 */
package koala.core.mainscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.communication.AsyncSynchronizer;
import koala.core.config.Config;
import koala.core.dialog.AbstractAddEmailToReportDialog;
import koala.core.dialog.BasicDialog;
import koala.core.statistic.server.StatsManager;

public abstract class BugReportActivity extends GeneralActivity implements View.OnClickListener {

	private static final String ADMIN_MODE_OPTION = "helloedukoala";
	private static final int SEND = 5;
	private EditText reportEdit;
	private Button sendBtn;
	private StatsManager statsManager;
	protected BasicDialog sentAnywayDialog;
	protected AbstractAddEmailToReportDialog addEmailDialog;
	
	// put here initialize of addEmailDialog and sentAnywayDialog
	@Override
	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses create addEmailDialog and sentAnywayDialog here; onClick uses both without
		// null checks, so they must exist before the first send.
		setContentView();

		reportEdit = (EditText) findViewById(R.id.bug_report_edit_text);
		sendBtn = (Button) findViewById(R.id.send_bug_report_btn);

		// onClick switches on this tag, so the integer stored here must match SEND.
		sendBtn.setTag(SEND);
		sendBtn.setOnClickListener(this);

	}
	
	public void thankAndFinish() {
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
		finish();
	}
	
	public void sendReport(String email) {
		statsManager = new StatsManager(this);
		statsManager.put("bugReport", reportEdit.getText().toString());
		if (email != null) statsManager.put("mail", email);
		// Entries are committed before the synchronizer is started.
		statsManager.commit();
		AsyncSynchronizer synchronizer = new AsyncSynchronizer(getApplicationContext());
		synchronizer.execute();
	}

	@Override
	public void onClick(View v) {
		// Every clicked view must carry a tag whose text parses as an integer; the send button's
		// tag 5 selects the SEND case.
		String operation = v.getTag().toString();
		int op = Integer.parseInt(operation);

		switch (op) {
		case SEND:
			if (!reportEdit.getText().toString().equals("")) {
				
				if (reportEdit.getText().toString().contains(ADMIN_MODE_OPTION)) {
					Config.debug = true;
					customSharedPreference.edit().putBoolean("adminMode!@*&^!#$", Config.debug).commit();
					// Leaving the switch here skips the email dialog, so the admin text is not
					// submitted as a report.
					break;
				}	
				
				addEmailDialog.show();
				
				addEmailDialog.setOnEmailReportActionListener(new AbstractAddEmailToReportDialog.OnEmailReportActionListener() {
					
					@Override
					public void onEmailSkipped() {
						sentAnywayDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
							
							@Override
							public void onDismiss() {
								sendReport(null);
								thankAndFinish();
							}
						});
						sentAnywayDialog.show();
					}
					
					@Override
					public void onEmailEntered(String email) {
						sendReport(email);
						thankAndFinish();
					}
				});

		    } else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty_message),
						Toast.LENGTH_SHORT).show();
			}
		// An empty report shows the toast above and then reaches this case, which only breaks.
		default:
			break;
		}
	}

}
