package koala.core.optionsmenu;

import android.graphics.drawable.Drawable;

/**
 * A row of the options menu: a title and an icon.
 */
public class MenuOptionsElement
{

    protected String title;
    protected Drawable icon;

    /**
     * The title and icon are kept as given and returned unchanged.
     */
    public MenuOptionsElement(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return this.title;
    }

    public Drawable getIcon() {
        return this.icon;
    }
}
