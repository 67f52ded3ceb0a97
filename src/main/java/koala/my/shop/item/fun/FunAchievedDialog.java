/*
 * Builds a dialog, entirely in its constructor, that reports the experience a fun item gave. It
 * shows the base experience, any bonus from the bonus manager, the happiness multiplier, the
 * total, and how much experience remains until the next level. Level data comes from a level
 * database that is opened and closed around two reads. The koala singleton supplies the level,
 * experience, ratios and bonuses.
 */
package koala.my.shop.item.fun;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import koala.my.Koala;
import koala.my.database.LevelDatabaseAdapter;
import koala.my.dialog.MyDialog;
import koala.my.ru.R;
import koala.my.shop.item.ShopItemModel;
import koala.my.sound.MySoundManager;

public class FunAchievedDialog extends MyDialog {

    public final int EXP_DEFAULT_VALUE = 0;

    public FunAchievedDialog(ShopItemModel shopItem) {
        super(R.layout.simple_dialog_with_image);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("+").append(shopItem.getExperience()).append(" ").append(getContext().getResources().getString(koala.core.R.string.exp_string));

        // The database must be open for both reads and is closed right after them, so the code
        // below works only with the two ints.
        LevelDatabaseAdapter db = new LevelDatabaseAdapter(getContext());
        db.open();
        Koala currentKoala = Koala.getInstance(getContext());
        int levelWidth = db.getLevelExpWidth(currentKoala.getLevel());
        int exp = db.getLevelProgress(currentKoala.getLevel(), currentKoala.getExperience());
        db.close();

        StringBuilder expTilNextLevelSB = new StringBuilder(15);
        // The remaining experience is the level's width minus the progress within it. For example,
        // a width of 200 and progress of 150 shows 50, followed by the next level number, which is
        // 4 for a level-3 koala.
        expTilNextLevelSB.append((levelWidth - exp)).append(" ").append(getContext().getString(koala.core.R.string.exp_to_level)).append(currentKoala.getLevel() + 1);
        TextView expTilNextLevel = (TextView) findViewById(R.id.dialog_text_view2);
        expTilNextLevel.setText(expTilNextLevelSB.toString());
        expTilNextLevel.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_text_view)).setText(stringBuilder.toString());

        int currentBonus = Koala.getInstance(getContext()).getBonusManager().getBonusForThisFunItem(shopItem.getServerId());
        // The bonus row and bonus item image appear only for a positive bonus on an item with a
        // positive server id, while the bonus value is added to the sum below in every case.
        if (currentBonus > 0 && shopItem.getServerId() > 0) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("+").append(currentBonus).append(" ").append(getContext().getResources().getString(koala.core.R.string.exp_string));


            ((LinearLayout) findViewById(R.id.bonus_layout)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.dialog_text_extra)).setText(stringBuilder.toString());

            ((ImageView) findViewById(R.id.dialog_image_view)).setImageBitmap(Koala.getInstance(this.getContext().getApplicationContext()).
                    getBonusManager().getHighestBoughtBonusItem(shopItem.getServerId()).getBitmapDrawable());
        }

        // EXPERIENCE

        int happiness = currentKoala.getRatios().getHappienessRatio() / 1000;
        int sum = shopItem.getExperience() + currentBonus;
        StringBuilder profonity = new StringBuilder();
        profonity.append("= ").append(sum).append(" ").append(getString(koala.core.R.string.exp_string)).append(" x ").
                append(String.format("%.2f", (1+((float)happiness /100))));

        TextView ratio = (TextView)findViewById(R.id.ratio_text);
        ratio.setText(profonity.toString());

        ImageView ratioIV = (ImageView)findViewById(R.id.ratio_image_view);
        ratioIV.setImageResource(currentKoala.getRatios().getRatioImageId(currentKoala.
                getRatios().getHappienessRatio()));

        // Integer arithmetic truncates here. Experience 40, bonus 10 and a happiness ratio of
        // 25000 give happiness 25 and the text "= 50 exp x 1.25", then 50 + 1250/100 = 62.
        sum += (sum * happiness)/100;

        StringBuilder sumSB = new StringBuilder();
        sumSB.append(" = +").append(sum).append(" ").append(getString(koala.core.R.string.exp_string));

        TextView summary = (TextView)findViewById(R.id.ratio_summary);
        summary.setText(sumSB.toString());
    }

    @Override
    public void playPopupSound() {
        MySoundManager.getInstance(getContext().getApplicationContext()).playSound(102);
    }
}
