/*
 * Holds the content of one row in the coins list: left, right and bottom texts, whether to show
 * the coin icon, and whether to bold the texts. A null text leaves the matching view in the row
 * untouched, and the adapter reads every field through the getters.
 */
package koala.my.getcoins;

public class GetCoinsMethod {
	
	private String textLeft;
	private String textRight;
	private String textBottom;
	private boolean showCoinsIcon;
	private boolean makeBold;

	public GetCoinsMethod() {
		textLeft = null;
		textRight = null;
		textBottom = null;
		showCoinsIcon = false;
		makeBold = false;
	}
	
	public GetCoinsMethod(String textLeft, String textRight, boolean showCoinsImage) {
		this(textLeft, textRight, null, showCoinsImage);
	}
	
	/**
	 * makeBold keeps its default of false here; only setBold turns it on.
	 */
	public GetCoinsMethod(String textLeft, String textRight, String textBottom, boolean showCoinsImage) {
		super();
		this.textLeft = textLeft;
		this.textRight = textRight;
		this.textBottom = textBottom;
		this.showCoinsIcon = showCoinsImage;
	}
	
	public void setTextLeft(String textLeft) {
		this.textLeft = textLeft;
	}
	
	public void setTextRight(String textRight) {
		this.textRight = textRight;
	}
	
	public void setTextBottom(String textBottom) {
		this.textBottom = textBottom;
	}
	
	public void setShowCoinsIcon(boolean showCoinsIcon) {
		this.showCoinsIcon = showCoinsIcon;
	}

	public String getTextLeft() {
		return textLeft;
	}

	public String getTextRight() {
		return textRight;
	}
	
	public String getTextBottom() {
		return textBottom;
	}

	public boolean isShowCoinsIcon() {
		return showCoinsIcon;
	}
	
	public boolean isBold() {
		return makeBold;
	}
	
	public void setBold(boolean makeBold) {
		this.makeBold = makeBold;
	}
}
