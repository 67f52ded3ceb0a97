package koala.core.ads;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import koala.core.GeneralActivity;
import koala.core.R;

/**
 * Subclasses must supply a layout containing ad_top_bar, ad_time_left and ad_timer_flipper;
 * onCreate looks them up after super.onCreate, so the content view must be set there.
 */
public abstract class FullScreenLockedAd extends GeneralActivity {

	/** * Polu linearowy na gorze strony. */
	private LinearLayout linearLayoutTopBar;
	
	/** * TextView wyswietlajace ilosc pozostalego czasu do odblokowania. */
	private TextView textViewTimeLeft;
	
	/** * FlipperView timera do pokazywanie x sekund nad polem pozostalego czasu. */
	private ViewFlipper viewFlipperTimer;
	
	/** * Czas do odblokowywania w mili-sekundach */ 
	protected long lockTime = 6000;
	
	/** * Rozdzielczość odswiezania informacji o czasie */ 
	protected long resolution = 50;
	
	/** * Czy reklama jest nadal zablokowana. */
	private boolean isLocked = true;

	/** * Pozostaly czas w milisekundach. */
	private long timeLeft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		//Pobieranie top bar i uczynienie go przycikiem.
		linearLayoutTopBar = (LinearLayout) findViewById(R.id.ad_top_bar);
		linearLayoutTopBar.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  //Jesli nie jest blokowane to zamknij stone.
			  if(!isLocked)
				  finish();
		  }
		});
		
		//Inicjalizowanie textView Timer
		textViewTimeLeft = (TextView) findViewById(R.id.ad_time_left);
		viewFlipperTimer = (ViewFlipper) findViewById(R.id.ad_timer_flipper);

		// Starts from the full lock time so getTimeLeft is valid before the first progress update.
		timeLeft = this.lockTime;
		
		//Zacznij odliczanie asynchronicznie.
		new AsyncCountDown(this.lockTime,this.resolution).execute();
	}//KONIEC onCreate()
	
	  /**
	   * Nadpisanie przycisku back tak, że jest
	   * zablokowane jesli czas nie wygasł.
	   */
	  @Override
	  public void onBackPressed() {
	      // While locked the back key is swallowed, so the screen can only close after the
	      // countdown.
	      if(!this.isLocked)
	          super.onBackPressed();
	  }//KONIEC onBackPressed()


	/**
	 * Zwraca pozostaly czas.
	 * @return  	Pozostaly czas w milisekundach.
	 */
	public long getTimeLeft() {
		return timeLeft;
	}//KONIEC getTimeLeft()

	/**
	 * Ustawia pozostaly czas.
	 * @param 		pozostaly czas w milisekundach.
	 */
	private void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}//KONIEC setTimeLeft()
	
	
/**
* Klasa pozwalajaca na odliczanie czasu asynchronicznie.
* @param lockTime udostępnia czas blokowania w milisekundach.
* @param resolution ustawia rozdzielczość jako ilość milisekund w komunikacji z UI.
*/
class AsyncCountDown extends AsyncTask<Integer, Long, Boolean>{
		
		/**
		* Pozostaly czas.
		*/
		private long remainingTime;
		
		/**
		* Rozdzielczość wysyłania informacji co ile milisekund. 
		*/
		private final long resolution;
		
		/**
		 * Constructs a new AsyncCountDoun with the specified lockTime and resolution.
		 * 
		 * @param lockTime
		 *            Czas do odblokowania w milisekundach.
		 * @param resolution
		 * 			Rozdzielczość odliczania w milisekundach
		 */
		public AsyncCountDown(long lockTime, long resolution){
			this.remainingTime=lockTime;
			this.resolution=resolution;
		}//KONIEC AsyncCountDowm()
		
		/**
		* Czynnosci wykonywane w innym Thread niz UI.
		* @param params arg0 -> nie sa one przekazywane przez metode
		* @return true gdy czas się zakończył.
		*/
		@Override
		protected Boolean doInBackground(Integer... params) {
			// Measured elapsed time is subtracted, not the nominal sleep, so oversleeping does not
			// slow the countdown; the final value may go below zero.
			while (remainingTime>0){
				long msStart=(System.nanoTime()/1000000);
				try {
					// An interrupted sleep is ignored; the shorter real elapsed time is still
					// subtracted.
					Thread.sleep(resolution);
				} catch (InterruptedException e) {}
				long msStop=(System.nanoTime()/1000000);
				long diff=msStop-msStart;
				remainingTime-=diff;
				// Progress is delivered on the UI thread, which may also write remainingTime
				// there.
				this.publishProgress(remainingTime);
			}
			return true;
		}//KONIEC doInBackground()

		/**
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 * @param values values[0] podawana jest informacja o ilosci ms do odblokowania
		 */
		@Override
		protected void onProgressUpdate(Long... values) {
			
			remainingTime=values[0];
			//Zapisz czas do odblokowania
			setTimeLeft(remainingTime);
			
			//Dodaj do textView
			textViewTimeLeft.setText(String.valueOf(remainingTime/1000)+" s");
			super.onProgressUpdate(values);
		}//KONIEC onProgressUpdate()
		
		/**
		* Interfejs uzytkownika uaktualniany po zakonczeniu odliczania.
		* @param result -> nie jest wykorzystywane
		*/
		@Override
		protected void onPostExecute(Boolean result){

		  // Unlocking happens only on the UI thread after the loop ends, enabling the top bar and
		  // back key.
		  isLocked=false;
		  // Child 1 of the flipper is assumed to be the unlocked view.
		  viewFlipperTimer.setDisplayedChild(1);
		  super.onPostExecute(result);
		}//KONIEC onPostExecute()
	}//KONIEC class AsyncCountDown
}//KONIEC class FullScreenLockedAd
