/*
 * Callbacks for the four navigation buttons, each given the position before and after the move.
 */
package koala.my.view;

public interface OnNavigationBarActionListener
{
	void onToStartClicked(int previous, int current);
	void onPreviousClicked(int previous, int current);
	void onNextClicked(int previous, int current);
	void onToEndClicked(int previous, int current);
}
