/*
 * Shows users as rows with a round avatar and a nickname. Each row view is inflated once from
 * adapter_channel_focus_user_item and reused through a ViewHolder stored in the view's tag. The
 * list passed in is held by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.LtTextView;

import java.util.List;

public class ChannelUserAdapter extends BaseAdapter {
    public List<User> mList;
    public Context mContext;
    public LayoutInflater mInflater;
    protected DisplayImageOptions options, defaultOptions;

    public ChannelUserAdapter(List<User> list, Context context) {
        this.mList = list;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        // Image display options come from the application instance, so rows here load avatars with
        // the app-wide settings.
        options = BaseApplication.getInstance().getDisplayImageOptions();
        defaultOptions = BaseApplication.getInstance().getDisplayDefaultImageView();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as its id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Child views are looked up once on inflation and kept in the holder; recycled rows read
        // them back from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_channel_focus_user_item, parent, false);
            vh.focus_head = (CircleImageView) convertView.findViewById(R.id.focus_head);
            vh.focus_nick = (LtTextView) convertView.findViewById(R.id.focus_nick);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        User user = (User) getItem(position);
        vh.focus_nick.setText(user.getNick());
        // Universal Image Loader fetches the user's icon URL asynchronously into the avatar view.
        ImageLoader.getInstance().displayImage(user.getIcon(), vh.focus_head, options);
        return convertView;
    }

    private class ViewHolder {
        CircleImageView focus_head;
        LtTextView focus_nick;
    }
}
