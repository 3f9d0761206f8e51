/*
 * Popup for choosing one free gift in the shopping cart. The constructor flattens every tier's
 * goods into goodsAll. It marks goods in tiers up to now_rank as claimable, tags each with its
 * tier's p_price, then restores the saved choice from BaseApplication's shared preferences. A tap
 * on a claimable item selects it, and a tap on a locked one shows its threshold in a toast. The
 * commit button stores the chosen gd_id under ShoppingCartActivity.G_ID before dismissing.
 */
package com.obrotia.redlips.overwrite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShoppingCartActivity;
import com.obrotia.redlips.adapter.FreeGoodsSlelectPopAdapter;
import com.obrotia.redlips.bean.shoppingcartbean.FreeGiftCartBean;

import java.util.ArrayList;
import java.util.List;

public class FreeGiftPopWindow  extends BasePopupWin{

    List<FreeGiftCartBean.GoodsEntity> goodsAll=new ArrayList<>();
    private FreeGoodsSlelectPopAdapter adapter;
    private HorizontalListView listView;
    private LinearLayout commit;
    private TextView num;
    private double price;
    /**
     * Static, so every instance shares one selection, and it outlives the window. -1 means nothing
     * is selected.
     */
    public static  int position=-1;

    public FreeGiftPopWindow(Activity context,double sumprice,List<FreeGiftCartBean> freeGiftCartBeans,int now_rank) {
        // initContent runs inside this call, so listView, commit and num are set before they are
        // used below. They have no initializers that could reset them afterwards.
        super(context,null,0);
        this.price=sumprice;
        FreeGiftCartBean freeGiftCartBean;
        List<FreeGiftCartBean.GoodsEntity> goods;
        FreeGiftCartBean.GoodsEntity goodsEntity;
        for (int i=0;i<freeGiftCartBeans.size();i++){
            freeGiftCartBean=freeGiftCartBeans.get(i);
            goods=freeGiftCartBean.getGoods();
            //当前档次可领
            if (i<=now_rank){
                for(int j=0;j<goods.size();j++){
                    goodsEntity=goods.get(j);
                    goodsEntity.setCan_free(true);
                    goodsEntity.setLow_price(freeGiftCartBean.getP_price());
                }
            }else {
                for(int j=0;j<goods.size();j++){
                    goodsEntity=goods.get(j);
                    goodsEntity.setCan_free(false);
                    goodsEntity.setLow_price(freeGiftCartBean.getP_price());
                }
            }
            goodsAll.addAll(goods);
        }
        adapter=new FreeGoodsSlelectPopAdapter(context,goodsAll);
        listView.setAdapter(adapter);
        SharedPreferences mSharedPreferences = BaseApplication.mSharedPreferences;
        // When the preferences are null, position keeps the value left by an earlier window.
        if (mSharedPreferences!=null){
            int g_id = mSharedPreferences.getInt(ShoppingCartActivity.G_ID,-1);
            // A saved id highlights its item and sets position to it.
            if (g_id>=0){
                // If no item carries the saved id, position stays -1 and num keeps its current
                // text.
                position=-1;
                for (int k=0;k<goodsAll.size();k++){
                    if (goodsAll.get(k).getGd_id()== g_id){
                        position=k;
                        adapter.setPosition(k);
                        adapter.notifyDataSetChanged();
                        num.setText("1");
                        break;
                    }
                }
            }else {
                position=-1;
                num.setText("0");
            }
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A locked item leaves the current selection as it is; the toast shows that item's
                // low_price.
                if (!goodsAll.get(i).isCan_free()){
                    Toast.makeText(context, "满"+goodsAll.get(i).getLow_price()+"可领", Toast.LENGTH_SHORT).show();
                }else {
                    adapter.setPosition(i);
                    adapter.notifyDataSetChanged();
                    position=i;
                    num.setText("1");
                }
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // With nothing selected, the saved id is left as it was and the window just
                // closes.
                if (position>=0){
                    SharedPreferences.Editor edit = BaseApplication.mSharedPreferences.edit();
                    edit.putInt(ShoppingCartActivity.G_ID, goodsAll.get(position).getGd_id());
                    edit.commit();
                }
                dismiss();
            }
        });
    }

    @Override
    public void initContent(Context context, View.OnClickListener itemsOnClick, int tag) {
        popupwindView = LayoutInflater.from(context).inflate(R.layout.shopping_changebuy,null);
        listView= (HorizontalListView) popupwindView.findViewById(R.id.selectpop_horizontal);
        commit= (LinearLayout) popupwindView.findViewById(R.id.commit_changebuy);
        num= (TextView) popupwindView.findViewById(R.id.num_changebuy);
        bgImageView= (ImageView) popupwindView.findViewById(R.id.popwin_free_bg);
        menuContainer=popupwindView.findViewById(R.id.pop_layout);
        // 设置弹出窗体的View
        this.setContentView(popupwindView);


    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // No animation runs here: the background is only made visible, and the inherited dismiss
        // closes the window at once.
        super.showAtLocation(parent, gravity, x, y);
        bgImageView.setVisibility(View.VISIBLE);
    }
}
