/*
 * Information dialog whose text is the will_activate_item string, a space and the item name; its
 * popup sound is sound 102 from the shared sound manager.
 */
package koala.my.shop.item;

import koala.core.R;
import koala.my.dialog.MyDialogInformation;
import koala.my.sound.MySoundManager;

public class ItemBoughtDialog extends MyDialogInformation {

	String itemName;
	
    public ItemBoughtDialog(String itemName) {
        this.itemName = itemName;
        
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.will_activate_item))
		.append(" ").append(itemName);
        
        setInformationText(sb.toString());
    }
    
	@Override
	public void playPopupSound() {
		MySoundManager.getInstance(getContext().getApplicationContext()).playSound(102);
	}
}
