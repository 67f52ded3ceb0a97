/*
 * Shows a ranking dialog for the user whose identifier is passed in. The constructor compares that
 * identifier with the stored user id, and the resulting flag drives both text helpers. When it
 * matches, the avatar is hidden and the "first in ranking" and congratulations strings are shown.
 * Otherwise the text says how many points are needed and names the opponent, and the opponent's
 * avatar is requested through ImageCacheLoader. The button opens RankingActivity and dismisses the
 * dialog.
 */
package koala.my.ranking;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import koala.my.Koala;
import koala.my.dialog.MyDialog;
import koala.my.ranking.imageDownloading.ImageCacheLoader;
import koala.my.ru.R;

public class RankingDialog extends MyDialog {
  /**
   * Literal text "null" marks an opponent without a full name; it is compared with equals, not
   * with a null reference.
   */
  private final String NULL_STRING = "null";

  /**
   * Created on the thread that builds the dialog and handed to ImageCacheLoader together with the
   * avatar view.
   */
  private Handler handler = new Handler();
  private ImageView imageViewFacebookAvatar;


  public RankingDialog(String imei, String pointsDiff, String oponentId, String openentFullName, String facebookId) {
    super(R.layout.ranking_dialog);

    // A text comparison with Long.toString of the user id, so imei "12345" matches user id 12345
    // but not "012345" or "12345 ".
    boolean isCurrentUser = imei.equals(Long.toString(Koala.getInstance(getContext()).getUserId()));

    // Must be assigned before fillOpponentInfo, because that method loads the avatar into this
    // view.
    imageViewFacebookAvatar = (ImageView) findViewById(R.id.avatar_in_ranking_dialog);
    if (isCurrentUser) {
      imageViewFacebookAvatar.setVisibility(View.GONE);
    }
    TextView textView = (TextView) findViewById(R.id.dialog_text_view);
    textView.setText(createTextViewString(pointsDiff, isCurrentUser));
    fillOpponentInfo(oponentId, openentFullName, facebookId, isCurrentUser);

    Button buttonUse = (Button) findViewById(R.id.buttonUse);
    buttonUse.setText("");
    buttonUse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getContext(), RankingActivity.class);
        // This flag lets startActivity work even when the dialog's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        dismiss();
      }
    });

  }

  /**
   * For a non-first user it builds "you need", pointsDiff as given, the exp string and "to beat",
   * each followed by a space; for example pointsDiff "40" yields those words around 40, ending in
   * a trailing space. The first-place case uses the single first-in-ranking string.
   */
  public String createTextViewString(String pointsDiff, boolean isFirstInRanking) {
    StringBuilder stringBuilder = new StringBuilder();
    if (isFirstInRanking) {
      stringBuilder.append(getContext().getString(koala.core.R.string.you_are_first_in_ranking));
    } else {
      stringBuilder.append(getContext().getString(koala.core.R.string.you_need))
          .append(" ").append(pointsDiff).append(" ")
          .append(getString(koala.core.R.string.exp_string))
          .append(" ")
          .append(getString(koala.core.R.string.to_beat))
          .append(" ");
    }
    return stringBuilder.toString();
  }

  /**
   * Fills the second text view with congratulations for first place, the raw opponentId when the
   * name is the text "null", or else the full name. The avatar is requested only in that last
   * case, from a profile picture URL built from fbId. opponentFullname must be non-null when
   * isFirstInRanking is false.
   */
  public void fillOpponentInfo(String opponentId, String opponentFullname, String fbId, boolean isFirstInRanking) {
    StringBuilder stringBuilder = new StringBuilder();
    if (isFirstInRanking) {
      stringBuilder.append(getString(koala.core.R.string.congratulations));
    } else if(opponentFullname.equals(NULL_STRING))  {
      stringBuilder.append(opponentId);
    } else {
      stringBuilder.append(opponentFullname);
      String imageURL = "http://graph.facebook.com/" + fbId + "/picture";
      ImageCacheLoader imageCacheLoader = new ImageCacheLoader(getContext().getApplicationContext());
      imageCacheLoader.displayImage(imageURL, imageViewFacebookAvatar, handler);
    }
    TextView textView = (TextView) findViewById(R.id.dialog_text_view2);
    textView.setText(stringBuilder.toString());
  }
}
