/*
 * Draws a square pie chart whose side is two thirds of the display width. The constructor turns
 * the piece values into sweep angles that add up to 360 degrees, and onDraw paints each wedge in
 * its colour with a black outline, moving the start angle on after each one. With null values or
 * colours it draws one white wedge that covers the whole circle.
 */
package koala.core.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;

public class PieChartView extends View {
	    
    private Paint paint1; 
    private Paint paint2;
    private ArrayList<Integer> pieceColorList;
    private float[] percentToAngle;
    private float start;
    private int pieceCount;
    private int x;
    
    public PieChartView(Context context, ArrayList<Long> pieceWorth, ArrayList<Integer> pieceColorList) {
        super(context);
        
        //Set picture size to (2/3) * display width
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Integer division runs first, so a 700-pixel display gives 233 * 2 = 466.
        x = (display.getWidth() / 3) * 2;
                
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(x,x);
        setLayoutParams(lp);
        this.pieceColorList = pieceColorList;

        //Prepare wedges for the pie chart
        if (pieceWorth != null && pieceColorList != null){
        	pieceCount = pieceWorth.size();
        	// onDraw reads one colour per piece by index, so the colour list needs at least as
        	// many entries as there are values.
        	percentToAngle = percentToAngle(pieceWorth);
        }
        
        //Sets drawable's color if there is no statistics to draw
        else{
        	pieceCount = 1;
        	this.pieceColorList = new ArrayList<Integer>();
        	this.pieceColorList.add(Color.WHITE);
        	// A single 360-degree sweep draws a full white disc.
        	percentToAngle = new float[1];
        	percentToAngle[0] = 360;
        }

        start = 0f;
        paint1 = new Paint();
        paint1.setAntiAlias(true); 
        paint1.setStyle(Style.FILL); 
        paint1.setStrokeWidth(0.5f);
        
        paint2 = new Paint();
        paint2.setAntiAlias(true); 
        paint2.setStyle(Style.STROKE);
        paint2.setStrokeWidth(1f);
        paint2.setColor(Color.BLACK);
    }

    public PieChartView(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    @Override 
    protected void onDraw(Canvas canvas) {
            super.onDraw(canvas); 
            
            //Margin around to see the separation.
            final int margin = 14; 

            // A 14-pixel inset on a 466-pixel view gives an oval from 14 to 452.
            RectF mOvals = new RectF(margin, margin, x - margin, x - margin);

            for(int i = 0; i < pieceCount; i++){
            	paint1.setColor(pieceColorList.get(i).intValue());            	
                
            	// Each wedge is filled first and then outlined, so the outline is drawn on top.
            	// Adding the sweep to start makes the next wedge begin where this one ends.
            	canvas.drawArc(mOvals, start, percentToAngle[i], true, paint1); 
            	canvas.drawArc(mOvals, start, percentToAngle[i], true, paint2); 
                start += percentToAngle[i]; 
            }
    }
            
	//Translates array of pie piece worth to angles in which ones they will be drawn  
	public float[] percentToAngle(ArrayList<Long> pieceWorth) {
		long timeToPercent = 0;
		float totalSum = 0;
		
		for (int i = 0; i < pieceWorth.size(); i++) {
			timeToPercent += pieceWorth.get(i);
		}
		   
		float[] toReturn = new float[pieceWorth.size()];
		   
		for(int i = 0; i < toReturn.length; i++){
			// Values 1, 1 and 2 give a total of 4, so the angles are 90, 90 and 180.
			toReturn[i] = ( (pieceWorth.get(i)) * 1.0f / timeToPercent) * 360.0f;
			totalSum += toReturn[i];
			Log.i("!", "percent: " + toReturn[i]);
		}
		   
		// Float rounding can leave the sum slightly off 360, so the difference goes into the first
		// wedge and the circle closes exactly.
		if (toReturn.length > 0 && totalSum != 360){
			toReturn[0] = toReturn[0] - totalSum + 360;
		}
		   
		return toReturn;
	}
}
