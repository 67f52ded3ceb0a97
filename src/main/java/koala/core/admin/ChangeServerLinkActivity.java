/*
 * Lets the user pick the server address stored under the "serverAdress" default preference. The
 * screen shows the stored value, and radio buttons choose a preset address. The otherLink choice
 * reveals a text field, whose content is read only when the button is pressed. Pressing the button
 * commits the chosen address and closes the screen. If no radio button was chosen, the field's
 * initial main address is saved.
 */
package koala.core.admin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import koala.core.R;
import koala.core.android.ActivityKoala;

public class ChangeServerLinkActivity extends ActivityKoala {

	String link = "http://learning-app.example/api/";

	int checkRadioButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_link_layout);

		// Ustawiana na warianty ukryta linia na wypelnienie recznym adresem
		final EditText editField = (EditText) findViewById(R.id.getLinkEditText);

		// wyswietlanie aktualnie uzywanego linku
		TextView aktualnyLink = (TextView) findViewById(R.id.linkText);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		aktualnyLink.setText(settings.getString("serverAdress",
				"http://learning-app.example/api/"));

		// Wybor linkow
		RadioGroup changeLink = (RadioGroup) findViewById(R.id.changeLinkRadioGroup);

		changeLink
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The click handler uses the remembered choice to decide whether to read
						// the text field. Choosing otherLink leaves link unchanged until the
						// button is pressed.
						checkRadioButton = checkedId;

						if (checkRadioButton == R.id.edukoalaLink) {
							link = "http://learning-app.example/api/";
						} else if (checkRadioButton == R.id.betaEducoalaLink) {
							link = "http://beta.learning-app.example/api/";
						} else if (checkRadioButton == R.id.otherLink) {
							editField.setVisibility(View.VISIBLE);
						} else {
							link = ("http://learning-app.example/api/");
						}

					}
				});

		// Przycisk do ZMIANY LINKU - zatwierdz

		Button doIt = (Button) findViewById(R.id.doItButton);

		doIt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (checkRadioButton == R.id.otherLink) {

					link = editField.getText().toString();
				}
			
				
				//zapisywanie linku do preferencji
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ChangeServerLinkActivity.this);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("serverAdress", link);
				// commit writes synchronously, so the new address is already stored when finish
				// returns to the previous screen.
				editor.commit();
				
				finish();
			}
		});
	}
}
