/*
 * Extends MyDialog with a horizontal, centred row that is appended through addView, and callers
 * put buttons into it one after another. Both constructors run init after the superclass
 * constructor, so the row exists before any addButton call. Every added view gets the one shared
 * layoutParamsButtons object: weight 0.5, wrap-content size, 8 dp margins on all sides, centred.
 */
package koala.my.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import koala.core.HandyFunctions;
import koala.my.ru.R;
import koala.my.view.ButtonKoala;

public class MyDialogWithButtons extends MyDialog
{
	private LinearLayout linearLayout;
	/**
	 * Shared by every button in the row, so a change to it affects all of them at once.
	 */
	private LinearLayout.LayoutParams layoutParamsButtons;

	private void init()
	{
		float numButtons = 0.5f;


		layoutParamsButtons =
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		                              LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsButtons.weight = numButtons;
		// 8 dp is converted to pixels for this screen density and then cast down to int.
		int marginButtons = (int)HandyFunctions.convertDpToPixel(8.0f, getContext());
		layoutParamsButtons.setMargins(marginButtons,marginButtons,marginButtons,marginButtons);
		layoutParamsButtons.gravity = Gravity.CENTER;
		
		linearLayout = new LinearLayout(getContext());
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParamsBottomLayout =
			new LinearLayout.  LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			                                LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsBottomLayout.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(layoutParamsBottomLayout);
		
		addView(linearLayout);
	}

	public MyDialogWithButtons(int res)
	{
		super(res);
		init();
	}

	public MyDialogWithButtons()
	{
		super();
		init();
	}

	public ButtonKoala addButton(int id, String name)
	{
		ButtonKoala buttonKoala = new ButtonKoala(getContext());
		buttonKoala.setId(id);
		buttonKoala.setBackgroundResource(R.drawable.dialog_button);
		buttonKoala.setTextColor(Color.WHITE);
		buttonKoala.setGravity(Gravity.CENTER);
		buttonKoala.setTextSize(26);
		buttonKoala.setText(name);
		
		buttonKoala.setLayoutParams(layoutParamsButtons);

		linearLayout.addView(buttonKoala);

		return buttonKoala;
	}

	/**
	 * Replaces the view's own layout parameters with the shared ones before adding it, and returns
	 * the same view so calls can be chained.
	 */
	public View addButton(View view)
	{
		view.setLayoutParams(layoutParamsButtons);

		linearLayout.addView(view);

		return view;
	}
}
