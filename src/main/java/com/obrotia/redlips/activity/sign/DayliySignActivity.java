/*
 * Shows the signed-in user's history of daily sign pictures as a paged list below a header that
 * shows how many days the user has been registered. getSignHistory fetches one page per call from
 * the cursor held in the activity. A response from the first page replaces the list, and later
 * responses append to it. Scrolling to the bottom, the first layout and an UpdateDaliySign event
 * each start a fetch, and a successful delete posts that event again. Long-pressing a deletable
 * item opens a confirm dialog, which sends the delete. On opening, a separate request decides
 * whether to show the guide screen.
 */
package com.obrotia.redlips.activity.sign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.sign.data.SignTrack;
import com.obrotia.redlips.activity.sign.data.UpdateDaliySign;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DayliySignActivity extends CheckLoginActivity implements View.OnClickListener{

    private final String TAG = "DayliySignActivity";
    private RecyclerView recyclerView;
    private CommonAdapter<SignTrack.SelfPicInfo> mAdapter;
    private List<SignTrack.SelfPicInfo> datas = new ArrayList<>();
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    /**
     * Shown as 1 until the first history response replaces it with user_register_day_count.
     */
    private int totalDayNum = 1;//注册后的第多少天
    private TextView totalDay;
    private TextView totalDayDec;
    /**
     * True while a history request is outstanding, so the scroll listener does not start a second
     * one.
     */
    private boolean isLoading = false;
    private SignTrack signTrack;
    /**
     * An empty string requests the first page and makes the next response clear the list. Null
     * means the last response carried no cursor, and getSignHistory then stops fetching.
     */
    private String cursor = "";
    /**
     * Sent as the page parameter of each history request.
     */
    private int page = 10;
    private Dialog dialog;
    /**
     * Index into datas of the item long-pressed last. The confirm dialog and the delete response
     * both read it.
     */
    private int deletePosition;
    /**
     * Incremented on every history request. A response whose captured number no longer matches is
     * dropped, so only the newest request updates the screen.
     */
    private int requestSeq = 0;

    private RelativeLayout makeDaliySignLayout;
    private View statusBar;
    private View cannotSignBg;
    private float startY = 0;
    private LinearLayout daliySignHead;
    private ViewGroup.LayoutParams params;
    /**
     * Running total of vertical scroll, kept at zero or more and reset to zero after each load or
     * delete.
     */
    private int scrolledY = 0;
    private float distance = 0;
    private int height;
    private float lastY = 0;

    /**
     * The subscription is sticky, so registering in onCreate delivers any last sticky
     * UpdateDaliySign at once. Resetting cursor to "" restarts paging from the first page. The new
     * request number also makes any in-flight page response be ignored.
     */
    @Subscribe(priority = 1000, threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdatePhotoListEvent(UpdateDaliySign event) {
        cursor = "";
        getSignHistory();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushLogUtils.PostSignUrl("view=beautyHistory&action=scan");
        // The request runs asynchronously, so the guide screen may open after this screen is
        // already shown.
        hasPost();
        setContentView(R.layout.activity_daliy_sign);
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Rows read datas at position - 1, which treats position as counting the single header
        // view added in initHeader.
        mAdapter = new CommonAdapter<SignTrack.SelfPicInfo>(this, R.layout.item_daliy_sign, datas) {
            @Override
            protected void convert(ViewHolder holder, SignTrack.SelfPicInfo selfPicInfo, int position) {
                ImageView imag = holder.getView(R.id.signPic);
                // The image load is skipped once the activity is finishing. Any exception from it
                // is only logged, so the two text fields are still set.
                try {
                    if (!isFinishing())
                        Glide.with(DayliySignActivity.this).load(PictureUtils.getBigtUrl(datas.get(position-1).complex_img_url,DayliySignActivity.this)).into(imag);
                }
                catch (Exception e){
                    Logger.t(TAG).e(e.toString());
                }

                holder.setText(R.id.textContent, datas.get(position - 1).decp);
                holder.setText(R.id.signDate, datas.get(position - 1).create_date);
            }
        };

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(DayliySignActivity.this, ShareActivity.class);
                intent.putExtra("jumpFrom", "DayliySignActivity");
                intent.putExtra("signPath", datas.get(position - 1).img_url);
                intent.putExtra("id",datas.get(position-1).id);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only items that the server marks as can_be_deleted get the dialog. Others get a
                // toast that only that day's sign can be deleted.
                if (datas.get(position - 1).can_be_deleted) {
                    deletePosition = position - 1;
                    // The dialog is built once, on the first deletable long-press, and reused
                    // after that.
                    if (null == dialog)
                        initDialog();
                    dialog.show();
                }
                else
                    ToastUtils.showAtCenter(DayliySignActivity.this,"宝宝，只有当天的日签才可进行删除操作哦~");
                // Returning true consumes the long-press, so a normal click is not also fired.
                return true;
            }
        });

        initHeader();
        getSignHistory();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the list can no longer scroll down
                if (!isLoading && !recyclerView.canScrollVertically(1)) {
                    getSignHistory();
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledY += dy;
                if (scrolledY < 0) {
                    scrolledY = 0;
                }
            }
        });
    }

    /**
     * Builds the header, wires its buttons and installs the header wrapper as the RecyclerView
     * adapter. Later refreshes must notify the wrapper rather than mAdapter.
     */
    private void initHeader() {
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        View header = LayoutInflater.from(this).inflate(R.layout.head_daliy_sign, null);
        statusBar = header.findViewById(R.id.statusBar);
        cannotSignBg = header.findViewById(R.id.cannotSignBg);
        makeDaliySignLayout = (RelativeLayout) header.findViewById(R.id.makeDaliySignLayout);

        totalDay = (TextView) header.findViewById(R.id.totalDay);
        totalDayDec = (TextView) header.findViewById(R.id.totalDayDec);
        totalDay.setText(String.valueOf(totalDayNum));
        totalDayDec.setText("这是我们在小桃花一起走过的第" + totalDayNum + "天");
        header.findViewById(R.id.makeDaliySign).setOnClickListener(this);
        header.findViewById(R.id.btnBack).setOnClickListener(this);
        daliySignHead = (LinearLayout) header.findViewById(R.id.daliySignHead);
        params = daliySignHead.getLayoutParams();
        // Reading the height is deferred until after layout, because before that getHeight returns
        // 0.
        daliySignHead.post(new Runnable() {
            @Override
            public void run() {
                height = daliySignHead.getHeight();
            }
        });

        // The header was inflated with no parent, so it has no layout params from its XML. These
        // make it span the full width and wrap its content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);
        mHeaderAndFooterWrapper.addHeaderView(header);
        recyclerView.setAdapter(mHeaderAndFooterWrapper);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.makeDaliySign:
                Intent intent = new Intent(this, SelectTemplateActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }


    private void getSignHistory() {
        // A response without a cursor leaves it null, meaning there are no more pages, so no
        // request is made.
        if (cursor == null) {
            return;
        }
        isLoading = true;
        final int seq = ++requestSeq;
        List<BasicNameValuePair> paramas = new ArrayList<>();
        paramas.add(new BasicNameValuePair("cursor", cursor));
        paramas.add(new BasicNameValuePair("page", page + ""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.dailysign.example/dailypic/history?cursor={cursor}&page={page}", paramas, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // A stale response returns here without clearing isLoading. The newer request that
                // is still pending will clear it.
                if (seq != requestSeq)
                    return;
                Logger.t(TAG).json(resp.data);
                signTrack = JSON.parseObject(resp.data, SignTrack.class);
                totalDayNum = signTrack.user_register_day_count;
                totalDay.setText(String.valueOf(totalDayNum));
                totalDayDec.setText("这是我们在小桃花一起走过的第" + totalDayNum + "天");
                // The check uses the cursor sent with this request, before the line below
                // overwrites it. For example, after a reset to "" the old rows are cleared and the
                // first page replaces them.
                if (cursor == null || cursor.length() <= 0) {
                    datas.clear();
                }
                cursor = signTrack.cursor;
                datas.addAll(signTrack.data);
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                scrolledY = 0;
                distance = 0;
                isLoading = false;
                // Hides the entry for making a new sign when the server reports that one was
                // already posted today.
                if (signTrack.is_dailypic_today) {
                    makeDaliySignLayout.setVisibility(View.GONE);
                } else {
                    makeDaliySignLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                if (seq != requestSeq)
                    return;
                // A failed page leaves cursor unchanged, so the next scroll to the bottom retries
                // the same page.
                isLoading = false;
                Logger.t(TAG).d(errorRespBean.getMsg());
            }
        });
    }

    private void deleteBeautySign(String id) {
        String url = "https://api.dailysign.example/dailypic/" + id;
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.DELETE, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Logger.d(TAG, "resp.data : " + resp.data);
                // The item is removed from the list only when the server confirms the delete.
                boolean delete_success = JSON.parseObject(resp.data).getBoolean("delete_success");
                if (delete_success) {
                    datas.remove(deletePosition);
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    scrolledY = 0;
                    distance = 0;
                    UpdateDaliySign update = new UpdateDaliySign();
                    // This activity is itself subscribed, so the event also reloads the history
                    // from the first page.
                    EventBus.getDefault().post(update);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                Logger.t(TAG + ": deleteBeautySign").e("error : " + errorRespBean.getMsg());
            }
        });

    }

    /**
     * Builds the confirm dialog. The confirm button deletes whichever item deletePosition names at
     * the moment it is pressed.
     */
    public void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_sign, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        TextView confirm_btn = (TextView) view.findViewById(R.id.confirm_btn);
        TextView cancel_btn = (TextView) view.findViewById(R.id.cancel_btn);

        message.setText("确认删除 ? ");
        confirm_btn.setText("删除");
        dialog = new Dialog(this, R.style.shopDialog);

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteBeautySign(datas.get(deletePosition).id);
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Only the two buttons close the dialog, not a touch outside it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * If the user has never posted, the guide screen opens. It stays closed only when the
     * isShowGuide preference has been set to false, since its default is true.
     */
    private void hasPost() {
        NetWorkManager.getInstance().request("https://api.dailysign.example/dailypic/has_post", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Logger.t(TAG).json(resp.data);
                boolean has_post = JSON.parseObject(resp.data).getBoolean("has_post");
                if (!has_post) {
                    SharedPreferences sp = getSharedPreferences("beauty_sign", Context.MODE_PRIVATE);
                    boolean isShowGuide = sp.getBoolean("isShowGuide", true);
                    if (isShowGuide) {
                        Intent intent = new Intent(DayliySignActivity.this, GuideSignActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                Logger.t(TAG).d(errorRespBean.getMsg());
            }
        });
    }
}
