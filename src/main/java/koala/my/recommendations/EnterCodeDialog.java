/*
 * Dialog that takes a recommendation code typed by the user and, when the device is online, hands
 * it to an AsyncRecommendationLoader and closes. Offline, it shows a toast and stays open so the
 * user can retry.
 */
package koala.my.recommendations;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import koala.core.Utilities;
import koala.core.communication.AsyncLoader;
import koala.my.communication.AsyncRecommendationLoader;
import koala.my.dialog.MyDialog;
import koala.my.ru.R;

public class EnterCodeDialog extends MyDialog implements View.OnClickListener {
    private EditText editTextcode;
    private Button buttonEnterCode;
    public EnterCodeDialog() {
        super(R.layout.recommendations_enter_code_dialog);
        // The views are found right after the layout is set by the super constructor, and the
        // listener is attached once here.
        editTextcode = (EditText) findViewById(R.id.recommendation_code_edit);

        buttonEnterCode = (Button) findViewById(R.id.enter_code_btn);
        buttonEnterCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enter_code_btn) {
                if (!Utilities.isOnline(this.getContext(), false)) {
                    Toast.makeText(this.getContext(), this.getResources().getString(R.string.you_need_internet_connection), Toast.LENGTH_SHORT).show();
                } else {
                    // The application context is passed because the dialog is dismissed before the
                    // loader finishes.
                    AsyncLoader asyncLoader = new AsyncRecommendationLoader(getContext().getApplicationContext());
                    asyncLoader.execute(new String[]{editTextcode.getText().toString()});
                    // The dialog closes at once and does not wait for the result of the code
                    // check.
                    this.dismiss();
                }
        }
    }
}
