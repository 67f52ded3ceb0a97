/*
 * Shows a dialog that signs the user up for one trip, either as a free attempt or as a paid next
 * chance, and sends the sign-up to the server off the UI thread. The constructor stores the flags,
 * builds both buttons, then fills the top and bottom messages. onClick routes the exit, compete
 * and resign presses. A compete press logs events, starts AsyncSignUpForTrip and may switch to the
 * second trips tutorial, and the task's onPostExecute shows a toast for success, refusal or error
 * and then closes the dialog.
 */
package koala.my.trips;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.WeakHashMap;

import koala.core.communication.ServerCommunication;
import koala.core.statistic.EventsLogger;
import koala.core.tutorial.TutorialManager;
import koala.my.GeneralMyActivity;
import koala.my.Koala;
import koala.my.communication.trips.TripsCommunication;
import koala.my.dialog.MyDialog;
import koala.my.ru.R;
import koala.my.tutorial.scenarios.ScenarioTrips2;
import koala.my.view.CustomImageButton;

public class SignUpForTripDialog extends MyDialog implements View.OnClickListener {
    private final int tripId;
    private final boolean isLastChance;
    /**
     * Milliseconds left until the next chance, computed once at construction; it does not count
     * down while the dialog stays open.
     */
    private final long nextChanceTimeRemaining;
    private final boolean paid;

    TextView topMessage;
    TextView bottomMessage;
    LinearLayout buttonLayout;
    CustomImageButton buttonCompete;
    CustomImageButton buttonResign;
    private SharedPreferences prefs;

    private GeneralMyActivity activity;

    /**
     * Delegates to the full constructor with false for both the last-chance and paid flags and
     * zero for the next-chance time.
     */
    public SignUpForTripDialog(GeneralMyActivity activity, int tripId, boolean isLastChance) {
        this(activity, tripId, false, 0, false);
    }

    public SignUpForTripDialog(GeneralMyActivity activity, int tripId, boolean isLastChance,
                               long nextChanceTimeRemaining, boolean paid) {
        super(R.layout.sign_up_for_trip_dialog);

        this.activity = activity;
        this.tripId = tripId;
        this.isLastChance = isLastChance;
        // The argument is read as a moment in seconds since the epoch: multiplying by 1000 gives
        // milliseconds, and subtracting the current time leaves the milliseconds remaining, which
        // is negative if that moment has already passed.
        this.nextChanceTimeRemaining = 1000 * nextChanceTimeRemaining - System.currentTimeMillis();
        this.paid = paid;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        findViewById(R.id.exit_button).setOnClickListener(this);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        // In paid mode the two buttons are stacked vertically instead of side by side.
        if(paid) {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // The message setters run after topMessage and bottomMessage are looked up, because they
        // write straight into those views.
        setButtons();

        topMessage = (TextView) findViewById(R.id.topMessage);
        bottomMessage = (TextView) findViewById(R.id.bottomMessage);

        setTopMessage();
        setBottomMessage();
    }

    /**
     * Wraps each button view in a CustomImageButton and picks its label from the paid flag:
     * buy-next-chance with a coin image or compete, and cancel or resign. Both root layouts report
     * to this dialog's onClick.
     */
    private void setButtons() {
        View v = findViewById(R.id.button_compete);
        buttonCompete = new CustomImageButton(v);
        if(paid) {
            buttonCompete.getButtonText().setText(koala.core.R.string.buy_next_chance);
            buttonCompete.getButtonImage().setImageResource(R.drawable.koala_coin);
        } else {
            buttonCompete.getButtonText().setText(koala.core.R.string.compete);
        }
        buttonCompete.getRootLayout().setOnClickListener(this);

        v = findViewById(R.id.button_resign);
        buttonResign = new CustomImageButton(v);
        if(paid) {
            buttonResign.getButtonText().setText(R.string.cancel);
        } else {
            buttonResign.getButtonText().setText(koala.core.R.string.resign);
        }
        buttonResign.getRootLayout().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exit_button) {
            dismiss();
        } else if (id == R.id.button_compete) {
            boolean enoughFunds = true;
            if(paid) {
                // In paid mode the press first checks for one coin. The speedup event is logged
                // only when there are enough coins, and without them the dialog simply closes.
                enoughFunds = Koala.getInstance(getContext()).enoughCoins(1);
                Koala.getInstance(getContext()).addCoins(6, 0, -1);

                if(enoughFunds) {
                    EventsLogger.saveEventLog(getContext(), "trip_speedup");
                }
            }
            if(enoughFunds) {
                WeakHashMap<String, String> map = new WeakHashMap<>();
                map.put("param_trip_id", Integer.toString(tripId));
                map.put("type", "trip_sign");
                EventsLogger.saveEventLog(getContext(), map);

                // The sign-up runs on a background thread, and the dialog stays open until the
                // task's onPostExecute dismisses it.
                new AsyncSignUpForTrip().execute();
                // The tut2Trips flag starts the second trips tutorial once. It is cleared with a
                // synchronous commit right after the tutorial is activated, so later sign-ups skip
                // this branch.
                if(prefs.getBoolean("tut2Trips", false)) {
                    TutorialManager.getInstance().setCurrentTutorial(new ScenarioTrips2(prefs));
                    activity.activeTutorial();

                    prefs.edit().putBoolean("tut2Trips", false).commit();
                }
            } else {
                dismiss();
            }
        } else if (id == R.id.button_resign) {
            dismiss();
        }
    }

    /**
     * Takes no execute parameters and reads tripId from the enclosing dialog instead.
     */
    private class AsyncSignUpForTrip extends AsyncTask<Integer, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... arg0) {
            // The result has three values: true or false from the server call, or null when any
            // exception was thrown, with IOExceptions first passed to ServerCommunication.
            Boolean success = null;
            try {
                success = TripsCommunication.addUserToTrip(getContext(), tripId);
            } catch (IOException e) {
                ServerCommunication.onIOException(e);
            } catch (Exception e) {
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Null maps to the generic API error toast, false to the sign-up-failed message, and
            // true to the success message.
            if (result != null) {
                if (result) {
                    Toast.makeText(getContext(), koala.core.R.string.trip_sign_up_success,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), koala.core.R.string.trip_sign_up_failed,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
            // The dialog closes here whatever the outcome, so the toast is the only feedback left
            // on screen.
            dismiss();
        }
    }

    private void setTopMessage() {
        Resources resources = getContext().getResources();
        String message = resources.getString(koala.core.R.string.sign_up_message_top);
        // Last chance takes priority over paid. Last chance appends its sentence to the base top
        // text, paid replaces the whole text, and the free case appends the first-chance sentence.
        if (isLastChance) {
            message += " " + resources.getString(koala.core.R.string.sign_up_message_top_last);
        } else if (paid) {
            message = resources.getString(koala.core.R.string.sign_up_message_top_paid);
        } else {
            message += " " + resources.getString(koala.core.R.string.sign_up_message_top_first);
        }
        topMessage.setText(message);
    }

    private void setBottomMessage() {
        if (isLastChance || paid) {
            Resources resources = getContext().getResources();
            String message = resources.getString(koala.core.R.string.next_chance_in);
            // Splits the remaining milliseconds into clock parts. For example, 3,723,000 ms gives
            // s = 3723 % 60 = 3, m = 62 % 60 = 2 and h = 1 % 24 = 1, shown as 1h 2m 3s. Whole days
            // are dropped by the % 24.
            int s = (int) (nextChanceTimeRemaining / 1000) % 60 ;
            int m = (int) ((nextChanceTimeRemaining / (60000)) % 60);
            int h = (int) ((nextChanceTimeRemaining / (3600000)) % 24);
            message += " " + h + "h " + m + "m " + s + "s";
            bottomMessage.setText(message);
        } else {
            // Free first-chance dialogs hide the countdown line completely.
            bottomMessage.setVisibility(View.GONE);
        }
    }
}
