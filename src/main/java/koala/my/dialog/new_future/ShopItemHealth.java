/*
 * Empty class with no fields or methods.
 */
package koala.my.dialog.new_future;

public class ShopItemHealth {
	
}
