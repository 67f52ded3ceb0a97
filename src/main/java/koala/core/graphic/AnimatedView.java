/*
 * A view that plays a sprite-sheet animation. The constructor sizes one frame from the layout
 * width and height and loads the sheet from a bitmap or a raw resource into an AnimatedSprite.
 * Each draw then advances that sprite by wall-clock time and paints the current frame.
 */
package koala.core.graphic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import koala.core.graphic.animation.AnimatedSprite;

public class AnimatedView extends View{
	private AnimatedSprite animatedSprite;
	private AnimatedView(Context context, AttributeSet attr, int animationCount,int spriteRawId, Bitmap drawable)
	{
		super(context,attr);
		animatedSprite = new AnimatedSprite(animationCount);
		int[] attrs = new int[] { android.R.attr.layout_width, android.R.attr.layout_height}; 
		TypedArray array = context.obtainStyledAttributes(attr, attrs);
		int width = array.getLayoutDimension(0, 100);
		int height = array.getLayoutDimension(1, 100);
		// getLayoutDimension returns negative constants for match_parent and wrap_content, so
		// those fall back to 100 pixels. For example, wrap_content gives a 100 by 100 frame.
		if (width < 0) width = 100;
		if (height < 0) height = 100;
		array.recycle();
		if(drawable!=null){
			animatedSprite.openSprite(drawable, width, height);
		}else
			animatedSprite.openSprite(context.getResources(), spriteRawId, width, height);
	}
	public AnimatedView(Context context, AttributeSet attr, int animationCount, int spriteRawId)
    {
		this(context,attr,animationCount,spriteRawId, null);
    }
	public AnimatedView(Context context, AttributeSet attr, int animationCount,Bitmap srite)
    {
		this(context,attr,animationCount, -1,srite);
    }
	public AnimatedSprite getAnimatedSprite(){
		return animatedSprite;
	}
	 @Override
       protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
       {
        // Takes whatever size the parent offers, whatever the measure mode, so the view fills that
        // space rather than the frame size.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h= MeasureSpec.getSize(heightMeasureSpec);
	    setMeasuredDimension(w,h);
       }
	 
	 
	 @Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		animatedSprite.update(System.currentTimeMillis());
		animatedSprite.draw(canvas);
		// Invalidating from draw asks for another draw, so the view repaints continuously; frames
		// still change only when the sprite's interval has passed.
		this.invalidate();
		
	}
}
