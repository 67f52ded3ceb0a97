/*
 * Dialog congratulating the user and showing how many coins were received, with one OK button that
 * closes it.
 */
package koala.my.recommendations;

import android.view.View;
import android.widget.TextView;

import koala.my.dialog.MyDialogWithButtons;
import koala.my.ru.R;
import koala.my.view.ButtonKoala;

public class EnterCodeSuccessDialog extends MyDialogWithButtons implements View.OnClickListener {
    /**
     * Id given to the only button added through addButton.
     */
    private final int codeButtonOk = 1;

    public EnterCodeSuccessDialog(int recivedCoins) {
        super(R.layout.recommendations_enter_code_success_dialog);
        this.setTitle(this.getString(koala.core.R.string.congratulations));

        TextView textViewReceivedCoins = (TextView) findViewById(R.id.coins_received_view);
        textViewReceivedCoins.setText(Integer.toString(recivedCoins));

        ButtonKoala buttonOk = this.addButton(codeButtonOk, getString(R.string.ok));
        buttonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the dialog; only the OK button has this listener.
        this.dismiss();
    }
}
