/*
 * Turns a list of shared posts into scrollable feed rows, each with the author's avatar, name and
 * time, a square photo carrying positioned product labels, a description that can expand or
 * collapse, a like count, a follow icon, a comment preview and topic tags. getView reuses rows
 * through a Vholder kept in the row's tag, refills every widget from item i, and installs
 * listeners on that row that capture i. Like and follow clicks first check login through the
 * hosting CheckLoginActivity, then post to the server through NetWorkManager and update the model
 * and the row on success. A successful like also plays a two-stage kiss animation. State shared
 * across all rows includes the flag map of collapsed descriptions, currLabel linking a label touch
 * to the container's tap handling, isContaierClicked for label visibility, and startY for tap
 * detection.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.discover.CommentActivity;
import com.obrotia.redlips.activity.discover.MoreChannelDetailActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.photopicker.tag.AnimateLabelView;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.CommentsView;
import com.obrotia.redlips.view.ListItemClickListener;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagNoFrameListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FindAdapter extends BaseAdapter {
    /**
     * Items shown by the adapter. The three-argument constructor stores the caller's list
     * reference, so model updates made here (is_like, like count) are seen by the caller too.
     */
    private List<MainShareList> list = new ArrayList<>();
    private Context context;
    private Vholder vholder;
    private FindLimitAdapter adapter;
    private ListItemClickListener callback;
    /**
     * Overwritten with the index of the row bound most recently in getView.
     */
    private int positions;
    /**
     * Adapter-wide guard: while true, startAnimation does nothing, so only one kiss animation runs
     * at a time across all rows.
     */
    private boolean isAnimation;
    private List<MainShareList.SCommentsEntity> list1 = new ArrayList<>();
    /**
     * Per-position collapse state for long descriptions: true means collapsed to three ellipsized
     * lines, false means fully expanded. getView unboxes flag.get(i) for every row whose
     * description has three or more lines, so such positions need an entry here.
     */
    private HashMap<Integer, Boolean> flag = new HashMap<>();
    /**
     * Set by a label's touch listener and read and cleared by the container's listener when the
     * same gesture ends. This lets a tap on a label be offered to that label before the container
     * toggles visibility.
     */
    private AnimateLabelView currLabel;
    private boolean isFirst = true;
    private boolean isCollection = true;


    //tag用到的变量
    private List<Tag> mTags1 = new ArrayList<Tag>();

    /**
     * A single flag shared by every row: true means the last toggle hid the labels, so the next
     * toggle shows them.
     */
    private boolean isContaierClicked=false;
    /**
     * Raw screen Y of the last ACTION_DOWN on a label container. The matching UP or CANCEL
     * compares against it to decide whether the gesture was a tap.
     */
    private float startY=0;



    /**
     * Replaces the collapse-state map as a whole; getView and the see-all click read and write the
     * new map from then on.
     */
    public void setFlag(HashMap<Integer, Boolean> flag) {
        this.flag = flag;
    }

    /**
     * With this constructor the list stays empty and callback stays null until set elsewhere.
     */
    public FindAdapter(Context context) {
        this.context = context;
    }

    public FindAdapter(Context context, List<MainShareList> list, ListItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.callback = listener;
    }

    /**
     * Row count equals the list size; an empty list gives no rows.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Uses the position as the id, so ids are stable only while the list order is unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds row i. A new row is inflated and its views are cached in a Vholder set as the row's
     * tag; a recycled row takes its holder back from the tag. Every widget is then refilled from
     * item i and every listener is replaced, so nothing from the item the row showed earlier stays
     * attached.
     */
    @Override
    public View getView(final int i, View convertView, final ViewGroup viewGroup) {
        Vholder vholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_findlistview, viewGroup, false);
            vholder = new Vholder();
            vholder.icon = (CircleImageView) convertView.findViewById(R.id.icon_listimg);
            vholder.iconname = (TextView) convertView.findViewById(R.id.icon_name);
            vholder.img = ((ImageView) convertView.findViewById(R.id.find_itemimg));
            vholder.zan = ((TextView) convertView.findViewById(R.id.find_zan));
            vholder.care = ((ImageView) convertView.findViewById(R.id.find_care));
            vholder.comment = ((LinearLayout) convertView.findViewById(R.id.find_pinglun));
            vholder.share = ((LinearLayout) convertView.findViewById(R.id.find_share));
            vholder.description = ((TextView) convertView.findViewById(R.id.find_description));
            vholder.commentnum = ((TextView) convertView.findViewById(R.id.find_numC));
            vholder.listView = ((ListViewForScrollView) convertView.findViewById(R.id.find_limitlist));
            vholder.seeall = ((TextView) convertView.findViewById(R.id.find_seeall));
            vholder.tagListView = (TagNoFrameListView) convertView.findViewById(R.id.taglistView1);
            vholder.commentsView = ((CommentsView) convertView.findViewById(R.id.container_comments_dynamic));
            vholder.rl_tag_continer = (RelativeLayout) convertView.findViewById(R.id.rl_tag_continer);
            vholder.kiss= ((ImageView)convertView.findViewById(R.id.imageView_kiss_animation));
            vholder.destin=(TextView)convertView.findViewById(R.id.destin);
            vholder.icontime=(TextView)convertView.findViewById(R.id.icon_time);
            convertView.setTag(vholder);
        } else {
            vholder = (Vholder) convertView.getTag();
        }

        //计算图片和标签的layout
        int screenWidth=Util.getScreenWidth(context);
        // The photo and the label container both get one square of side equal to the screen width
        // (a 1080 px screen gives 1080x1080), so label coordinates can be scaled by that one
        // number.
        RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(screenWidth,screenWidth);
        vholder.img.setLayoutParams(lp1);
        vholder.rl_tag_continer.setLayoutParams(lp1);


        // Tags the icon, see-all link and tag view with the bound position. The like callback
        // later compares holder.icon's tag with i to tell whether the row has been recycled for
        // another item.
        vholder.icon.setTag(i);
        vholder.seeall.setTag(i);
        vholder.tagListView.setTag(i);
        positions = i;
        // Avatar and photo load asynchronously through the shared ImageLoader with the
        // application's default display options.
        ImageLoader.getInstance().displayImage(list.get(i).getS_user().getU_icon(), vholder.icon, BaseApplication.getInstance().getDisplayDefaultImageView());
        ImageLoader.getInstance().displayImage(list.get(i).getS_image(), vholder.img, BaseApplication.getInstance().getDisplayDefaultImageView());
        vholder.iconname.setText(list.get(i).getS_user().getU_nick());
        vholder.zan.setText(list.get(i).getS_like_count() + "");
        vholder.commentsView.setView(list.get(i).getS_comments());


        // The creation time is stored as a numeric string; it is parsed with Long.valueOf and
        // formatted as year-month-day hour:minute.
        if(list.get(i).getS_create_time()!=null){
            vholder.icontime.setText(StringUtil.formatDate(Long.valueOf(list.get(i).getS_create_time()) , "yyyy-MM-dd HH:mm"));
        }


        // A recycled row still holds the labels of its previous item, so they are removed before
        // this item's labels are added.
        vholder.rl_tag_continer.removeAllViews();

        // Creates one AnimateLabelView per product property, with goods, brand and an optional
        // price; the unit text is set the same way for every label.
        for (final MainShareList.SPropertyEntity property:list.get(i).getS_property()){
            LabelInfo info = new LabelInfo();
            info.title1Text=property.getGoods();
            info.title2Text=property.getBrand();
            if(property.getPrice()!=null) info.title3Text=property.getPrice();
            info.input3Text="元";
            final AnimateLabelView label = new AnimateLabelView(context);
            label.setLabelInfo(info);
            label.orderStyle(property.getStyle());
            // Property x and y are fractions of the square's side: x = 0.5 and y = 0.25 on a 1080
            // px screen place the point at (540, 270). Both axes use the width because the
            // container is square.
            label.setPointAt(property.getX()*Util.getScreenWidth(context),property.getY()*Util.getScreenWidth(context));
            vholder.rl_tag_continer.addView(label);

            final Vholder tagHolder= vholder;

            //添加OnTouchListener
            vholder.rl_tag_continer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    int action = event.getAction();
                    float y = event.getRawY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            startY = y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float offsetX = y - startY;
                            break;
                        // A tap is an UP or CANCEL less than 5 px vertically from DOWN, e.g. DOWN
                        // at 300 and UP at 303. With no label touched it toggles all labels;
                        // otherwise clickedInfo gets container-local coordinates, and the toggle
                        // happens only when it returns false. currLabel is cleared after every
                        // tap.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(startY - y) < 5) {
                                if (currLabel == null) {
                                    showOrHideLabel(tagHolder);
                                } else {
                                    boolean result = currLabel.clickedInfo(event.getX(), event.getY());
                                    if (!result) {
                                        showOrHideLabel(tagHolder);
                                    }
                                }
                                currLabel = null;
                            }
                            break;
                    }
                    // Returning true consumes DOWN, which keeps MOVE and UP coming to this
                    // listener.
                    return true;
                }
            });

            //每个item的label的event
            label.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    Log.e("tag",">>>label>>>onTouch>>>");
                    currLabel=(AnimateLabelView)v;
                    currLabel.translateSe(property);

                    return false;
                }
            });
        }
        // Avatar and nickname both open the author's personal page through gotoHome.
        vholder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    gotoHome(i);
            }
        });
        vholder.iconname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                gotoHome(i);
            }
        });
        // A null or empty description is replaced by a fixed placeholder text.
        if (list.get(i).getS_desc() != null && !("").equalsIgnoreCase(list.get(i).getS_desc())) {
            vholder.description.setText(list.get(i).getS_desc());
        }
        else vholder.description.setText("太懒啦,自己看看去");
        // With zero comments the count link is hidden; otherwise it shows the total inside a "view
        // all" text.
        if(list.get(i).getS_comment_count() == 0){
            vholder.commentnum.setVisibility(View.GONE);
        } else {
            vholder.commentnum.setVisibility(View.VISIBLE);
            vholder.commentnum.setText("查看全部" + list.get(i).getS_comment_count() + "条评论");
        }
        // The see-all link appears only when the description lays out to three or more lines, and
        // the stored flag picks between the collapsed and expanded forms.
        if (vholder.description.getLineCount() < 3) {
            vholder.seeall.setVisibility(View.GONE);
        } else {
            vholder.seeall.setVisibility(View.VISIBLE);
            if(flag.get(i)) {
                vholder.seeall.setText("点击查看全文");
                vholder.description.setEllipsize(TextUtils.TruncateAt.END);
                vholder.description.setMaxLines(3);
            } else {
                vholder.seeall.setText("点击收起");
                vholder.description.setEllipsize(null);
                // The flag is false in this branch, so this is setSingleLine(false), which removes
                // the single-line limit and lets the full text show.
                vholder.description.setSingleLine(flag.get(i));
            }
        }
        // Final copy of the holder so the listeners below can reach this row's views.
        final Vholder holder = vholder;
        // u_attach of 0 shows the add icon; any other value shows the followed icon.
        if (list.get(i).getS_user().getU_attach() == 0) {
            vholder.care.setImageResource(R.drawable.find_addicon);
        } else {
            vholder.care.setImageResource(R.drawable.sharebuyfocus);
        }
        // Casting context to CheckLoginActivity requires the adapter to live in such an activity.
        // After the login check, the follow request is sent and the icon is switched to followed
        // at once, without waiting for the server's answer.
        vholder.care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if(!((CheckLoginActivity)context).isLogin()){
                    return;
                }
                confirmFocus(i);
                holder.care.setImageResource(R.drawable.sharebuyfocus);
            }
        });
        // The like icon reflects is_like. setCompoundDrawables draws with the drawable's own
        // bounds, so the bounds are set to its minimum size first; without them the icon would
        // have empty bounds.
        if (list.get(i).getIs_like() == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.videodetailzan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            vholder.zan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.videodetailzaned);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            vholder.zan.setCompoundDrawables(drawable, null, null, null);
        }
        // A like click needs login and does nothing if the item is already liked. Otherwise it
        // posts s_id to the like endpoint and, on success, updates the model, then the row if it
        // still shows the item.
        vholder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if(!((CheckLoginActivity)context).isLogin()){
                    return;
                }
                if (list.get(i).getIs_like() != 0) {
                    return;
                }
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("s_id", list.get(i).getS_id() + ""));
                NetWorkManager.getInstance().oldPost("https://napi.service.example/sharebuy/like/{s_id}", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // The new count is taken from the model. For example, 12 becomes 13,
                        // and the text is updated only if the row still shows this item.
                        list.get(i).setIs_like(1);
                        int number = list.get(i).getS_like_count();
                        number = number + 1;
                        list.get(i).setS_like_count(number);
                        // The tag holds a boxed Integer, so the position is boxed and compared
                        // with equals rather than ==.
                        if (!Integer.valueOf(i).equals(holder.icon.getTag())) {
                            return;
                        }
                        Drawable drawable = context.getResources().getDrawable(R.drawable.videodetailzaned);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        holder.zan.setCompoundDrawables(drawable, null, null, null);
                        holder.zan.setText(list.get(i).getS_like_count() + "");

                        // Plays the kiss animation on this row, moving the kiss image toward the
                        // destin view.
                        startAnimation(holder.kiss,holder.destin);
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // Shows the server's error message centered on screen; the model and row
                        // stay unchanged.
                        ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
            }
        });

        // Sharing is handled by the listener given to the constructor, which receives the view,
        // the parent list, the position and the share button's id.
        vholder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                callback.onClick(v,viewGroup,i,R.id.find_share);
            }
        });

        //最底下这一栏的评论view
        vholder.commentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if(!((CheckLoginActivity)context).isLogin()){
                    return;
                }

                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("s_id", "" + list.get(i).getS_id());
                // Opens in a new task and keeps the comment screen out of the recent-apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });

        vholder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if(!((CheckLoginActivity)context).isLogin()){
                    return;
                }
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("s_id", "" + list.get(i).getS_id());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
        vholder.commentnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if(!((CheckLoginActivity)context).isLogin()){
                    return;
                }
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("s_id", "" + list.get(i).getS_id());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
        // Flips the stored flag and applies the same collapsed or expanded layout used during
        // binding, so a later rebind of this position shows the same state.
        vholder.seeall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (flag.get(i)) {
                    flag.put(i, false);
                    holder.seeall.setText("点击收起");
                    holder.description.setEllipsize(null);
                    holder.description.setSingleLine(flag.get(i));
                } else {
                    flag.put(i, true);
                    holder.seeall.setText("点击查看全文");
                    holder.description.setEllipsize(TextUtils.TruncateAt.END);
                    holder.description.setMaxLines(3);
                }
            }
        });



        // Rebuilds the tag list from the item's s_tags, copying each id and name into a Tag.
        mTags1.clear();
        for(int k=0; k<list.get(i).getS_tags().size(); k++){
            Tag tag = new Tag();
            tag.setId(list.get(i).getS_tags().get(k).getSt_id());
            tag.setTitle(list.get(i).getS_tags().get(k).getSt_name());
            mTags1.add(tag);
        }
        vholder.tagListView.setTags(mTags1);
        // After setTags, each tag's TextView is looked up by its Tag and given the tag background.
        // This relies on setTags having created one view per tag.
        for(int n=0; n<list.get(i).getS_tags().size(); n++) {
            TextView v = (TextView) vholder.tagListView.getViewByTag(mTags1.get(n));
            v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.videotag_background));
        }
        // A tag click opens the channel detail screen with the tag id as a string extra; no login
        // check is made here.
        vholder.tagListView.setOnTagClickListener(new TagNoFrameListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView view, Tag tag) {
                Intent intent = new Intent(context, MoreChannelDetailActivity.class);
                intent.putExtra("com.redlips.morechannel", "" + tag.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Opens the author's personal page with the user id as a string extra; NEW_TASK is added to
     * the launch flags.
     */
    private void gotoHome(int i){
        Intent in = new Intent(context, PersonalCenterActivity.class);
        in.putExtra("user_id", "" + list.get(i).getS_user().getU_id());
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
    }

    /**
     * Sends a follow request only when the application holds a logged-in user; otherwise nothing
     * is sent.
     */
    private void confirmFocus(final int positions) {
        if (BaseApplication.getInstance().getmUser() != null) {
            User login_user = BaseApplication.getInstance().getmUser();
            focusPerson(login_user, "" + list.get(positions).getS_user().getU_id(), positions);
        }
    }

    /**
     * Posts the current user's id and nick, the target id and opt=1 to the recommend endpoint. On
     * success the response data is parsed as JSON, and only a result string of "true" shows the
     * success toast.
     */
    private void focusPerson(User login_user, final String id, int i) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", login_user.getUid()));
        params.add(new BasicNameValuePair("ruid", id));
        params.add(new BasicNameValuePair("name", login_user.getNick()));
        params.add(new BasicNameValuePair("opt", "1"));
        NetWorkManager.getInstance().request("https://www.service.example/api/user/user_index_recommend", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject jsobj = JSONObject.parseObject(resp.data);

                if (jsobj.getString("result").equals("true")) {
                    ToastUtils.showAtCenter(context, "关注成功!", Toast.LENGTH_SHORT);
                    // This updates the adapter's vholder field, not the local holder of the
                    // clicked row; the update happens only when that field is non-null.
                    if (vholder != null) {
                        vholder.care.setImageResource(R.drawable.sharebuyfocus);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // A failure toast is shown only when the error code equals one fixed text; every
                // other failure ends silently.
                if (resp.getCode().equalsIgnoreCase("没有更多数据")) {
                    ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * Runs in two stages on orignalView. Stage one (1000 ms) fades it from alpha 0 to 1 while
     * scaling 1→4→3.5→4→3. When it ends, stage two (500 ms) scales 3→1, fades 1→0 and moves it to
     * destView's position. The listener on stage two then restores the saved position and clears
     * isAnimation.
     */
    private void startAnimation(final View orignalView, View destView) {
        //先保存动画前的坐标，动画完成后再还原到原来的位置
        if(!isAnimation){
            isAnimation=true;
            orignalView.setVisibility(View.VISIBLE);
            // The start position is saved so the view can go back there after it has been moved
            // onto destView.
            final float orignalX = orignalView.getX();
            final float orignalY = orignalView.getY();

            //kiss 按钮的心形放大动画  并且透明度由0->1
            PropertyValuesHolder pvScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 4f,3.5f, 4f, 3f);
            PropertyValuesHolder pvScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 4f,3.5f, 4f, 3f);
            PropertyValuesHolder pvAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            final ObjectAnimator bouncesAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView, pvAlpha,pvScaleX, pvScaleY);
            bouncesAnimation.setDuration(1000);
            bouncesAnimation.start();

            //移向destView的路径
            Keyframe frameX1 = Keyframe.ofFloat(0.1f,orignalView.getX());
            Keyframe frameX2 = Keyframe.ofFloat(0.2f,destView.getX());
            PropertyValuesHolder pvFrameX = PropertyValuesHolder.ofKeyframe("x", frameX1, frameX2);

            Keyframe frameY1 = Keyframe.ofFloat(0.8f,orignalView.getY());
            Keyframe frameY2 = Keyframe.ofFloat(0.9f,destView.getY());
            PropertyValuesHolder pvFrameY = PropertyValuesHolder.ofKeyframe("Y", frameY1, frameY2);

            PropertyValuesHolder pvAlphaOut = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            PropertyValuesHolder pvScaleXOut = PropertyValuesHolder.ofFloat("scaleX", 3f,1f);
            PropertyValuesHolder pvScaleYOut = PropertyValuesHolder.ofFloat("scaleY", 3f,1f);

            // Both positions were read when startAnimation was called, so a layout change during
            // stage one does not alter the path.
            final ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView,pvScaleXOut,pvScaleYOut,pvAlphaOut,pvFrameX,pvFrameY);
            translateAnimation.setDuration(500);

            translateAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimation=false;
                    orignalView.setX(orignalX);
                    orignalView.setY(orignalY);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Stage two starts only from stage one's end callback, which makes the two stages run
            // one after the other.
            bouncesAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    translateAnimation.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


    }



    /**
     * Caches the views of one inflated row so getView can skip repeated findViewById calls; one
     * instance is stored as each row's tag.
     */
    public static class Vholder {
        private CircleImageView icon;
        private ImageView img;
        private TextView zan;
        private ImageView care;
        private LinearLayout comment;
        private LinearLayout share;
        private TextView description;
        private TextView commentnum;
        private TextView iconname;
        private ListViewForScrollView listView;
        private TextView seeall;
        private TagNoFrameListView tagListView;
        private CommentsView commentsView;
        private RelativeLayout rl_tag_continer;
        private ImageView kiss;
        private TextView destin;
        private TextView icontime;
    }

    /**
     * Toggles every AnimateLabelView child of the given row's container between INVISIBLE and
     * VISIBLE, based on the shared isContaierClicked. INVISIBLE keeps the labels' layout space,
     * and child views of other types are left alone. Because the flag is adapter-wide, the next
     * toggle in any row takes the opposite action.
     */
    public void showOrHideLabel(Vholder tagHolder) {
        if (!isContaierClicked) {
            for (int i = 0; i < tagHolder.rl_tag_continer.getChildCount(); i++) {
                View labelView = tagHolder.rl_tag_continer.getChildAt(i);
                if (labelView instanceof AnimateLabelView) {
                    labelView.setVisibility(View.INVISIBLE);
                }
            }
            isContaierClicked = true;
        } else {
            for (int i = 0; i < tagHolder.rl_tag_continer.getChildCount(); i++) {
                View labelView = tagHolder.rl_tag_continer.getChildAt(i);
                if (labelView instanceof AnimateLabelView) {
                    labelView.setVisibility(View.VISIBLE);
                }
            }
            isContaierClicked = false;
        }
    }
}
