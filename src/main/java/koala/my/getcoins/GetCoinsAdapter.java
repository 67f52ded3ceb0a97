/*
 * Backs a list view with up to three sections (paid coin packs, free options and other options),
 * each under a header row that is drawn only when its section has items. setMarketProducts and
 * setFreeOptions replace their list and recompute where the free and other sections start;
 * setOtherOptions only replaces its list. getCount, getItem, getItemType and getView all map a
 * position to a header or to a list index through the same shared fields. Rows are inflated fresh
 * on each getView call and filled by setViewContents, and the first row of each section and every
 * second row after it get a translucent background.
 */
package koala.my.getcoins;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import koala.my.ru.R;

public class GetCoinsAdapter extends BaseAdapter {

	/**
	 * Alpha for the row background drawable, on Android's 0 to 255 scale.
	 */
	private final int ALPHA = 150;

	public final static int ITEM_PAID = 1;
	public final static int ITEM_FREE = 2;
	public final static int NO_ITEM = 3;
	public final static int ITEM_OTHER = 4;

	private final int NUMBER_OF_HEADERS = 3;
	
	private final int MAIN_HEADER_POSITION = 0;
	
	/**
	 * These defaults hold until a setter calls updateSectionPositions; with all three lists empty,
	 * getCount returns 0.
	 */
	private int freeHeaderPosition = 1;
	private int otherHeaderPosition = 2;
	
	private final int GET_PAID_COINS_SHIFT = 1;
	/**
	 * A position minus its section's shift gives the list index. The paid shift is fixed at 1
	 * because paid rows follow the main header at position 0.
	 */
	private int getCoinsShift = 2;
	private int getOtherCoinsShift = 3;
	
	private ArrayList<GetCoinsMethod> getCoinsList ;
	private ArrayList<GetCoinsMethod> getOtherCoinsList;
	private ArrayList<PaidGetCoinsMethod> getPaidCoinsList ;
	private String getCoinsText;
	private String freeOptionsText;
	private String otherOptionsText;

	private Context context;
	private LayoutInflater layoutInflater;

	public GetCoinsAdapter(Context context) {
		this.context = context;
		getCoinsList =  new ArrayList<GetCoinsMethod>();
		getOtherCoinsList =  new ArrayList<GetCoinsMethod>();
		getPaidCoinsList =  new ArrayList<PaidGetCoinsMethod>();
		getCoinsText = context.getResources().getString(koala.core.R.string.get);
		freeOptionsText = context.getResources().getString(koala.core.R.string.free_options);
		otherOptionsText = context.getResources().getString(koala.core.R.string.other_options);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// Each section with no items drops its header from the count. The stored positions skip
		// the main header while the paid list is empty.
		int headersCount = NUMBER_OF_HEADERS;

		//If one of the parts is absent
		if( getCoinsList.size()==0 ){
			headersCount--;
		}
		if( getPaidCoinsList.size()==0 ){
			headersCount--;
		}
		if( getOtherCoinsList.size()==0 ){
			headersCount--;
		}

		// Example: 3 paid, 2 free and 1 other item give 3 headers plus 6 rows, so 9 positions, 0
		// to 8.
		return (getCoinsList.size() + headersCount + getPaidCoinsList.size() + getOtherCoinsList.size());
	}

	@Override
	public Object getItem(int position) {

		// Header positions are tested first. An empty section's header position coincides with the
		// next drawn header, so position 0 with no paid items still returns null.
		if( position == MAIN_HEADER_POSITION || position == freeHeaderPosition || position == otherHeaderPosition){
			return null;
		}
		else if( position >= getOtherCoinsShift ){
			return getOtherCoinsList.get(position - getOtherCoinsShift);
		}
		else if( position >= getCoinsShift ){
			return getCoinsList.get(position - getCoinsShift);
		}
		else {
			return getPaidCoinsList.get(position-GET_PAID_COINS_SHIFT);
		}
	}
	
	public int getItemType(int position) {
		if( position == MAIN_HEADER_POSITION || position == freeHeaderPosition || position == otherHeaderPosition){
			return NO_ITEM;
		}
		else if( position >= getOtherCoinsShift ){
			return ITEM_OTHER;
		}
		else if( position >= getCoinsShift ){
			return ITEM_FREE;
		}
		else {
			return ITEM_PAID;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	    public View getView(int position, View convertView, ViewGroup parent) {

		Resources res = context.getResources();
		Drawable background = res.getDrawable(R.drawable.ranking_element_background);
		background.setAlpha(ALPHA);
		
		View view = null;

		// When a section is empty its header is not drawn, and the position belongs to the next
		// header or to the row branches below.
		if( position == MAIN_HEADER_POSITION && getPaidCoinsList.size() > 0 ) {
			view = layoutInflater.inflate(R.layout.get_coins_listview_header, parent, false);
			TextView listViewHeader = (TextView)view.findViewById(R.id.textView_header); 
			listViewHeader.setText(getCoinsText);
			
			//Specify that we have real money in text view
			ImageView imageViewCurrency = (ImageView) view.findViewById(R.id.imageView_header);
			imageViewCurrency.setVisibility(View.VISIBLE);
		}
		else if( position == freeHeaderPosition && getCoinsList.size() > 0 ){
			view = layoutInflater.inflate(R.layout.get_coins_listview_header, parent, false);
			TextView listViewHeader = (TextView)view.findViewById(R.id.textView_header); 
			listViewHeader.setText(freeOptionsText);
		}
		else if( position == otherHeaderPosition && getOtherCoinsList.size() > 0 ){
			view = layoutInflater.inflate(R.layout.get_coins_listview_header, parent, false);
			TextView listViewHeader = (TextView)view.findViewById(R.id.textView_header); 
			listViewHeader.setText(otherOptionsText);
		}
		else {

			GetCoinsMethod getCoinsMethod;

			if( position >= getOtherCoinsShift ){
				getCoinsMethod = getOtherCoinsList.get(position - getOtherCoinsShift);

				view = layoutInflater.inflate(R.layout.get_coins_listview_row, parent, false);
				RelativeLayout layout = setViewContents( view, getCoinsMethod );
				
				// Adding the shift makes each section's first row even: with shift 5, position 5
				// gives 10 and is shaded, while 6 gives 11 and is not.
				if( (position+getOtherCoinsShift)%2==0 ){
					layout.setBackgroundDrawable(background);
				}
			}
			else if( position >= getCoinsShift ){
				getCoinsMethod = getCoinsList.get(position - getCoinsShift);

				view = layoutInflater.inflate(R.layout.get_coins_listview_row, parent, false);
				RelativeLayout layout = setViewContents( view, getCoinsMethod );
				
				if( (position+getCoinsShift)%2==0 ){
					layout.setBackgroundDrawable(background);
				}
			}
			else {
				// The cast holds because this branch reads only the paid list, and the left and
				// right strings are rebuilt before setViewContents reads them.
				getCoinsMethod = getPaidCoinsList.get(position - GET_PAID_COINS_SHIFT);

				((PaidGetCoinsMethod)getCoinsMethod).prepareLeftAndRightString(context);
				view = layoutInflater.inflate(R.layout.get_coins_listview_row, parent, false);
				RelativeLayout layout = setViewContents( view, getCoinsMethod );
				
				// Same parity rule with the fixed paid shift of 1: position 1 gives 2 and is
				// shaded.
				if( (position+1)%2==0 ){
					layout.setBackgroundDrawable(background);
				}
			}
		}

		return view;
	}
	
	/**
	 * Copies the method's texts into the row's views, skipping any that are null so the layout
	 * defaults remain, and returns the row's RelativeLayout so getView can shade it. Every row is
	 * freshly inflated, so this only switches optional views to visible and never has to hide
	 * them.
	 */
	private RelativeLayout setViewContents(View convertView, GetCoinsMethod getCoinsMethod){

		TextView textViewGetCoinsOne = null;
		TextView textViewGetCoinsTwo = null;
		RelativeLayout RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative_layout_get_coins);

		if ( getCoinsMethod.getTextLeft() != null ) {
			textViewGetCoinsOne = (TextView)convertView.findViewById(R.id.get_coins_text_one);
			textViewGetCoinsOne.setText(getCoinsMethod.getTextLeft());
		}

		if ( getCoinsMethod.getTextRight() != null ) {
			textViewGetCoinsTwo = (TextView)convertView.findViewById(R.id.get_coins_text_two);
			textViewGetCoinsTwo.setText(getCoinsMethod.getTextRight());
		}

		if ( getCoinsMethod.getTextBottom() != null ) {
			TextView textViewGetCoinsBottom = (TextView)convertView.findViewById(R.id.get_coins_text_bottom);
			textViewGetCoinsBottom.setText(getCoinsMethod.getTextBottom());
			textViewGetCoinsBottom.setVisibility(View.VISIBLE);
		}
		
		if ( getCoinsMethod.isShowCoinsIcon() ) {
			ImageView imageViewGetCoins = (ImageView)convertView.findViewById(R.id.imageView_get_coins);
			imageViewGetCoins.setVisibility(View.VISIBLE);
		}
		
		// Bold reaches only the left and right views filled above; makeBold skips the ones still
		// null.
		if( getCoinsMethod.isBold() ){
			makeBold(textViewGetCoinsOne, textViewGetCoinsTwo);
		}
		
		return RelativeLayout;
	}
	
	private void makeBold(TextView textViewGetCoinsOne, TextView textViewGetCoinsTwo){
			if ( textViewGetCoinsOne != null ) {
				textViewGetCoinsOne.setTypeface(null,Typeface.BOLD);
			}
			
			if ( textViewGetCoinsTwo != null ) {
				textViewGetCoinsTwo.setTypeface(null,Typeface.BOLD);
			}
				
	}

	/**
	 * Counts the paid items plus the main header, or 0 when there are none, because the main
	 * header is then not drawn.
	 */
	private int paidSectionSize(){
		return getPaidCoinsList.size() > 0 ? getPaidCoinsList.size() + GET_PAID_COINS_SHIFT : 0;
	}

	/**
	 * Places the free and other sections after the paid items. An empty free section takes no
	 * position, so the other header then shares the free header's position.
	 */
	private void updateSectionPositions(){
		int freeSectionSize = getCoinsList.size() > 0 ? getCoinsList.size() + 1 : 0;
		// Example: 3 paid and 2 free items give paidSectionSize 4, so the free header is at 4,
		// free items start at 5, the other header is at 7 and other items start at 8; with no paid
		// items the free header moves to 0.
		this.getCoinsShift = paidSectionSize() + 1;
		this.getOtherCoinsShift = paidSectionSize() + 1 + freeSectionSize;
		this.freeHeaderPosition = paidSectionSize();
		this.otherHeaderPosition = paidSectionSize() + freeSectionSize;
	}

	public void setMarketProducts( ArrayList<PaidGetCoinsMethod> paidGetCoinsMethod ){
		this.getPaidCoinsList = paidGetCoinsMethod;
		updateSectionPositions();
		super.notifyDataSetChanged();
	}
	
	/**
	 * Recomputes the positions of the free and other sections. The paid size used here must
	 * already be final.
	 */
	public void setFreeOptions( ArrayList<GetCoinsMethod> getCoinsMethod ){
		this.getCoinsList = getCoinsMethod;
		updateSectionPositions();
		super.notifyDataSetChanged();
	}
	
	/**
	 * The other list's size enters none of the position fields, so this only requests a redraw.
	 */
	public void setOtherOptions( ArrayList<GetCoinsMethod> getCoinsMethod ){
		this.getOtherCoinsList = getCoinsMethod;
		super.notifyDataSetChanged();
	}
}
