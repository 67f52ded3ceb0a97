/*
 * Builds a one-screen options menu from an array of menu codes passed in the launching Intent, and
 * reports what the user changed back to the caller. In onCreate each code becomes one list entry.
 * An entry is either expandable, with a set of choices and a checked index read from shared
 * preferences or the dictionary database, or plain, opening another screen or flipping a
 * preference when its group is tapped. The list shows one expanded group at a time. itemChecked
 * compares each expandable entry's checked index with the index it started with, and applyChange
 * stores the new choice, sets a result code and usually finishes the activity.
 */
package koala.core.optionsmenu;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import koala.core.GeneralActivity;
import koala.core.R;
import koala.core.config.CoreKoalaApplication;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.algorithm.AlgorithmActivity;
import koala.core.dictionaries.dictionary.view.DictionaryChangerDialog;
import koala.core.dictionaries.languages.XMLparser;

public class MenuOptionsActivity extends GeneralActivity
{
    /** Represents the keys for various extras to be submitted to and from this Activity. */

	public static final String MENU_ITEMS = "menuItems";

    /**
     * Forwarded to the report-word screen as its "word" extra.
     */
    public static final String CURRENT_WORD = "currentWord";

    /**
     * Forwarded to the report-word screen as its "translation" extra.
     */
    public static final String CURRENT_TRANSLATION = "currentTranslation";

	public static final String CURRENT_FLASH_CARDS_MODE = "currentFlashCardsMode";

	public static final String FLASH_CARDS_MODE_CHANGED = "flashCardsModeChanged";

    /**
     * Carries the newly checked direction index, 0 or 1, alongside
     * RESULT_TRANSLATION_DIRECTION_CHANGED.
     */
    public static final String EXTRA_NEW_TRANSLATION_DIRECTION = "newTranslationDirection";

    public static final String OPTIONS_CHANGED = "optionsChanged";

    public static final String REPORT_WORD = "reportWord";

    public static final String WORD_LIST_MODE = "wordListMode";

    /** Represents Menu items names. */

	public static final int MENU_DICT        = 0x0001;
    public static final int MENU_DIR         = 0x0002;
    public static final int MENU_WORD_SEQUENCE  = 0x0004;
    public static final int MENU_ALGORITHM   = 0x0008;
    public static final int MENU_REPORT_WORD = 0x0020;
    public static final int MENU_LANGUAGE_SETTINGS = 0x0010;
    public static final int MENU_WORD_LIST_MODE    = 0x0040;
    public static final int MENU_AVAILABLE_WORD    = 0x0080;

    /**
     * Used for both the language-settings and algorithm screens, so either one returning RESULT_OK
     * shows the same "changes saved" toast.
     */
    public static final int REQUEST_CODE_OPTIONS = 12;
    public static final int REQUEST_CODE_REPORT_WORD = 13;

    /**
     * These result codes are set by applyChange and replace the RESULT_OK that itemChecked sets
     * just before, because the last setResult call wins.
     */
    public static final int RESULT_DICTIONARY_CHANGED = 194875;
    public static final int RESULT_TRANSLATION_DIRECTION_CHANGED = 182781;
    public static final int RESULT_WORD_LIST_MODE_CHANGED = 43843289;
    public static final int RESULT_WORD_SEQUENCE_CHANGED = 982391;

    /**
     * Index i here is paired with menuItems[i] in itemChecked, which holds only while every code
     * in menuItems adds exactly one element.
     */
    protected ArrayList<MenuOptionsElement> elements;

    public MenuExpandableListAdapter menuAdapter;
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedGroupPosition = -1;
    /**
     * Set by the algorithm, language and report entries while the menu is built, and read once in
     * onCreate to decide whether to install the group click listener.
     */
    private boolean isActivitySettingOn = false;

    private Context context;
    private int[] menuItems;

    private ExpandableListView expandableListView;
    /**
     * Maps list position to dictionary row id; it stays null when no MENU_DICT entry was added,
     * which applyChange checks.
     */
    private HashMap<Integer,Long> dictionaryMapping;

    protected void setContentView()
    {
        setContentView(R.layout.options_menu);
    }

	public void setMenuAdapter()
	{
		menuAdapter = new MenuExpandableListAdapter(
	    		context, this.elements, this, R.layout.options_menu_group_row);
	}

    private Intent intent;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        intent = getIntent();

        // The extra must be present, because the loop below reads its length;
        // createMenuOptionsIntent always supplies it.
        this.menuItems = intent.getIntArrayExtra(MENU_ITEMS);

        this.elements = new ArrayList<MenuOptionsElement>();
        // Elements must exist before setMenuAdapter, because the adapter is built over this list.
        for(int i=0; i < menuItems.length; i++) {
            addMenuItem(menuItems[i], i);
        }

        this.expandableListView = (ExpandableListView) findViewById(R.id.list);

        setMenuAdapter();
        expandableListView.setAdapter(menuAdapter);

        // Collapses the previously expanded group whenever a different one opens, so at most one
        // stays open.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedGroupPosition != -1 && groupPosition != lastExpandedGroupPosition) {
                    expandableListView.collapseGroup(lastExpandedGroupPosition);
                }
                lastExpandedGroupPosition = groupPosition;
            }
        });

        // Must come after the loop, since the add methods set the flag. The show/hide entry alone
        // does not set it, so its clicks are handled only when another plain entry is present.
        if(isActivitySettingOn) {
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {

                    // Entries are told apart by their displayed title, so these comparisons rely
                    // on the same string resources used when the elements were built.
                    String title = elements.get(groupPosition).getTitle();

                    //Starting additional activity settings like Language settings, Report word,
                    //Change algorithm settings and Show unavailable words

                   if(title.equals(getResources().getString(R.string.language_settings))) {
                       Intent intent = new Intent(getApplicationContext(),
                               CoreKoalaApplication.languageManager);
                       intent.putExtra("started_source", -1);
                       startActivityForResult(intent, REQUEST_CODE_OPTIONS);
                    }
                   else if(title.equals(getResources().getString(R.string.report_word))) {
                        Intent intent = new Intent(context, CoreKoalaApplication.reportWordClass);
                        intent.putExtra("word", MenuOptionsActivity.this.intent.getStringExtra(CURRENT_WORD));
                        intent.putExtra("translation", MenuOptionsActivity.this.intent.getStringExtra(CURRENT_TRANSLATION));
                        startActivityForResult(intent, REQUEST_CODE_REPORT_WORD);
                    }
                   else if(title.equals(getResources().getString(R.string.change_alg))) {
                        Intent intent = new Intent(context, AlgorithmActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_OPTIONS);
                    }
                   else if(title.equals(getResources().getString(R.string.hide_words))) {
                        // Writes the preference immediately; the entry's title is chosen only in
                        // addAvailableWord, so it changes when the menu is built again.
                        customSharedPreference.edit().
                            putBoolean("showUnavailableWord", true).commit();
                        getResources().getString(R.string.show_words);
                    }
                   else if(title.equals(getResources().getString(R.string.show_words))) {
                        customSharedPreference.edit().
                            putBoolean("showUnavailableWord", false).commit();
                        getResources().getString(R.string.hide_words);
                    }
                   // Returning false lets the list go on with its default expand/collapse
                   // handling.
                   return false;
                 }
            });
        }
    }

    /**
     * Codes matching no case add nothing, which shifts the later elements against menuItems.
     */
    public void addMenuItem(int menuItem, int itemPosition)
    {
        switch(menuItem) {
            case MENU_DICT: addDictChanger(itemPosition);
                            break;
            case MENU_DIR: addDirChanger(itemPosition);
                            break;
            case MENU_WORD_SEQUENCE: addWordSeqChanger(itemPosition);
                            break;
            case MENU_ALGORITHM: addAlgorithmChanger(itemPosition);
                            break;
            case MENU_LANGUAGE_SETTINGS: addLaungageSettings(itemPosition);
                            break;
            case MENU_REPORT_WORD: addReportWord(itemPosition);
                            break;
            case MENU_WORD_LIST_MODE: addWordListMode(itemPosition);
                            break;
            case MENU_AVAILABLE_WORD: addAvailableWord(itemPosition);
                            break;
        }
    }

    private void addDictChanger(int itemPosition)
    {
        String title = getResources().getString(R.string.change_dict);
        Drawable icon = getResources().getDrawable(R.drawable.dictionaries);

        // Stays 0, the first row, when the active dictionary id is not found.
        int checkedPosition = 0;

        // Finding dictionaries
        this.dictionaryMapping = new HashMap<Integer, Long>();
        // Falls back to dictionary id 1 when none is stored.
        long activeDict = customSharedPreference.getLong("activedict", 1);

        DictionaryDatabaseAdapter dictionaryAdapter = new DictionaryDatabaseAdapter(context);
        dictionaryAdapter.open();

        Cursor cursor_allDictionaries = dictionaryAdapter.fetchAll();
        String[] content   = new String[cursor_allDictionaries.getCount()];
        int dictNameColumn = cursor_allDictionaries.getColumnIndex("name");
        int dictIdColumn   = cursor_allDictionaries.getColumnIndex("_id");

        int iterator = 0;
        // iterator advances together with the cursor, so content[k] and mapping key k describe the
        // same row.
        for(cursor_allDictionaries.moveToFirst(); !cursor_allDictionaries.isAfterLast();
            cursor_allDictionaries.moveToNext(), iterator++) {

            content[iterator]  = cursor_allDictionaries.getString(dictNameColumn);
            long dictId = cursor_allDictionaries.getLong(dictIdColumn);

            // Example: rows with ids 3, 7, 9 and activedict 7 give mapping {0:3, 1:7, 2:9} and
            // checkedPosition 1.
            dictionaryMapping.put(iterator, dictId);

            // Finding current dictionary position in dictionaryMapping
            if(activeDict == dictId) {
                checkedPosition = iterator;
            }
        }

        // Both are closed before the element is built; only the names and ids copied out of the
        // cursor are used afterwards.
        cursor_allDictionaries.close();
        dictionaryAdapter.close();

        // The starting index kept beside the live one; itemChecked treats any difference as a user
        // change.
        int checkedPositionMemory = checkedPosition;
        MenuOptionsExpandableElement element = new MenuOptionsExpandableElement(title, icon,
                content, checkedPosition, checkedPositionMemory);

        elements.add(element);
    }

    private void addDirChanger(int itemPosition)
    {
        String title = getResources().getString(R.string.change_dir);
        Drawable icon = getResources().getDrawable(R.drawable.ab);

        // Index 0 is native-to-learning and index 1 the reverse, matching the value stored under
        // TranslateDirection.
        String[] content = new String[2];

        int LangLeftId = customSharedPreference.getInt("nativeLangId", -1);
        int LangRightId = customSharedPreference.getInt("learningLangId", -1);
        XMLparser parser = new XMLparser(context);
        String LangLeftIso = parser.getIsoFromId(LangLeftId);
        String LangRightIso = parser.getIsoFromId(LangRightId);
        content[0] = LangLeftIso.toUpperCase() + " " + context.getString(R.string.to) + " "
                + LangRightIso.toUpperCase();
        content[1] = LangRightIso.toUpperCase() + " " + context.getString(R.string.to) + " "
                + LangLeftIso.toUpperCase();

        // The direction is stored as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException.
        int checkedPosition = Integer.parseInt(customSharedPreference.getString("TranslateDirection", "0"));
        int checkedPositionMemory = checkedPosition;
        MenuOptionsExpandableElement element = new MenuOptionsExpandableElement(title, icon,
                content, checkedPosition, checkedPositionMemory);

        elements.add(element);
    }

    private void addWordSeqChanger(int itemPosition)
    {
        String title = getResources().getString(R.string.change_words_sequence);
        Drawable icon = getResources().getDrawable(R.drawable.seq123);

        String[] content = getResources().getStringArray(R.array.FlashCardsWordSequence);

        // Index into the FlashCardsWordSequence array, defaulting to its first choice.
        int checkedPosition = customSharedPreference.getInt("flash_cards_mode", 0);

        int checkedPositionMemory = checkedPosition;
        MenuOptionsExpandableElement element = new MenuOptionsExpandableElement(title, icon,
                content, checkedPosition, checkedPositionMemory);

        elements.add(element);
    }

    private void addAlgorithmChanger(int itemPosition)
    {
        String title = getResources().getString(R.string.change_alg);
        Drawable icon = getResources().getDrawable(R.drawable.y2);

        MenuOptionsElement element = new MenuOptionsElement(title, icon);
        elements.add(element);
        // Plain entries carry no choices, so they need the group click listener installed in
        // onCreate.
        isActivitySettingOn = true;
    }

    private void addLaungageSettings(int itemPosition)
    {
        String title = getResources().getString(R.string.language_settings);
        Drawable icon = getResources().getDrawable(R.drawable.language_settings);

        MenuOptionsElement element = new MenuOptionsElement(title, icon);
        elements.add(element);
        isActivitySettingOn = true;
    }

    private void addReportWord(int itemPosition)
    {
        String title = getResources().getString(R.string.report_word);
        Drawable icon = getResources().getDrawable(R.drawable.stop);

        MenuOptionsElement element = new MenuOptionsElement(title, icon);
        elements.add(element);
        isActivitySettingOn = true;
    }

    private void addWordListMode(int itemPosition)
    {
        String title = getResources().getString(R.string.change_mode);
        Drawable icon = getResources().getDrawable(R.drawable.ab);

        String[] content = getResources().getStringArray(R.array.WordListModeOptions);

        int checkedPosition = customSharedPreference.getInt("word_list_mode", 0);

        int checkedPositionMemory = checkedPosition;
        MenuOptionsExpandableElement element = new MenuOptionsExpandableElement(title, icon,
                content, checkedPosition, checkedPositionMemory);

        elements.add(element);
    }

    /**
     * Adds available word menu item, e.g. show or hide unavailable word.
     */
    private void addAvailableWord(int itemPosition)
    {
        Drawable icon = getResources().getDrawable(R.drawable.stop);
        String title;
        // With no stored value the preference counts as true, which selects the show_words title.
        if(customSharedPreference.getBoolean("showUnavailableWord", true))
            title = getResources().getString(R.string.show_words);
        else
            title = getResources().getString(R.string.hide_words);

        MenuOptionsElement element = new MenuOptionsElement(title, icon);
        elements.add(element);
    }

    /**
     * Saves the choice for one menu code. All branches except MENU_DICT end the activity with a
     * specific result code.
     */
    private void applyChange(int menuItem, int currentCheck) {

        switch(menuItem) {
            // The mapped dictionary id is passed on to DictionaryChangerDialog.changeDict together
            // with RESULT_DICTIONARY_CHANGED; this branch does not finish the activity itself.
            case MENU_DICT: if(dictionaryMapping != null)
                                DictionaryChangerDialog.changeDict(this,
                                    this.dictionaryMapping.get(currentCheck), RESULT_DICTIONARY_CHANGED);
                            break;
            case MENU_DIR: customSharedPreference.edit().putString("TranslateDirection",
                                    Integer.toString(currentCheck)).commit();
                           // The saved flash-card position is reset to 0 because the order of
                           // cards changes with the new direction.
                           customSharedPreference.edit().putInt("flashCardsLastPosition", 0).commit();
                           setResult(RESULT_TRANSLATION_DIRECTION_CHANGED,
                                        new Intent().putExtra(EXTRA_NEW_TRANSLATION_DIRECTION,
                                          currentCheck));
                           this.finish();
                            break;
            case MENU_WORD_SEQUENCE: customSharedPreference.edit().
                                putInt("flash_cards_mode", currentCheck).commit();
                                // The position is reset for the same reason as in MENU_DIR: a new
                                // sequence changes which card is at each index.
                                customSharedPreference.edit().putInt("flashCardsLastPosition", 0)
                                        .commit();
                                setResult(RESULT_WORD_SEQUENCE_CHANGED);
                                this.finish();
                            break;
            case MENU_WORD_LIST_MODE: customSharedPreference.edit().
                                putInt("word_list_mode", currentCheck).commit();
                                setResult(RESULT_WORD_LIST_MODE_CHANGED);
                                this.finish();
                                break;
            case MENU_AVAILABLE_WORD: this.setResult(RESULT_OK);
                                this.finish();
                            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        // The menu key closes this screen, and returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Checks every expandable entry whose checked index differs from its starting index. RESULT_OK
     * is set first and is replaced by any result code applyChange sets.
     */
    public void itemChecked()
    {
        for(int i = 0; i < elements.size(); i++) {

            if(elements.get(i) instanceof MenuOptionsExpandableElement) {
                MenuOptionsExpandableElement element = (MenuOptionsExpandableElement) elements.get(i);

                if(element.getCheckedPositionMemory() != element.getCheckedPosition()){

                    setResult(RESULT_OK);
                    applyChange(this.menuItems[i], element.getCheckedPosition());
                }
            }
        }
    }

    /** Call-back method for startActivityForResult(Intent, int). */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Results other than RESULT_OK leave the menu open and show no toast.
        if (resultCode == RESULT_OK)
        {
            String toastString = "";

            // A request code other than these two leaves the toast text empty.
            if (requestCode == REQUEST_CODE_OPTIONS) {
                toastString = getResources().getString(R.string.changes_saved);
            }
            else if (requestCode == REQUEST_CODE_REPORT_WORD) {
                toastString = getResources().getString(R.string.suggestion_adopted);
            }

            Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();

            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates an intent for starting this menu options activity.
     *
     * @return the intent which starts this
     */
    public static Intent createMenuOptionsIntent(Context context,
            int[] menuItems, String currentWord, String currentTranslation)
    {
        // The target activity class comes from application configuration and is not fixed to this
        // class.
        final Intent intent = new Intent(context, CoreKoalaApplication.optionsMenu);

        // A null array becomes {0}, which matches no menu code, so the menu opens with no entries.
        intent.putExtra(MenuOptionsActivity.MENU_ITEMS,
                        menuItems == null ? new int[]{0} : menuItems);
        intent.putExtra(MenuOptionsActivity.CURRENT_WORD, currentWord);
        intent.putExtra(MenuOptionsActivity.CURRENT_TRANSLATION, currentTranslation);

        return intent;
    }
}
