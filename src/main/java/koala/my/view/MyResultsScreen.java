/*
 * A results screen that scores each word without its bonus points. It colours the gained score and
 * picks the koala animation by whether the answer was good, and shows an interstitial ad on some
 * screen starts. Starts are counted in a static field shared by all instances, so the count
 * carries over from one screen to the next.
 */
package koala.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import koala.core.buffor.WordsPack;
import koala.core.data.Word;
import koala.core.views.ResultsScreen;
import koala.my.mainscreen.KoalaView;
import koala.my.ru.R;

public class MyResultsScreen extends ResultsScreen
{
	private static int counter = 0;

    View continueButton;
    KoalaView koalaView;
    
    private InterstitialAd interstitial;
    
    public MyResultsScreen(Context context, AttributeSet attrs)
    {
		super(context, attrs, R.layout.my_results_screen);

		koalaView = (KoalaView) root.findViewById(R.id.koalaView);
		koalaView.setClickable(false);
		koalaView.setOnFocusChangeListener(null);
		koalaView.playAnimation(KoalaView.KoalaAnimation.NORMAL_LOOK);
		
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    }
	
	@Override
	protected float getFlatScoreForWord(Word word)
	{
		// The score is stars minus bonus, floored at 0 only when a bonus applies: 2.5 stars with a
		// 3-point bonus gives 0. Without a bonus, values strictly between -1 and 0 become 0, while
		// -1.5 is returned as is.
		float pointsForWord = word.getStarsAdded();

		if (word.hasBonusPoints())
		{
			pointsForWord -= word.getBonusPoints();
			if (pointsForWord < 0)
				return 0;
		}

		if (pointsForWord < 0 && pointsForWord > -1)
			pointsForWord = 0;
		
		return pointsForWord;
	}

	@Override
	public void setWords(WordsPack words, float badAnswerPoints)
	{
		super.setWords(words, badAnswerPoints);
		
		if (isGoodAnswer())
		{
			koalaView.playAnimation(KoalaView.KoalaAnimation.NORMAL_LOOK);
			scoreGained.setTextColor(getResources().getColor(R.color.botle_green));
		}
		else
		{
			koalaView.playAnimation(KoalaView.KoalaAnimation.SAD);
			scoreGained.setTextColor(getResources().getColor(koala.core.R.color.red));
		}
	}

	@Override
	protected TextView getScoreGainedTextView()
	{
        return (TextView) root.findViewById(R.id.results_scoreGained);
	}

	@Override
	protected TextView getScoreTotalTextView()
	{
        return (TextView) root.findViewById(R.id.results_scoreTotal);
	}
	
	@Override
	public void start()
	{
		counter++;
		
		// On every eighth start a loaded ad is shown. Otherwise a load is requested only when the
		// count is also a multiple of 6, so the first load happens at start 24.
		if (counter % 8 == 0)
		{
			if (interstitial.isLoaded())
				interstitial.show();
			else if (counter % 6 == 0)
			{
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
			}
		}
		
		super.start();
	}
	
	@Override
	public void stop()
	{
		super.stop();
	}
}
