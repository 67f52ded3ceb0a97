/*
 * Information dialog whose only content is the finished-game string set in its constructor.
 */
package koala.my.shop.item.fun;

import koala.core.R;
import koala.my.dialog.MyDialogInformation;

public class FunFinishedDialog extends MyDialogInformation {

    public FunFinishedDialog() {
        this.setInformationText(getString(R.string.you_have_finished_game));
    }

}
