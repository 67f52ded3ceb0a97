/*
 * Information dialog that tells the user a new app version exists and offers an upgrade button and
 * a cancel button. Tapping upgrade opens the app link stored in the default shared preferences
 * under "linktoapp" in a new task, and the dialog stays open; any other tap dismisses it.
 */
package koala.my.mainscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import koala.core.R;
import koala.my.dialog.MyDialogInformation;
import koala.my.view.ButtonKoala;

public class UpgradeApplicationDialog extends MyDialogInformation implements View.OnClickListener {

    /**
     * Passed to addButton as the upgrade button's code and compared with the clicked view's id in
     * onClick.
     */
    private final int codeButtonUpgrade = 1;

    public UpgradeApplicationDialog(){
        super();
        this.setInformationText(getString(R.string.new_application_version_is_available));
        ButtonKoala buttonUpgrade = this.addButton(codeButtonUpgrade, this.getContext().getString(R.string.upgrade));
        buttonUpgrade.setOnClickListener(this);
        ButtonKoala cancelButton = this.addButton(1638, this.getContext().getString(koala.my.ru.R.string.cancel));
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only a view whose id equals codeButtonUpgrade opens the link; every other click,
        // including cancel, dismisses.
        if(v.getId() == codeButtonUpgrade){
            SharedPreferences customSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            // Falls back to the built-in address when "linktoapp" has never been stored.
            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(customSharedPreferences.getString("linktoapp", "http://learning-app.example")));
            // Needed because the dialog's context may not be an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        }else{
            this.dismiss();
        }

    }
}
