package koala.my.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import koala.my.ru.R;

/**
 * Shows the dialog for reporting a faulty word.
 */
public class ReportDialogActivity
	extends koala.core.ReportDialogActivity
	implements View.OnClickListener
{
	ImageView imageViewExit;
	
	@Override
	protected void setContentView()
	{
		// Uses the shared core layout but centres the window and wires this subclass's own exit
		// button, which ends the activity.
		setContentView(koala.core.R.layout.report_word_dialog);
		getWindow().setGravity(Gravity.CENTER);
		
		imageViewExit = (ImageView) findViewById(R.id.exit_button);
		imageViewExit.setOnClickListener(this);
		
		ImageView background = (ImageView) findViewById(R.id.background_view);
		// ImageView alpha uses a 0 to 255 scale, so 215 leaves the background about 84% opaque.
		background.setAlpha(215);
	}


	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		
		if (id == R.id.exit_button)
		{
			finish();
		}
	}
	
}
