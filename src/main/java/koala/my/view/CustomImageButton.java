/*
 * Wraps an existing RelativeLayout button view, makes it visible and finds its text and image
 * children. Callers can then switch between an enabled and an inactive look and put the icon on
 * the left or right of the label. setIconPosition rewrites the children's relative-layout rules so
 * the image sits against one parent edge and the text sits beside it.
 */
package koala.my.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import koala.my.ru.R;

public class CustomImageButton
{
	private RelativeLayout rootLayout;
	private TextView buttonText;
	private ImageView buttonImage;
	private IconPosition iconPosition;
	
	public enum IconPosition
	{
		LEFT, RIGHT
	}
	
	public CustomImageButton(final View button)
	{
		rootLayout = (RelativeLayout) button;
		rootLayout.setVisibility(View.VISIBLE);
			
		// The wrapped view must contain children with these ids. setRootLayout does not look them
		// up again, so these two fields keep pointing at the first view's children.
		buttonText = (TextView) rootLayout.findViewById(R.id.upgradeButtonText); 
		buttonImage = (ImageView) rootLayout.findViewById(R.id.upgradeButtonImage);
	}
	
	public View getRootLayout()
	{
		return rootLayout;
	}

	@SuppressWarnings("deprecation")
	public void setEnabled(boolean enabled)
	{
		if (enabled)
			rootLayout.setBackgroundResource(R.drawable.btn_gamification);
		else
			rootLayout.setBackgroundResource(R.drawable.btn_gamification_inactive);
	}

	public void setRootLayout(RelativeLayout rootLayout)
	{
		this.rootLayout = rootLayout;
	}

	public TextView getButtonText()
	{
		return buttonText;
	}

	public void setButtonText(TextView buttonText)
	{
		this.buttonText = buttonText;
	}

	public ImageView getButtonImage()
	{
		return buttonImage;
	}

	public void setButtonImage(ImageView buttonImage)
	{
		this.buttonImage = buttonImage;
	}

	public IconPosition getIconPosition()
	{
		return iconPosition;
	}

	public void setIconPosition(IconPosition iconPosition)
	{
		this.iconPosition = iconPosition;
		
		RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) buttonText.getLayoutParams();
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) buttonImage.getLayoutParams();
        
        // Passing 0 to addRule removes that rule. Each case therefore clears the opposite edge and
        // side rules that an earlier call may have set.
        switch (iconPosition)
		{
		case RIGHT:
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			
			textParams.addRule(RelativeLayout.RIGHT_OF, 0);
			textParams.addRule(RelativeLayout.LEFT_OF, buttonImage.getId());
			break;
		case LEFT:
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			
			textParams.addRule(RelativeLayout.LEFT_OF, 0);
			textParams.addRule(RelativeLayout.RIGHT_OF, buttonImage.getId());
			break;
		}
	}
}
