/*
 * Reuses the core language manager screen unchanged, only pointing its layout hook at the core
 * library's own language manager layout.
 */
package koala.my.optionsmenu;

import android.os.Bundle;

public class LanguageManagerActivity extends koala.core.optionsmenu.LanguageManagerActivity
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }  

    protected void setContentView()
    {
        setContentView(koala.core.R.layout.language_manager_activity);
    }
    
}
