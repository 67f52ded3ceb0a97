/*
 * Invites the user to train with a single button showing an icon and the train label; pressing it
 * opens PracticeScreenActivity and closes the dialog.
 */
package koala.my.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import koala.my.mainscreen.PracticeScreenActivity;
import koala.my.ru.R;

public class TrainingDialog extends MyDialog implements View.OnClickListener
{
	private TextView textViewButton;
	private Button buttontrain;
	private ImageView buttonImage;
	
	public TrainingDialog()
	{
		super(R.layout.gamefication_training_dialog);

		textViewButton = (TextView)findViewById(R.id.textButton);
		textViewButton.setText(koala.core.R.string.train);
		
		buttontrain = (Button)findViewById(R.id.buttonUse);
		buttontrain.setOnClickListener(this);
		
		buttonImage = (ImageView)findViewById(R.id.imageButton);
		buttonImage.setVisibility(View.VISIBLE);
		buttonImage.setImageResource(R.drawable.btn_mainscreen_trening);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();

		if(id == R.id.buttonUse)
		{
			Intent intent = new Intent(getContext(), PracticeScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Reorder-to-front brings an existing PracticeScreenActivity forward instead of
			// stacking a second one, and new-task allows the start from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			getContext().startActivity(intent);
			dismiss();
		}
	}
}
