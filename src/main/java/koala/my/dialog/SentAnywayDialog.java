/*
 * A plain MyDialog that shows the sent_anyway_dialog layout and has no behaviour of its own.
 */
package koala.my.dialog;

import koala.my.ru.R;

public class SentAnywayDialog
extends MyDialog
{
	public SentAnywayDialog()
	{
		super(R.layout.sent_anyway_dialog);
	}
}
