/*
 * Binds users to the dictionary-category row layout. A view holder kept in each row's tag lets
 * recycled rows skip their findViewById lookups. The holder saves each star's initial drawable as
 * its off image. Every bind first restores those images and then fills stars from the user's rate,
 * so a recycled row never shows a previous user's stars.
 */
package koala.core.dictionaries.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import koala.core.R;
import koala.core.data.follow.SimpleUser;

/* Builds each row of the users list: login, dictionary count and, if rated,
 * the stars matching the user's rate.
 */
public class UsersAdapter extends ArrayAdapter<SimpleUser>
{
    LayoutInflater inflater;
    List<SimpleUser> users;
    /**
     * The order of these ids sets which star is filled first.
     */
    private final int starsIds[] =
    { R.id.dict_list_row_star1, R.id.dict_list_row_star2, R.id.dict_list_row_star3, R.id.dict_list_row_star4, R.id.dict_list_row_star5 };

    public UsersAdapter(Context context, List<SimpleUser> objects)
    {
        super(context, R.layout.dictionary_category_listview_row, objects);
        this.inflater = LayoutInflater.from(context);
        this.users = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        UsersViewHolder holder;
        if(convertView == null)
        {
            // Inflated against the parent without attaching, so the layout's parameters take
            // effect.
            convertView = inflater.inflate(R.layout.dictionary_category_listview_row, parent, false);
            holder = new UsersViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.dictcatslist_row_name);
            holder.count = (TextView)convertView.findViewById(R.id.dict_list_row_words_data);
            convertView.setTag(holder);
            holder.rStars = new ImageView[5];
            holder.offStars = new Drawable[5];
            for(int i = 0; i < 5; i++)
            {
                holder.rStars[i] = (ImageView)convertView.findViewById(starsIds[i]);
                // Each row saves its layout's initial star images once and restores them on every
                // later bind.
                holder.offStars[i] = holder.rStars[i].getDrawable();
            }
        }
        else
        {
            holder = (UsersViewHolder)convertView.getTag();
        }
        SimpleUser user = users.get(position);
        if(user != null)
        {
            holder.name.setText(user.getLogin());
            holder.count.setText(Integer.toString(user.getDictionaryCount()));

            // Looked up on every bind rather than kept in the holder.
            RelativeLayout rl = (RelativeLayout)convertView.findViewById(R.id.deck_stars_layout);
            rl.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);

            TextView tv = (TextView)convertView.findViewById(R.id.dictcatslist_row_count);
            tv.setVisibility(View.GONE);
            // set appropriate star, if needed
            for(int i = 0; i < 5; i++)
            {
                holder.rStars[i].setImageDrawable(holder.offStars[i]);
            }
            // A rate of zero or less leaves every star off.
            if(user.getRate() > 0)
            {
                float rat = user.getRate();
                Log.d("dict_lst_rate", Float.toString(rat));
                // An out-of-range rating is only logged; drawing goes on.
                if((rat < 1 || rat > 5) && rat != 0)
                {
                    Log.e("USER ADAPTER", "Could not set stars within the button becase the value of the supplied rating was not within the required range");
                }
                int currentStar = 0;
                // Each whole unit above 0.76 fills one star, and a remainder of at least 0.25 adds
                // a half star. For 3.5: three full stars (3.5, 2.5, 1.5), then 0.5 gives a half
                // fourth star. For 2.8: 2.8, 1.8 and 0.8 all exceed 0.76, so three full stars and
                // no half.
                while(rat > 0.76)
                {
                    holder.rStars[currentStar].setImageResource(R.drawable.rate_star_gplay_on);
                    rat--;
                    currentStar++;
                }
                if(rat >= 0.25)
                {
                    holder.rStars[currentStar].setImageResource(R.drawable.rate_star_gplay_half);
                }
            }
        }
        return convertView;
    }
    /**
     * Caches one row's views and its off-state star images between binds.
     */
    static class UsersViewHolder
    {
        TextView name;
        TextView count;
        ImageView[] rStars;
        Drawable[] offStars;
    }

}
