/*
 * Shows a user's collected items, each drawn as one of two custom cell views chosen by the item's
 * type. Tapping a video cell opens baseUrl plus the item id through JumpUtil. Tapping a share-buy
 * cell starts ShareBuyDetailActivity with the id as an extra. Each cell's uncollect callback sends
 * a network request, removes the item from the local list at once without waiting for the reply,
 * and refreshes. When that removal empties the list, it calls the listener registered through
 * setOnShowEmptyView. The request outcome only chooses which toast appears.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.UserCollectBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.PersonalCollectShareBuyCell;
import com.obrotia.redlips.view.PersonalCollectVideoCell;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalCollectVideoAdapter extends MeAdapter<UserCollectBean.DataBean.ListBean> {

    /**
     * Must match the two values getItemViewType can return, so that the PersonalCollectVideoCell
     * and PersonalCollectShareBuyCell casts on convertView stay valid.
     */
    private static final int TYPE_COUNT = 2;
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_SHARE_BUY = 1;
    public OnShowEmptyView onShowEmptyView;
    /**
     * The video id is appended directly after this prefix, for example id 42 opens the prefix
     * followed by 42.
     */
    private String baseUrl = "https://static.app.example/params?vid=";

    public PersonalCollectVideoAdapter(List<UserCollectBean.DataBean.ListBean> list, Context context) {
        super(list, context);
    }

    public void setOnShowEmptyView(OnShowEmptyView onShowEmptyView) {
        this.onShowEmptyView = onShowEmptyView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 becomes a video row. Type 2 and any other value fall through to share-buy,
        // so an unknown type is drawn with the share-buy cell.
        if (list.get(position).getType() == 1) {
            return TYPE_VIDEO;
        } else if (list.get(position).getType() == 2) {
            return TYPE_SHARE_BUY;
        }
        return TYPE_SHARE_BUY;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        // Cells are built in code rather than inflated, and a recycled convertView is reused as-is
        // and only re-bound through setValue.
        if (getItemViewType(position) == TYPE_VIDEO) {
            final UserCollectBean.DataBean.ListBean videoBean = list.get(position);
            PersonalCollectVideoCell videoCell;
            if (convertView == null) {
                videoCell = new PersonalCollectVideoCell(this.context);
            } else {
                videoCell = (PersonalCollectVideoCell) convertView;
            }
            // Both listeners are reassigned on every bind and close over this bind's bean and
            // position.
            videoCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.JumpPlatfrom(context, baseUrl + videoBean.getId());
                }
            });
            videoCell.setOnUncollectListener(new PersonalCollectVideoCell.OnUnCollectListener() {
                @Override
                public void uncollect() {
                    // The id is read from the list before the removal, then the row is dropped and
                    // the list redrawn, and the empty check runs after the removal so the last
                    // uncollect triggers showEmptyView.
                    unCollectVideo(String.valueOf(list.get(position).getId()));
                    list.remove(position);
                    notifyDataSetChanged();
                    if (ListUtils.isEmpty(list)) {
                        if (onShowEmptyView != null) {
                            onShowEmptyView.showEmptyView();
                        }
                    }
                }
            });
            videoCell.setValue(videoBean);
            return videoCell;


        } else {
            final UserCollectBean.DataBean.ListBean shareBuyBean = list.get(position);
            PersonalCollectShareBuyCell shareBuyCell;
            if (convertView == null) {
                shareBuyCell = new PersonalCollectShareBuyCell(this.context);
            } else {
                shareBuyCell = (PersonalCollectShareBuyCell) convertView;
            }
            shareBuyCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShareBuyDetailActivity.class);
                    // The extra key is passed exactly as written; the receiving activity has to
                    // read the same string to get the id.
                    intent.putExtra("sahrebuydetail.shareId", shareBuyBean.getId());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's
                    // context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            shareBuyCell.setOnUnCollectListener(new PersonalCollectShareBuyCell.OnUnCollectListener() {
                @Override
                public void uncollect() {
                    unCollectShareBuy(String.valueOf(list.get(position).getId()));
                    list.remove(position);
                    notifyDataSetChanged();
                    if (ListUtils.isEmpty(list)) {
                        if (onShowEmptyView != null) {
                            onShowEmptyView.showEmptyView();
                        }
                    }

                }
            });
            shareBuyCell.setValue(shareBuyBean);
            return shareBuyCell;
        }

    }

    private void unCollectShareBuy(String id) {
        // Share-buy uncollect puts the id in the URL path and sends a POST with no body
        // parameters.
        String url = String.format("https://napi.app.example/sharebuy/%s/uncollect", id);
        NetWorkManager.getInstance().request(url,
                null,
                HttpRequest.HttpMethod.POST,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        // This toast appears only on success. A failure shows its own toast, and
                        // the removed row is not restored.
                        ToastUtils.showAtCenter(context, "取消收藏", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        ToastUtils.showAtCenter(context, "取消收藏失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    private void unCollectVideo(String videoId) {
        // Video uncollect uses a different endpoint that takes the id as a vid form parameter,
        // through the request overload that takes no explicit HTTP method.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", videoId));
        NetWorkManager.getInstance().request("https://www.app.example/api2/video/un_video_collection",
                params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        ToastUtils.showAtCenter(context, "取消收藏", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        ToastUtils.showAtCenter(context, "取消收藏失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Implemented by the host screen, and invoked only after an uncollect leaves the list empty.
     */
    public interface OnShowEmptyView {
        void showEmptyView();
    }


}
