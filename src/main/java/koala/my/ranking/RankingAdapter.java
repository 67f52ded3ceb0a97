/*
 * Feeds ranking rows to a ListView from the public users list, filled through addValues. While
 * loading is true, which is the initial state, every row is one shared progress wheel. After
 * setLoading(false) each user gets a recycled row whose views are cached in a Holder. In Facebook
 * mode rows are numbered by list order and an extra trailing button row is appended: find friends
 * when the list is empty, invite a friend otherwise. Avatars go to ImageCacheLoader together with
 * a Handler created on the constructing thread's looper.
 */
package koala.my.ranking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import koala.my.ranking.imageDownloading.ImageCacheLoader;
import koala.my.ru.R;

public class RankingAdapter extends BaseAdapter {
    public ArrayList<UserInRanking> users;
    private Context context;
    private UserInRanking userInRanking;
    private ImageCacheLoader imageDownloader;
    private Drawable rowBackground;
    private LayoutInflater inflater;
    private View inviteFriend;
    private View findFriendsView;
    public ListView listView;
    private View progressWheel;
    private Handler handler;
    private final String HASH = "#";
    private StringBuilder stringBuilder;
    /**
     * Set only through the three-argument constructor; switches numbering, names and the extra
     * button row.
     */
    private boolean facebookMode = false;
    /**
     * Starts true so a new adapter shows the progress wheel until setLoading(false).
     */
    private boolean loading = true;
    private boolean showExpText = false;

    //	Item Holder
    static class Holder {
        public TextView textViewPosition;
        public TextView textViewPoints;
        public TextView textViewUserName;
        public TextView textViewUserTop;
        public TextView textViewExp;

        public ImageView imageViewAvatar;
        public RelativeLayout linearLayout;
    }

    public RankingAdapter(Context context, ListView listView) {
        users = new ArrayList<UserInRanking>();
        this.context = context;
        imageDownloader = new ImageCacheLoader(context.getApplicationContext());
        handler = new Handler();
        this.listView = listView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the layout params are set by hand: -1 by -1 is
        // MATCH_PARENT in both directions, filling the list.
        this.progressWheel = inflater.inflate(R.layout.loading_wheel, null);
        this.progressWheel.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        this.rowBackground = context.getResources().getDrawable(R.drawable.ranking_element_background);
    }

    public RankingAdapter(Context context, boolean facebookMode, ListView listView) {
        this(context, listView);
        this.facebookMode = facebookMode;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void addValues(List<UserInRanking> tempArray) {
        users.addAll(tempArray);
    }

    /**
     * Example: 3 friends in Facebook mode give 4 rows, the fourth being the invite button; 3 users
     * after loading outside Facebook mode give 3 rows.
     */
    public int getCount() {
        // one extra row: the loading wheel or the facebook friends button
        if (!isLoading() && !facebookMode) {
            return users.size();
        } else {
            return users.size() + 1;
        }
    }

    /**
     * Valid only for positions below users.size(); the extra row index makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return users.get(position);
    }

    /**
     * The user's place in ranking, or -1 in Facebook mode and for the extra row.
     */
    public long getItemId(int position) {
        if (facebookMode) {
            return -1;
        } else {
            if (position < users.size()) {
                return users.get(position).getPlaceInRanking();
            }
            return -1;
        }
    }

    public boolean isShowExpText() {
        return showExpText;
    }

    public void setShowExpText(boolean showExpText) {
        this.showExpText = showExpText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While loading, every position gets the same wheel view and list dividers are hidden.
        if (isLoading()) {
            listView.setDividerHeight(0);
            return progressWheel;
        } else if (isLoading() || (!facebookMode) || position != users.size()) {
            this.userInRanking = users.get(position);
            Holder holder;

            // Only views tagged with a Holder are reused; the wheel and button views carry no tag,
            // so they are never recycled into user rows.
            if ((convertView == null) || (convertView.getTag() == null)) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.ranking_user_listview_row, parent, false);
                holder = new Holder();
                bindViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (!facebookMode) {
                setValues(holder, position, userInRanking);
            } else {
                setFacebookValues(holder, position, userInRanking);
            }

            // Applied on every bind because a recycled row keeps the visibility from its last use.
            if (showExpText) {
                holder.textViewExp.setVisibility(View.VISIBLE);
            } else {
                holder.textViewExp.setVisibility(View.GONE);
            }

            return convertView;
        } else {
            // Position 0 here means the friends list is empty; that button view is inflated once
            // and cached.
            if (position == 0) {
                if (findFriendsView == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    findFriendsView = inflater.inflate(R.layout.ranking_btn_find_your_facebook_friends, parent, false);
                }
                return findFriendsView;
            } else {
                // The invite button is inflated anew each time and shows a reward of +5.
                LayoutInflater inflater = LayoutInflater.from(context);
                inviteFriend = inflater.inflate(R.layout.ranking_btn_find_your_facebook_friends, parent, false);
                ((TextView) inviteFriend.findViewById(R.id.findFriendTextView))
                        .setText(context.getString(koala.core.R.string.inviteFriend));
                ((TextView) inviteFriend.findViewById(R.id.findFriendCoinsAmount))
                        .setText("+" + Integer.toString(5));
                return inviteFriend;
            }
        }
    }

    public void bindViews(View convertView, Holder holder) {
        holder.textViewPosition = (TextView) convertView.findViewById(R.id.lpInRanking);
        holder.textViewPoints = (TextView) convertView.findViewById(R.id.pointsInRanking);
        holder.textViewUserName = (TextView) convertView.findViewById(R.id.userNameInRanking);
        holder.imageViewAvatar = (ImageView) convertView.findViewById(R.id.avatarInRanking);
        holder.linearLayout = (RelativeLayout) convertView.findViewById(R.id.rowLayoutInRanking);
        holder.textViewUserTop = (TextView) convertView.findViewById(R.id.userHighscore);
        holder.textViewExp = (TextView) convertView.findViewById(R.id.pointsInRankingExp);
    }

    public void setValues(Holder holder, int position, UserInRanking userInRanking) {
        // Place is shown with a leading hash, e.g. place 12 becomes "#12".
        stringBuilder = new StringBuilder(HASH);
        stringBuilder.append(userInRanking.getPlaceInRanking());

        holder.textViewPosition.setText(stringBuilder.toString());
        holder.textViewPoints.setText(Integer.toString(userInRanking.getUserPoints()));
        holder.textViewUserName.setText(userInRanking.getUserName());
        holder.textViewUserTop.setVisibility(View.VISIBLE);
        holder.textViewUserTop.setText(context.getString(koala.core.R.string.week_highscore) + " " + userInRanking.getUserTop());
        // Cleared first because a recycled row may carry the stripe or highlight of another user.
        holder.linearLayout.setBackgroundDrawable(null);

        // The current user gets a green fill and the "you" label instead of the name; other even
        // positions get the striped background.
        if (userInRanking.isCurrentUser()) {
            holder.linearLayout.setBackgroundColor(0xFF8BBD7D);
            holder.textViewUserName.setText(context.getString(koala.core.R.string.you));
        } else if (position % 2 == 0) {
            holder.linearLayout.setBackgroundDrawable(rowBackground);
        }

        // A null URL or the text "0" means no picture, so the bundled avatar is shown.
        if (userInRanking.getUserImageURL() == null || userInRanking.getUserImageURL().equals("0")) {
            holder.imageViewAvatar.setImageResource(R.drawable.ranking_avatar);
        } else {
            System.out.println("qwertyu ImageURL::: " + userInRanking.getUserImageURL());
            imageDownloader.displayImage(userInRanking.getUserImageURL(), holder.imageViewAvatar, handler);
        }

        if (userInRanking.getUserPoints() > 0) {
            holder.textViewPoints.setVisibility(View.VISIBLE);
        } else {
            holder.textViewPoints.setVisibility(View.GONE);
        }

        holder.textViewPoints.setVisibility(View.VISIBLE);
    }

    /**
     * Facebook rows are numbered by list position, e.g. position 0 shows "#1", and show the
     * Facebook names instead of the user name.
     */
    public void setFacebookValues(Holder holder, int position, UserInRanking userInRanking) {
        if (position % 2 == 0)
            holder.linearLayout.setBackgroundDrawable(rowBackground);
        stringBuilder = new StringBuilder(HASH);
        stringBuilder.append(position + 1);

        holder.textViewPosition.setText(stringBuilder.toString());
        holder.textViewPoints.setText(Integer.toString(userInRanking.getUserPoints()));
        holder.textViewUserName.setText(userInRanking.getUserFacebookNames());
        holder.textViewUserTop.setVisibility(View.VISIBLE);
        holder.textViewUserTop.setText(context.getString(koala.core.R.string.week_highscore) + " " + userInRanking.getUserTop());
        imageDownloader.displayImage(userInRanking.getUserImageURL(), holder.imageViewAvatar, handler);
    }
}
