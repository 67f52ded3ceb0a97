/*
 * Adapter for the expandable options menu. Each group row shows a MenuOptionsElement's title and
 * icon. Every group reports exactly one child row. For expandable elements that row holds a radio
 * group with one button per content string. Checking a button stores its position in the element,
 * shows a confirmation toast and notifies the menu activity through itemChecked().
 */
package koala.core.optionsmenu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import koala.core.R;

public class MenuExpandableListAdapter extends BaseExpandableListAdapter {
	
	ArrayList<MenuOptionsElement> elements;
    private Context context;
    private int textColor;
    private int rowViewLayoutId;
    private MenuOptionsActivity menuActivity;
    /**
     * Maps radio button id to option index; shared by all child rows and cleared each time one is
     * built.
     */
    protected HashMap<Integer, Integer> mapping;

    public MenuExpandableListAdapter(Context context, ArrayList<MenuOptionsElement> elements, MenuOptionsActivity menuActivity, int rowViewLayoutId) {
        this.elements = elements;
        this.context = context.getApplicationContext();
        this.menuActivity = menuActivity;
        mapping = new HashMap<Integer, Integer>();
        // The colour is read through the passed context, while views are later created with the
        // application context.
        textColor = context.getResources().getColor(R.color.black);
        this.rowViewLayoutId = rowViewLayoutId;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
    	// childPosition indexes the element's content array, not the single child row reported per
    	// group.
    	return getExpandableIfValid(groupPosition).getContent()[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child id is 0, consistent with hasStableIds returning false.
        return 0;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
    		View convertView, ViewGroup parent) {
    	final MenuOptionsElement element = elements.get(groupPosition);
        String[] position;
        // Non-expandable elements get an empty option list, so their child row has no buttons.
        if (element instanceof MenuOptionsExpandableElement) {
            position = ((MenuOptionsExpandableElement) element).getContent();
        } else {
            position = new String[0];
        }
        final int length = position.length;
    	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a fresh row is inflated each call, so a radio group never
        // keeps buttons from another group.
        View rowView = inflater.inflate(R.layout.options_menu_child_row, null, true);
        
        final ChildViewHolder holder = new ChildViewHolder();
        holder.radioGroup = (RadioGroup) rowView.findViewById(R.id.radio_group);
        rowView.setTag(holder);
        // Because it is cleared here, mapping only reflects the most recently built child row.
        mapping.clear();
        for (int i=0; i<length; i++) {
        	RadioButton radioButton = new RadioButton(context);
            // The id equals the option index, so checkedId in the listener is directly the option
            // position.
            radioButton.setId(i);
            radioButton.setText(position[i]);
            radioButton.setTextColor(textColor);
            holder.radioGroup.addView(radioButton);
            // The cast is reached only inside the loop, which runs only when length is above 0,
            // meaning the element is expandable.
            if (i == ((MenuOptionsExpandableElement)element).getCheckedPosition()) {
            	radioButton.setChecked(true);
            }
            mapping.put(radioButton.getId(), i);
        }
        Log.i("!","MAP SIZE: "+mapping.size());
    	holder.radioGroup.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (element instanceof MenuOptionsExpandableElement) {
							((MenuOptionsExpandableElement)element).setCheckedPosition(checkedId);
						}
						Toast.makeText(context
								, context.getResources().getString(R.string.changes_saved)
								, Toast.LENGTH_SHORT).show();
						menuActivity.itemChecked();
					}
				}
		);

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group: the single row that holds all the options.
        return 1;
    }

    @Override
    public String[] getGroup(int groupPosition) {
    	MenuOptionsExpandableElement expandable = getExpandableIfValid(groupPosition);
    	// Returns the option strings, or an empty array for non-expandable elements.
    	return expandable != null ? expandable.getContent() : new String[0];
    }

    @Override
    public int getGroupCount() {
        return elements.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final MenuOptionsElement element = elements.get(groupPosition);
        
        final String title = element.getTitle();
        GroupViewHolder holder;
        // Group rows are recycled through convertView, with the holder avoiding repeated
        // findViewById lookups.
        if(rowView == null) {
          LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          rowView = inflater.inflate(rowViewLayoutId, null, true);
          holder = new GroupViewHolder();
          holder.textViewTitle = (TextView) rowView.findViewById(R.id.title);
          holder.imageViewIcon = (ImageView) rowView.findViewById(R.id.image_icon);
          rowView.setTag(holder);
        } else {
          holder = (GroupViewHolder) rowView.getTag();
        }

        holder.textViewTitle.setText(title);
        holder.imageViewIcon.setImageDrawable(element.getIcon());

        return rowView;
    }
    
    protected MenuOptionsExpandableElement getExpandableIfValid(int position) {
    	return ((elements.get(position) instanceof MenuOptionsExpandableElement) ?
    			(MenuOptionsExpandableElement)elements.get(position) : null );
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    private static class ChildViewHolder {
      public RadioGroup radioGroup;
    }
    
    private static class GroupViewHolder {
      public TextView textViewTitle;
      public ImageView imageViewIcon;
    }
}
