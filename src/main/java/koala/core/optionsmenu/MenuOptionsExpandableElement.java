/*
 * Holds one expandable menu entry: its choices, the index the user has checked, and the index it
 * started with. The options activity compares the two indices to decide whether anything changed.
 */
package koala.core.optionsmenu;

import android.graphics.drawable.Drawable;

public class MenuOptionsExpandableElement extends MenuOptionsElement
{

    protected int checkedPosition;
    /**
     * The starting index, set when the menu is built; it differs from checkedPosition only after
     * the user picks another choice.
     */
    protected int checkedPositionMemory;

    protected String[] content;

    public MenuOptionsExpandableElement(String title, Drawable icon,
        String[] content, int checkedPosition, int checkedPositionMemory) {
        super(title, icon);
        this.content = content;
        this.checkedPosition = checkedPosition;
        this.checkedPositionMemory = checkedPositionMemory;
    }

    public String[] getContent() {
        return this.content;
    }

    public void setContent(String[] content) {
        this.content = content;
    }

    public int getCheckedPosition() {
        return this.checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public int getCheckedPositionMemory() {
        return this.checkedPositionMemory;
    }

    public void setCheckedPositionMemory(int checkedPositionMemory) {
        this.checkedPositionMemory = checkedPositionMemory;
    }
}
