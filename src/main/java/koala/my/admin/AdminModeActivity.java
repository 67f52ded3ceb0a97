/*
 * Builds a hidden debugging menu as a plain list, where each row pairs a label with an action that
 * runs when the row is tapped. onCreate fills menuEntry in order and then wraps it in an
 * ArrayAdapter, so a tap position maps straight back to the entry added at that index. Actions
 * launch test screens, fire a notification or a sync, or raise the experience, level, stars and
 * coins of the Koala singleton. The screen ends by dumping every default preference to standard
 * output, and finish() dismisses the dialog of a flush started from the menu.
 */
package koala.my.admin;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

import koala.core.Utilities;
import koala.core.admin.ChangeServerLinkActivity;
import koala.core.admin.TestBillingActivity;
import koala.core.alarms.NotificationCreator;
import koala.core.buffor.AsyncFlushBuffor;
import koala.core.buffor.WordsBuffer;
import koala.core.communication.AsyncSynchronizer;
import koala.core.config.Config;
import koala.core.config.CoreKoalaApplication;
import koala.core.data.Word;
import koala.core.database.StatsCheck;
import koala.core.dictionaries.lists.UserDictionaryListActivity;
import koala.my.Koala;
import koala.my.achievements.NewAchievementDialog;
import koala.my.cutscenes.CutsceneAnimationFactory;
import koala.my.getcoins.GetCoinsWebsiteActivity;
import koala.my.mainscreen.MainScreenActivity;
import koala.my.ru.R;
import koala.my.sound.MySoundManager;

public class AdminModeActivity extends ListActivity {
	
	/**
	 * Set to this in onCreate so the anonymous actions can use the activity as a Context.
	 */
	Activity activity;
	
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	
	
	// ============================== checking preferences ===========================================
	SharedPreferences shredPreference;
	/**
	 * Snapshot of all default preferences, filled at the end of onCreate only for printing.
	 */
	Map map;
	
	
	private ArrayAdapter<ItemClazz> adapter;
	
	/**
	 * Backing list of the adapter; the entry order here is the order of the rows and of the click
	 * positions.
	 */
	ArrayList<ItemClazz> menuEntry = new ArrayList<ItemClazz>();
	
	/**
	 * Holds the task from the flush entry so finish() can dismiss its dialog; stays null until
	 * that entry is tapped.
	 */
	AsyncFlushBuffor asyncUpdateBuffor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		shredPreference = PreferenceManager.getDefaultSharedPreferences(this);
		
        // Must come before any content is set, which is why it precedes super.onCreate and
        // setListAdapter.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //  HIDES TITLE BAR 

		super.onCreate(savedInstanceState);
		activity = this;
		String testVer = "";
		// Stored test version 1 shows A and 2 shows B. A missing key reads as -1 and, like any
		// other value, gets the default label.
		switch(shredPreference.getInt("myKoalaTestingVer",-1)){
			case 1: testVer = "A";break;
			case 2: testVer = "B";break;
			default: testVer = "wersja nieustalona";break;
		}

		menuEntry.add(new ItemClazz("wyślij notyfikację",new Something(){
			@Override
			public void doThis() {
				// Notification text comes from the core waked string; tapping the notification
				// opens MainScreenActivity.
				NotificationCreator notification = new NotificationCreator(activity);
				Intent intentForNotification = new Intent(activity, MainScreenActivity.class);
				notification.createNotification(activity.getString(koala.core.R.string.waked), intentForNotification);
			}
		}));	
		// Label only: tapping this row runs an empty action, so it just displays the test version.
		menuEntry.add(new ItemClazz("wersja aplikacji: " + testVer,new Something(){
			@Override
			public void doThis() {
			}
		}));	
		menuEntry.add(new ItemClazz("UserDictionaryListActivity",new Something(){
			@Override
			public void doThis() {
				// Opens the user dictionary list screen with a fixed id and user name.
				startActivity(UserDictionaryListActivity.createIntent( AdminModeActivity.this, 687, "User1337" ));
			}
		}));	
		
		menuEntry.add(new ItemClazz("zaniechaj zabaw",new Something(){
			@Override
			public void doThis() {
				// Writes the current time under the ftl key with a synchronous commit.
				PreferenceManager.getDefaultSharedPreferences(AdminModeActivity.this).edit().putLong("ftl", System.currentTimeMillis()).commit();
			}
		}));	
		menuEntry.add(new ItemClazz("facebookPostTest",new Something(){
			@Override
			public void doThis() {
				// Fires the stars-adding points listener as if 15 points were gained on a
				// throwaway Word built from fixed values.
				Word.getOnPointsChangedListenerForStarsAdding().OnPointsChanged(activity, 15, new Word(-1112, "makumba", "bamboocha", 100, 1));
			}
		}));	
		menuEntry.add(new ItemClazz("Results Screen",new Something(){
			@Override
			public void doThis() {
				// Entries like this one just start a single activity by explicit class.
				Intent intent = new Intent(AdminModeActivity.this, ResultTestActivity.class);
				AdminModeActivity.this.startActivity(intent);
			}
		}));	
		menuEntry.add(new ItemClazz("wkaźniki koleś!",new Something(){
			@Override
			public void doThis() {
				Intent intent = new Intent(AdminModeActivity.this, ratioAdminActivity.class);
				AdminModeActivity.this.startActivity(intent);
			}
		}));	
		menuEntry.add(new ItemClazz("Koksuj Koalę LIKE A BOSS",new Something(){
			@Override
			public void doThis() {
				Intent intent = new Intent(AdminModeActivity.this, defconTestActivity.class);
				AdminModeActivity.this.startActivity(intent);
			}
		}));
		menuEntry.add(new ItemClazz("Nadzoruj notyfikacje Milady",new Something(){
			@Override
			public void doThis() {
				Intent intent = new Intent(AdminModeActivity.this, defconTestActivity.class);
				AdminModeActivity.this.startActivity(intent);
			}
		}));
		menuEntry.add(new ItemClazz("zeruj Koalę niczym Boss",new Something(){
			@Override
			public void doThis() {
				// Respawn runs first and coins are then forced to 0, so coins end at 0 after the
				// respawn call.
				Koala.getInstance(activity.getApplicationContext()).respawn();
				Koala.getInstance(activity.getApplicationContext()).setCoins(0);
			}
		}));
		menuEntry.add(new ItemClazz("podmień linka Milordzie", new Something() {
			@Override
			public void doThis() {
				Intent intent = new Intent(AdminModeActivity.this, ChangeServerLinkActivity.class);
				AdminModeActivity.this.startActivity(intent);	
			}
		}));
		menuEntry.add(new ItemClazz("Wyślij logi milordzie.", new Something() {
			@Override
			public void doThis() {
				// A new synchronizer is created on each tap and started with execute().
				AsyncSynchronizer sync = new AsyncSynchronizer(AdminModeActivity.this);
				sync.execute();
			}
		}));
		menuEntry.add(new ItemClazz("Log out", new Something() {
			@Override
			public void doThis() {
				// Clears the debug flag in memory, persists that false value to default
				// preferences, and closes the menu.
				Config.debug = false;
				SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(AdminModeActivity.this);
				SharedPreferences.Editor editor = customSharedPreference.edit();
				editor.putBoolean("adminMode!@*&^!#$", Config.debug).commit();
				AdminModeActivity.this.finish();
			}
		}));
		menuEntry.add(new ItemClazz("ssij staty Milordzie",new Something(){
			@Override
			public void doThis() {
				StatsCheck statsCheck = new StatsCheck(AdminModeActivity.this.getApplicationContext());
				// Passes the activity, not the application context used to construct StatsCheck.
				statsCheck.getStatsBrutallyONLYdebug(activity);
			}
		}));
		menuEntry.add(new ItemClazz("Cutscenki",new Something(){
			@Override
			public void doThis() {
				// Image, music and fade-in animation are configured before buildIntent, which
				// turns that setup into the launch intent.
				CutsceneAnimationFactory cutscene = new CutsceneAnimationFactory();
				cutscene.setAnimatedImageResource(R.drawable.stage_background);
				cutscene.setMusicToPlay(MySoundManager.MUSIC_GUITAR);
				cutscene.setAnimation(AnimationUtils.loadAnimation(AdminModeActivity.this, R.anim.fade_in));
				Intent intent = cutscene.buildIntent(AdminModeActivity.this);
				AdminModeActivity.this.startActivity(intent);
			}
		}));
		menuEntry.add(new ItemClazz("Dialog aczifmentuf",new Something(){
			@Override
			public void doThis() {
				// This local shadows the field of the same name; both refer to this activity.
				Activity activity = AdminModeActivity.this;
				Resources resources = AdminModeActivity.this.getResources();
				Drawable drawable =  resources.getDrawable(R.drawable.pill);
				// Shows the new-achievement dialog with a fixed title and the pill drawable.
				NewAchievementDialog acziDialog = new NewAchievementDialog(activity, "1 day without a pill!", drawable, 0, true, 0);
				acziDialog.show();
				
			}
		}));
		menuEntry.add(new ItemClazz("sprawdzam wygląd",new Something(){
			@Override
			public void doThis() {
				Intent intent = new Intent(AdminModeActivity.this, GetCoinsWebsiteActivity.class);
				AdminModeActivity.this.startActivity(intent);
			}
		}));
		menuEntry.add(new ItemClazz("Flush words form words set!",new Something(){
			@Override
			public void doThis() {
				// Keeps the returned task in a field; finish() relies on it to dismiss the flush
				// dialog.
				asyncUpdateBuffor = WordsBuffer.getInstance().flushBuffor(AdminModeActivity.this);
			}
		}));
		menuEntry.add(new ItemClazz("Touch Words!",new Something(){
			@Override
			public void doThis() {
				// Any failure from getWords is only printed, so the menu stays open.
				try {
					WordsBuffer.getInstance().getWords(AdminModeActivity.this,1,10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
		 menuEntry.add(new ItemClazz("Kupuj na markecie Milordzie",new Something(){
				@Override
				public void doThis() {
					Intent intentTestBilling = new Intent(activity, TestBillingActivity.class);
					Utilities.startActivityIfOnline(activity, intentTestBilling);
					startActivity(intentTestBilling);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add exp +1",new Something(){
				@Override
				public void doThis() {
				   // The experience entries differ only in the amount passed to addExperience.
				   Koala.getInstance(CoreKoalaApplication.getInstance()).addExperience(1);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add exp +10",new Something(){
				@Override
				public void doThis() {
				   Koala.getInstance(CoreKoalaApplication.getInstance()).addExperience(10);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add exp +50",new Something(){
				@Override
				public void doThis() {
				   Koala.getInstance(CoreKoalaApplication.getInstance()).addExperience(50);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add exp +100",new Something(){
				@Override
				public void doThis() {
				   Koala.getInstance(CoreKoalaApplication.getInstance()).addExperience(100);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add exp +1000000",new Something(){
				@Override
				public void doThis() {
				   Koala.getInstance(CoreKoalaApplication.getInstance()).addExperience(1000000);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add level +1",new Something(){
				@Override
				public void doThis() {
				   // The level, star and coin entries read the current value, add the step and
				   // write it back; for example, level 4 with +10 becomes 14.
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setLevel(k.getLevel() + 1);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add level +10",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setLevel(k.getLevel() + 10);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add level +50",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setLevel(k.getLevel() + 50);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add level +100",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setLevel(k.getLevel() + 100);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add level +1000000",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setLevel(k.getLevel() + 1000000);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add stars +10",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setStars(k.getStars() + 10);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add stars +50",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setStars(k.getStars() + 50);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add stars +100",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setStars(k.getStars() + 100);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add stars +1000000",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setStars(k.getStars() + 1000000);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add coins +1",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setCoins(k.getCoins() + 1);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add coins +10",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setCoins(k.getCoins() + 10);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add coins +50",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setCoins(k.getCoins() + 50);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add coins +100",new Something(){
				@Override
				public void doThis() {
				   final Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setCoins(k.getCoins() + 100);
				}
		 }));
		 menuEntry.add(new ItemClazz("Add coins +1000000",new Something(){
				@Override
				public void doThis() {
				   Koala k = Koala.getInstance(CoreKoalaApplication.getInstance());
				   k.setCoins(k.getCoins() + 1000000);
				}
		 }));
		// simple_list_item_1 shows each item's toString, which is its label.
		adapter = new ArrayAdapter<ItemClazz>(this, 
	            android.R.layout.simple_list_item_1,
	            menuEntry);
		setListAdapter(adapter);
		
		
		
		

		System.out.println("=======================================SYSTEMOWE PREFERENCES=====================================================");
		// The same default preferences as at the start of onCreate, fetched again for the dump.
		shredPreference = PreferenceManager.getDefaultSharedPreferences(this);
		map = shredPreference.getAll();
		// The Map is raw, so keys come back as Object and are printed through string
		// concatenation.
		for(Object x : map.keySet()){
			System.out.println("nazwa: " + x + "    wartość" + map.get(x));
		}
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Logged on every tap, whichever row it is.
		Log.w("AdminMainActivity", "In andmin mode!");
		// The position indexes menuEntry, so the row's own action runs; moving an add() call in
		// onCreate moves its row.
		adapter.getItem(position).executeCode();				

	}
	


	/**
	 * List row model: a label for display and the action to run when the row is tapped.
	 */
	class ItemClazz{

		public String string;
		public Something something ;
		
		/**
		 * There is no null check; a null action only fails when the row is tapped, inside
		 * executeCode.
		 */
		public ItemClazz(String s,Something something2){
			this.string = s;
			something = something2;
		}
		
		public void executeCode(){
			something.doThis();
		}

		/**
		 * ArrayAdapter uses this text for the row.
		 */
		public String toString(){
			return string;
		}
	}

	
	/**
	 * Callback run by a menu row; each entry supplies it as an anonymous class.
	 */
	interface Something {
		public void doThis();
	}
	
	 
	@Override
	public void finish() {
		// Only non-null after the flush entry was used; dismissing here keeps its dialog from
		// outliving the activity.
		if( asyncUpdateBuffor != null )
			asyncUpdateBuffor.dissmisDialog();
		super.finish();
	}
}
