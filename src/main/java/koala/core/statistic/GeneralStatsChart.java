/*
 * Draws a pie chart of the time summaries for six practice screens, with a colour legend beneath.
 * setData fills three parallel lists, labels, colours and TimeTracker totals, through
 * addKeyColorAndData so they stay aligned by index. onCreate adds a PieChartView to
 * pie_container_id only when at least one total is non-zero, then appends one inflated legend row
 * per label. The left and right buttons close this screen and open GeneralStats or
 * DictionaryStats.
 */
package koala.core.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import koala.core.GeneralActivity;
import koala.core.R;

public class GeneralStatsChart extends GeneralActivity implements View.OnClickListener{
	
	private ArrayList<String> keys ;
	private ArrayList<Integer> colors;
	private ArrayList<Long> data ;

	private PieChartView pie;
	LinearLayout pieContainer;
	
	private Context context;
	
	int factor = 1;
	private ImageView leftBtn;
	private ImageView rightBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setData runs, because setData passes this.context to every TimeTracker call.
		this.context = this;
		keys = new ArrayList<String>();
		colors = new ArrayList<Integer>();
		data = new ArrayList<Long>();
		setData();

		pieContainer = (LinearLayout)findViewById(R.id.pie_container_id);
	
		boolean haveStatistics = false;
		// Any one non-zero total enables the chart; when all six are zero no pie is added, yet the
		// legend rows are still shown.
		for(Long singleData: data){
			if(singleData!=0)
				haveStatistics=true;
		}
		
		if(haveStatistics){
			pie = new PieChartView(this, data, colors);
			pieContainer.addView(pie);
		}
		
		LayoutInflater mInflater = (LayoutInflater)
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Legend rows are added after the pie, so they sit below it; colors.get(i) belongs to
		// keys.get(i) because both were added in the same call.
		for(int i= 0; i<keys.size(); i++){
			// Inflated with no parent and then attached through addView.
			View v = mInflater.inflate(R.layout.pie_chart_legend_row, null);
			View color = v.findViewById(R.id.view1);
			TextView text = (TextView) v.findViewById(R.id.tv_wl_word2);
			color.setBackgroundColor(colors.get(i));
			text.setText(keys.get(i));
			pieContainer.addView(v);
		}
		
		leftBtn=(ImageView)findViewById(R.id.left_btn);
 		leftBtn.setOnClickListener(this);
 		rightBtn=(ImageView)findViewById(R.id.right_btn);
 		rightBtn.setOnClickListener(this);
	}
	
	private void setData(){
		// The order of these calls sets the order of the slices and of the legend rows.
		this.addKeyColorAndData(getResources().getString(R.string.flash_cards), getResources().getColor(R.color.botle_green), 
				TimeTracker.getTimeSummary(this.context, "practicescreen.FlashCardsActivity"));
		this.addKeyColorAndData(getResources().getString(R.string.quiz), getResources().getColor(R.color.green_light), 
				TimeTracker.getTimeSummary(this.context, "practicescreen.quiz.QuizActivity"));
		this.addKeyColorAndData(getResources().getString(R.string.time_quiz), getResources().getColor(R.color.green_lighter), 
				TimeTracker.getTimeSummary(this.context, "practicescreen.quiz.TimeQuizActivity"));
		this.addKeyColorAndData(getResources().getString(R.string.YouSpeakWeListen), getResources().getColor(R.color.dark_olive_green), 
				TimeTracker.getTimeSummary(this.context, "practicescreen..SpeechToTextActivity"));
		this.addKeyColorAndData(getResources().getString(R.string.exam), getResources().getColor(R.color.antique), 
				TimeTracker.getTimeSummary(this.context, "practicescreen.exam.ExamActivity"));
		this.addKeyColorAndData(getResources().getString(R.string.wordList), getResources().getColor(R.color.green_sea), 
				TimeTracker.getTimeSummary(this.context, "practicescreen.wordList.WordList"));
	}
	
	/**
	 * The only place that appends to the three lists, which keeps them the same length and aligned
	 * by index.
	 */
	private void addKeyColorAndData(String key, int color, long data){
		keys.add(key);
		colors.add(color);
		this.data.add(Long.valueOf(data));
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons, so the view id decides the target; finish() first
		// keeps this screen off the back stack.
		if(v.getId()== R.id.right_btn){
			final Intent intent = new Intent(getApplicationContext(), DictionaryStats.class);
			finish();
			startActivity(intent);
		}else if(v.getId()== R.id.left_btn){
			final Intent intent = new Intent(getApplicationContext(), GeneralStats.class);
			finish();
			startActivity(intent);
		}
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.statistics_diagram);
	}
}
