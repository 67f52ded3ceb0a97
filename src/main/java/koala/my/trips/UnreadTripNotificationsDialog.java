/*
 * Shows a dialog with a "go to trips" button and an exit button, and the dialog itself handles
 * clicks for both. The constructor wraps the inflated button view in a CustomImageButton to set
 * the icon side, the text and the plane image. onClick routes by view id. Going to trips first
 * starts the main screen and then the trip notifications screen. It picks the context for the
 * second start by whether Koala holds a main screen context. Both buttons end by dismissing the
 * dialog.
 */
package koala.my.trips;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import koala.my.Koala;
import koala.my.dialog.MyDialog;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;
import koala.my.view.CustomImageButton;

public class UnreadTripNotificationsDialog extends MyDialog implements View.OnClickListener{

    public UnreadTripNotificationsDialog(){
        super(R.layout.unread_trip_notifications_dialog);

        View goToTripsView = findViewById(R.id.button_go_to_trips);
        CustomImageButton goToTrips = new CustomImageButton(goToTripsView);
        goToTrips.setIconPosition(CustomImageButton.IconPosition.LEFT);
        TextView goToTripsText = goToTrips.getButtonText();
        goToTripsText.setText(koala.core.R.string.go_to_trips);
        goToTrips.getRootLayout().setOnClickListener(this);
        ImageView imgView = goToTrips.getButtonImage();
        imgView.setImageResource(R.drawable.plane_icon);

        findViewById(R.id.exit_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_go_to_trips:
                Intent mainscreenIntent = new Intent(getContext(), MainScreenActivity.class);
                mainscreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK lets startActivity succeed from a context that is not an Activity.
                // CLEAR_TOP drops any activities stacked above an existing main screen.
                mainscreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(mainscreenIntent);
                Intent tripNotificationsIntent = new Intent(getContext(), TripNotificationsActivity.class);
                tripNotificationsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // With no main screen context, the dialog's own context starts the screen and
                // needs NEW_TASK as well. Otherwise the main screen context starts it, and
                // REORDER_TO_FRONT brings an existing instance forward.
                if(Koala.getMainscreenContext() == null){
                    tripNotificationsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(tripNotificationsIntent);
                } else {
                    Koala.getMainscreenContext().startActivity(tripNotificationsIntent);
                }
                this.dismiss();
                break;
            case R.id.exit_button:
                this.dismiss();
                break;
        }
    }
}
