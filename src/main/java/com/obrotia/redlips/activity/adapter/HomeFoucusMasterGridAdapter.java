/*
 * Shows recommended users in a grid, each with avatar, nick, description and a follow button whose
 * image follows the item's is_follow flag. Tapping follow on a user not yet followed sets the
 * flag, redraws the grid and posts a follow request. The flag is set back and the grid redrawn
 * when the server answers anything but "true" or the request fails. The adapter works on the
 * caller's list directly, so these flag changes land in that list's items.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.HangShareBuyCardBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HomeFoucusMasterGridAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        CircleImageView userImage;
        TextView userName;
        TextView userType;
        ImageView ivFoucus;
        ImageView ivDelete;
    }


    /**
     * Kept for the login check and for toasts shown from click and network callbacks.
     */
    Context context;

    private LayoutInflater inflater;
    List<HangShareBuyCardBean.DetailBean.master> list;

    public HomeFoucusMasterGridAdapter(Context context, List<HangShareBuyCardBean.DetailBean.master> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated only when the ListView has no recycled row to offer; otherwise the
        // holder stored in the row's tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.empty_master_item, null);
            viewHolder.userImage = (CircleImageView) convertView.findViewById(R.id.master_item_usericon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.master_item_username);
            viewHolder.userType = (TextView) convertView.findViewById(R.id.master_item_usertype);
            viewHolder.ivFoucus = (ImageView) convertView.findViewById(R.id.master_item_focus);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.master_item_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final HangShareBuyCardBean.DetailBean.master master = list.get(position);


        ImageLoader.getInstance().displayImage(master.avatar, viewHolder.userImage, BaseApplication.getInstance().getDisplayImageOptions());
        viewHolder.userName.setText(master.nick);
        viewHolder.userType.setText(master.dcrp);
        // The background is set in both branches because a recycled row may still show the
        // previous user's follow state.
        if (master.is_follow)
            viewHolder.ivFoucus.setBackgroundResource(R.drawable.focused_person_home);
        else
            viewHolder.ivFoucus.setBackgroundResource(R.drawable.focus_person_home);


        // A new listener is set on every bind so the captured master is the user now shown, not
        // the one this recycled row held before.
        viewHolder.ivFoucus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless JumpUtil.isLogin returns true, and an already followed
                // user only gets a toast, so no second request is sent.
                if (JumpUtil.isLogin(context)) {
                    if (master.is_follow)
                        ToastUtils.showAtCenter(context, "已关注过了", Toast.LENGTH_SHORT);
                    else
                        foucusMaster(master);
                }
            }
        });


        return convertView;
    }

    /**
     * 达人推荐关注
     */
    public void foucusMaster(final HangShareBuyCardBean.DetailBean.master master) {
        // The flag is set and the grid redrawn before the request, so the button changes at once;
        // both callbacks undo this on a negative outcome.
        master.is_follow = true;
        notifyDataSetChanged();
        // Sends the current user's id and nick, the target user's id as ruid and opt "1";
        // track_info is added only when jump_url is non-empty.
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getMainUser().getUid()));
        list.add(new BasicNameValuePair("ruid", String.valueOf(master.id)));
        list.add(new BasicNameValuePair("name", BaseApplication.getInstance().getMainUser().getNick()));
        list.add(new BasicNameValuePair("opt", "1"));
        if (!TextUtils.isEmpty(master.jump_url)) {
            list.add(new BasicNameValuePair("track_info", master.jump_url));
        }
        NetWorkManager.getInstance().request("https://www.shopapp.example/api/user/user_index_recommend", list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean result) {
                // The response data is parsed with fastjson and its "result" field read as a
                // string.
                JSONObject object = JSON.parseObject(result.data);
                String offline = object.getString("result");
                // Only the exact string "true" counts as success; any other value, for example
                // "false", clears the flag and redraws so the follow button returns.
                if (offline.equals("true")) {
                    ToastUtils.showAtCenter(context, "已关注", Toast.LENGTH_SHORT);
                } else {
                    master.is_follow = false;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean result) {
                // A failed request also clears the flag, redraws, and shows the server's message.
                master.is_follow = false;
                notifyDataSetChanged();
                ToastUtils.showAtCenter(context, result.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
