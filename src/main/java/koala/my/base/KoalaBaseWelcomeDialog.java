/*
 * Shows a welcome dialog whose "don't show again" checkbox mirrors the boolean
 * "koalaBaseWelcomeDialog" in default SharedPreferences, writing each change back at once, while
 * the OK button dismisses it.
 */
package koala.my.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import koala.my.dialog.MyDialog;
import koala.my.ru.R;

public class KoalaBaseWelcomeDialog extends MyDialog implements View.OnClickListener {
    private Button buttonOk;
    private CheckBox checkBoxDontShowAgain;
    /**
     * Field initializers run right after the super(...) call, so getContext() is evaluated once
     * MyDialog's constructor has finished.
     */
    private SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getContext());
    public KoalaBaseWelcomeDialog() {
        super(R.layout.koala_base_welcome_dialog);
        checkBoxDontShowAgain=(CheckBox)findViewById(R.id.checkbox_dont_show);
        // With nothing stored the box starts unchecked.
        checkBoxDontShowAgain.setChecked(sharedPreferences.getBoolean("koalaBaseWelcomeDialog",false));
        checkBoxDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit() writes synchronously, so the stored value matches the checkbox as soon
                // as it is toggled.
                sharedPreferences.edit()
                        .putBoolean("koalaBaseWelcomeDialog", isChecked)
                        .commit();
            }
        });
        buttonOk = (Button) findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.buttonOk:
                this.dismiss();
                break;
        }
    }
}
