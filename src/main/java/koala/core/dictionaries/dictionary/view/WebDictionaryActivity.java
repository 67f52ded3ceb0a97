/*
 * Shows a dictionary from the web catalogue and decides how the download button behaves for it.
 * onCreate starts the inherited loading task, and when its result reaches fillLayoutAfterAsync the
 * button gets a price, download, update or already-installed label and the matching click action.
 * A locally installed copy is found by web id, and its local id is kept in localId so that onClick
 * and the edit buttons act on that copy. Paid dictionaries compare the stored balance with the
 * cost and go either to a confirmation screen or to BuyPackageActivity. Those screens report back
 * through onActivityResult, which leads to installPayableDictionary: it books the charge and then
 * downloads.
 */
package koala.core.dictionaries.dictionary.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import koala.core.R;
import koala.core.communication.AfterAsync;
import koala.core.communication.dictionary.AsyncDictionaryDownloader;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.Word;
import koala.core.data.dictionary.Dictionary;
import koala.core.database.BillingBalanceHistoryAdapter;
import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.dialog.ConfirmDictionaryBuy;
import koala.core.dialog.HaveCashConfirmDictionaryBuy;
import koala.core.dictionaries.UpdateDictionaryAsync;

/**
 * Informations about web dictionary.
 *
 */
public class WebDictionaryActivity extends DictionaryActivity {

    /**
     * Suffix added after the price text on the download button.
     */
    private static final String DOLLAR = " $";

    /**
     * Values of the "source" extra; onCreate also uses the value as the index of the flipper child
     * to show.
     */
    public static final int SOURCE_USERDICT = 0;
    public static final int SOURCE_EDUKOALADICT = 1;
    public static final int SOURCE_MYDICT = 2;
    /**
     * Request codes that let onActivityResult tell the buy and confirm screens apart.
     */
    private static final int BUY_PACKAGE_REQUEST = 3;
    private static final int INSTALL_PAYABLE_REQUEST = 4;
    /**
     * Extra key under which the dictionary cost is passed to the buy and confirm screens.
     */
    private static final String COST = "cost";
    /**
     * onDestroy cancels this downloader, but it is never assigned in this class; the task actually
     * started in onCreate, which the cancel button cancels, is asyncDictionaryDownloader.
     */
    private AsyncDictionaryDownloader asyncWebDictionaryDownloader;
    /**
     * Assigned only in setPayableDownload; installPayableDictionary reads it, so the paid flow
     * must be set up before any payable install.
     */
    private BillingBalanceHistoryAdapter billingBalanceHistoryAdapter;

    protected int dictSource;
    private static final int INSTALL_BOUGHT_REQUEST = 5;
    private Button buttonEditDictionary;

    private Button buttonAddWord;


    /**
     * Passed to UpdateDictionaryAsync; once the update finishes it relabels the button and rebinds
     * it to open the practice screen class.
     */
    private AfterAsync letsPlayOnClickAfterAsync = new AfterAsync(){

        @Override
        public void doThisOnPostExecute() {
            buttonDownload.setText(getString(R.string.lets_play));
            buttonDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(WebDictionaryActivity.this, CoreKoalaApplication.precticeScreenClass);
                    startActivity(intent);
                }
            });
        }
    };
    /**
     * True only when the "source" extra equals SOURCE_MYDICT; setDictionaryOwner then shows the
     * "your deck" text.
     */
    private boolean myDeck = false;
    /**
     * -1 while no local copy is known; it is updated from the database when an installed copy is
     * found and copied into the dictionary in onClick.
     */
    private long localId =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localId = dictionary.getLocalId();

        // Loading starts before the source extra is read; its result arrives later in
        // fillLayoutAfterAsync.
        asyncDictionaryDownloader.execute();

        // -1 when the extra is absent, and that value goes straight to setDisplayedChild.
        dictSource = getIntent().getIntExtra("source", -1);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // Here the cancel button only cancels the loading task, interrupting it if it is
                // running.
                asyncDictionaryDownloader.cancel(true);
            }
        });

        dictSourceFlipper.setDisplayedChild(dictSource);

            if (getIntent().getExtras().containsKey("source")) {
                int source = getIntent().getExtras().getInt("source",
                        SOURCE_USERDICT);
                if(source == SOURCE_MYDICT) {
                    myDeck = true;
                }
            }

            // The edit buttons get listeners here, but only addDeckEditButtons makes them visible.
            buttonEditDictionary = (Button) findViewById(R.id.buttonEdit);

            buttonAddWord = (Button) findViewById(R.id.buttonAddWord);
            buttonEditDictionary.setOnClickListener(this);
            buttonAddWord.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTaskIfRunning(asyncWebDictionaryDownloader);
    }

    @Override
    public void setDictionaryOwner(){
        super.setDictionaryOwner();
        if(myDeck){
            textViewUserId.setText(getString(R.string.your_deck));
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Counts come from the web dictionary object, not from the local database.
        String wordsCount = String.valueOf(dictionary.getWordCount());
        textViewWordsInDictionary.setText(wordsCount);
        textViewWordsInDictionaryNextPictures.setText(wordsCount);
        textViewWordsInDictionaryNextSentences.setText(wordsCount);
        textViewDictionaryDownloadCount.setText(String.valueOf(dictionary.getDownloadCount()));
    }

    @Override
    protected void fillLayoutAfterAsync(final Dictionary dictFromAsync, ArrayList<Word> words) {

        Log.d("WebDictionaryActivity","payable -> "+Boolean.toString(dictFromAsync.isPayable()));

        DictionaryDatabaseAdapter dictAdapter = new DictionaryDatabaseAdapter(
                this);
        dictAdapter.open();

        // The "downloaded" extra takes priority and only sets the label; e.g. a payable dictionary
        // shows getCostAsFloat() followed by " $".
        if (getIntent().getBooleanExtra("downloaded", false)){
            if (dictFromAsync.isPayable()) {
                pendingTextForButtonDownload = dictFromAsync.getCostAsFloat() + DOLLAR;
            }else {
                pendingTextForButtonDownload = getString(R.string.download);
            }

        }
        else if (dictAdapter.isDictInstalled(dictionary.getWebId())) {
            // For an installed copy, the local id and last update are loaded from the database so
            // that isUpdateAvailable compares the web data with the installed version.
            localId = dictAdapter.getLocalIdFromWebId(dictionary.getWebId());
            addDeckEditButtons();
            dictionary.setLocalId(dictAdapter.getDictId(dictionary
                    .getWebId()));
            // The final local captures the current dictionary reference, so the update listener
            // uses this object even if the field is reassigned later.
            final Dictionary thisObjectShouldBePrivateBecauseOnEndOfThisCodeSomeoneChangeMeThisReferenceThatSukcs = dictionary;
            dictionary.setLastUpdate(dictAdapter.getLastUpdateDictionary(dictionary.getWebId()));

            if (dictFromAsync.isUpdateAvailable(dictionary)) {
                pendingTextForButtonDownload = getString(R.string.update);
                buttonDownload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        UpdateDictionaryAsync updateDictionaryAsync = new UpdateDictionaryAsync(WebDictionaryActivity.this, letsPlayOnClickAfterAsync, thisObjectShouldBePrivateBecauseOnEndOfThisCodeSomeoneChangeMeThisReferenceThatSukcs);
                        updateDictionaryAsync.execute(buttonDownload);
                    }
                });

            } else {
                pendingTextForButtonDownload = getString(R.string.alrady_installed);
            }

        }
        else if (dictFromAsync.isPayable() && !dictFromAsync.getBuy()){
            setPayableDownload(dictFromAsync);
        }else{
            setFreeDownload();
        }

        dictAdapter.close();
        // super runs last, after every branch has set pendingTextForButtonDownload.
        super.fillLayoutAfterAsync(dictFromAsync, words);
    }

    private void addDeckEditButtons() {
        buttonEditDictionary.setVisibility(View.VISIBLE);
        buttonAddWord.setVisibility(View.VISIBLE);
        buttonEditDictionary.refreshDrawableState();
        buttonAddWord.refreshDrawableState();
    }

    @Override
    public void onClick(View v){
        // A dictionary without a local id takes the one found earlier, so super.onClick and the
        // edit path act on the installed copy.
        if (dictionary.getLocalId() == -1){
            dictionary.setLocalId(localId);
        }
        super.onClick(v);
        if (v.equals(buttonEditDictionary)){
            addWordClicked = false;
            startDictionaryEdit();
        }

        if (v.equals(buttonAddWord)){
            addWordClicked = true;
            startDictionaryEdit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Buying succeeds, then a confirmation opens; a confirmed paid or bought request then
        // installs, so installation needs every step in the chain to return RESULT_OK.
        if (requestCode == BUY_PACKAGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                confirmInstallingPayableDictionary();
            }
        } else if (requestCode == INSTALL_PAYABLE_REQUEST || requestCode == INSTALL_BOUGHT_REQUEST) {
            if (resultCode == RESULT_OK) {
                installPayableDictionary();
            }
        }
        // logged in to edit: editing goes on
        else if (requestCode == REQUEST_CODE_LOGIN_FOR_EDIT && resultCode == 11) {
            editDictionary();
        }
        // dictionary copy finished
        else if (requestCode == 92957482 && resultCode == RESULT_OK){
            // The copy's local id replaces the current one before the editor opens on it;
            // super.onActivityResult is not called from this method.
            dictionary.setLocalId(data.getLongExtra("copied_dict_local_id", -1));
            dictionary.setWebId(-5);
            startDictionaryEditor(dictionary.getLocalId());
        }
    }

    @Override
    public void onBackPressed() {
        // Payable dictionaries leave with RESULT_OK on back; all others keep the default back
        // behaviour.
        if (dictionary.isPayable()) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void setFreeDownload() {
        buttonDownload
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        installDictionary();
                    }
                });
        pendingTextForButtonDownload = getString(R.string.download);
    }

    private void setPayableDownload(final Dictionary dictFromAsync) {
        billingBalanceHistoryAdapter = new BillingBalanceHistoryAdapter(
                this);

        Log.d(getClass().getName(), "balance: "
                + billingBalanceHistoryAdapter.getBalance());

        buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // The balance is read at click time, so a charge or purchase made after setup
                // counts; getCost uses the same unit as the balance.
                if (billingBalanceHistoryAdapter.getBalance() >= dictionary
                        .getCost())
                    confirmInstallingBoughtDictionary();
                else {
                    Intent intent = new Intent(WebDictionaryActivity.this,
                            BuyPackageActivity.class);
                    intent.putExtra(COST, dictionary.getCost());
                    startActivityForResult(intent, BUY_PACKAGE_REQUEST);
                }
            }
        });

        // Cost is shown divided by 100 with two decimals, e.g. 199 becomes "1.99 $"; the
        // formatting follows the default locale.
        pendingTextForButtonDownload = String.format("%.2f",
                (float) dictFromAsync.getCost() / 100) + DOLLAR;
    }

    private void installDictionary() {
        // When the download finishes, the edit buttons appear and the new local id is stored, so
        // later edits target the installed copy.
        dictionary.downloadDictionary(WebDictionaryActivity.this, buttonDownload,
                new Dictionary.OnDownloadListener() {
                    @Override
                    public void onDownload(long localId) {
                        addDeckEditButtons();
                        dictionary.setLocalId(localId);
                    }
                });
    }

    private void confirmInstallingPayableDictionary() {
        Intent intent = new Intent(this, ConfirmDictionaryBuy.class);
        startActivityForResult(intent, INSTALL_PAYABLE_REQUEST);
    }

    private void confirmInstallingBoughtDictionary() {
        Intent intent = new Intent(this, HaveCashConfirmDictionaryBuy.class);

        Log.d(getClass().getName(), "COST --> " + dictionary.getCost());
        intent.putExtra(COST, dictionary.getCost());
        startActivityForResult(intent, INSTALL_BOUGHT_REQUEST);
    }

    private void installPayableDictionary() {
        // The cost is recorded as a negative billing entry before the download starts, e.g. a cost
        // of 199 adds -199.
        billingBalanceHistoryAdapter.addBilling(-dictionary.getCost());
        installDictionary();
    }
}
