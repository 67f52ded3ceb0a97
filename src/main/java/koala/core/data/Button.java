/*
 * Wraps an ImageView and its TextView so they change look together. The green and red methods swap
 * in the matching drawable and whiten the text. clearColorFilter restores the drawable captured at
 * construction, the normal text color and an unclicked state.
 */
package koala.core.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import koala.core.R;

public class Button {
    /* standard rysunek */
    private Drawable standardButton;

    /* filetr zielony */
    private Drawable greenButton;

    /* filter czerwony */
    private Drawable redButton;

    private ImageView buttonView;
    private TextView textView;
    private int id;
    private boolean clicked;
    private int normalTextColor;
    private int whiteTextColor;
    private ImageView tapSmall;



    /**
     * The ImageView's current drawable is stored as the standard image, so it must already show
     * its normal look here; bt cannot be null because its id and drawable are read, and the touch
     * listener is attached at once.
     */
    public Button(Context c,ImageView bt, TextView tv,Drawable green,Drawable red,boolean clicked,View.OnTouchListener l,ImageView t) {
        this.buttonView = bt;
        this.textView=tv;
        this.clicked=clicked;
        this.tapSmall = t;

        this.id = bt.getId();
        this.standardButton = bt.getDrawable();
        this.greenButton = green;
        this.redButton = red;
        this.normalTextColor = c.getResources().getColor(R.color.text_color);
        this.whiteTextColor = c.getResources().getColor(R.color.white);

        setOnTouchListener(l);
    }


    public void clearColorFilter() {
        buttonView.setImageDrawable(standardButton);
        textView.setTextColor(normalTextColor);
        this.clicked=false;
    }

    /**
     * Applies only on the next clearColorFilter call; the text currently shown keeps its color.
     */
    public void setNormalTextColor(int color) {
        normalTextColor = color;
    }

    public void setGreenColorFilter() {
        buttonView.setImageDrawable(greenButton);
        textView.setTextColor(whiteTextColor);
    }

    public void setRedColorFilter() {
        buttonView.setImageDrawable(redButton);
        textView.setTextColor(whiteTextColor);
    }

    /**
     * Only the stored drawables change; the image shown updates on the next green or red call.
     */
    public void setColorFilterDrawables(Drawable green, Drawable red) {
        this.greenButton = green;
        this.redButton = red;
    }

    public void setTapSmall(ImageView t) {
        this.tapSmall = t;
    };

    public ImageView getTapSmall() {
        return tapSmall;
    };

    public void setText(String string){
        textView.setText(string);
    }

    public String getText(){
        return textView.getText().toString();
    }

    public void setClicked(boolean clicked) {
        this.clicked=clicked;
    }
    public boolean isClicked() {
        return this.clicked;
    }

    /**
     * The id was read from the ImageView once in the constructor, so a later change to the view's
     * id is not reflected here.
     */
    public int getId() {
        return id;
    }

    public void setOnClickListener(View.OnClickListener l) {
        buttonView.setOnClickListener(l);
    }

    public void setOnTouchListener(View.OnTouchListener l) {
        buttonView.setOnTouchListener(l);
    }
}
