/*
 * Pauses the running tutorial while asking whether to leave it. The constructor keeps the
 * manager's current pack and view, steps the pack back one and removes the tutorial. Cancel hands
 * the kept pack and view back to the manager. OK stores "etut" as false and opens
 * ConfirmExitDialog, whose own click removes the tutorial again. Either button then dismisses this
 * dialog.
 */
package koala.my.tutorial;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import koala.core.HandyFunctions;
import koala.core.R;
import koala.core.tutorial.TutorialManager;
import koala.core.tutorial.TutorialView;
import koala.core.tutorial.pack.TutorialPack;
import koala.my.dialog.MyDialogWithButtons;
import koala.my.view.ButtonKoala;

public class ConfirmExitTutorialDialog extends MyDialogWithButtons implements View.OnClickListener {

	private final int codeButtonOK = 1;
	private final int codeButtonCancel = 2;
	private TextView exitText;
	private TutorialManager manager;
	private TutorialPack tutorialPack;
	private TutorialView tutorialView;

	public ConfirmExitTutorialDialog() {
		manager = TutorialManager.getInstance();
		tutorialPack = manager.getTutorialPack();
		tutorialView = manager.getTutorialView();
		// Move back one step before the tutorial is removed
		if (tutorialPack.currentStep > 0) {
			tutorialPack.currentStep--;
		}

		manager.removeTutorial();

		exitText = new TextView(getContext());
		exitText.setTextColor(Color.WHITE);
		exitText.setTextSize(26);
		exitText.setPadding(0, (int) HandyFunctions.convertDpToPixel(10, getContext()), 0, (int) HandyFunctions.convertDpToPixel(10, getContext()));
		exitText.setGravity(Gravity.CENTER);
		exitText.setText(R.string.exit_tutorial);

		this.addView(exitText, 1);

		ButtonKoala b1 = this.addButton(codeButtonOK, getResources().getString(koala.my.ru.R.string.exit_dial_confirm));
		b1.setOnClickListener(this);
		ButtonKoala b2 = this.addButton(codeButtonCancel, getResources().getString(koala.my.ru.R.string.exit_dial_cancel));
		b2.setOnClickListener(this);

		// anulirovanie
		this.setOnClickBackKeyListener(null);
		this.setOnExitClickListener(null);
		this.setHeaderVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		// The cases compare view ids with the codes given to addButton, so those two codes must
		// differ from any other id that reaches this listener.
		switch (view.getId()) {
			case codeButtonOK:
				PreferenceManager.getDefaultSharedPreferences(view.getContext().getApplicationContext())
						.edit()
						.putBoolean("etut", false)
						.commit();
				new ConfirmExitDialog().show();
				break;
			case codeButtonCancel:
				// Restores the exact objects taken in the constructor, so the tutorial goes on
				// from the stepped-back index rather than starting over.
				manager.setTutorialPack(tutorialPack);
				manager.setTutorialView(tutorialView);
				break;
		}
		this.dismiss();
	}
}
