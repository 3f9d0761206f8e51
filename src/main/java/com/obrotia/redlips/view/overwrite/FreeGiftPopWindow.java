/*
 * Popup that lets the user pick one free gift from a horizontal list and hand it back through
 * onSetSelectedListener. A tap on an item is accepted only if the gift still has stock and its
 * price threshold is within the given price; otherwise a toast explains why. The chosen index is
 * kept in the static field position, which the adapter highlights and the commit button reads.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.FreeGoodsSlelectPopAdapter;
import com.obrotia.redlips.data.shopCart.ChangePurchaseGood;
import com.obrotia.redlips.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

public class FreeGiftPopWindow extends BasePopupWin {

    private FreeGoodsSlelectPopAdapter adapter;

    private HorizontalListView listView;

    private LinearLayout commit;

    /**
     * 选中的位置
     */
    public static int position = -1;

    private TextView num;
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * The body uses listView, num and commit straight after super, so initContent must have
     * assigned them by then; they have no field initializers, which in Java would overwrite values
     * assigned during the superclass constructor.
     */
    public FreeGiftPopWindow(Activity context, double price, final List<ChangePurchaseGood> purchaseGoods, int i, final onSetSelectedListener listener) {
        super(context, null, 0);
        adapter = new FreeGoodsSlelectPopAdapter(context, purchaseGoods, price);
        position = i;
        // A starting index of 0 or more preselects that item in the adapter and shows a quantity
        // of 1.
        if (i >= 0) {
            adapter.setPosition(i);
            num.setText("1");
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped row, which shadows the static field, so the list
                // index is used for the lookup.
                ChangePurchaseGood good = purchaseGoods.get(position);
                // Out of stock comes before the price check, so a gift that is both sold out and
                // above the threshold shows only the sold-out toast.
                if (good.getGd_number() <= 0) {
                    ToastUtils.showAtCenter(context, "已经抢光了哦", Toast.LENGTH_SHORT);
                } else if (good.getLimit_price() > price) {
                    // For example, with price 80 and a limit price of 99.5, the toast shows 99.50,
                    // because df always prints two decimals.
                    ToastUtils.showAtCenter(context, "满" + df.format(good.getLimit_price()) + "可领", Toast.LENGTH_SHORT);
                } else {
                    adapter.setPosition(position);
                    adapter.notifyDataSetChanged();
                    FreeGiftPopWindow.position = position;
                    num.setText("1");
                }
            }

        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This position is the static field, so it reflects the last accepted tap or the
                // starting index; with -1 the button just closes the popup.
                if (position >= 0) {
                    listener.select(purchaseGoods.get(position));
                }
                dismiss();
            }
        });
    }

    /**
     * Inflates the gift layout and fills both this class's views and the inherited backdrop and
     * container fields, then installs the layout as the content.
     */
    @Override
    public void initContent(Context context, View.OnClickListener listener, int style) {
        popupwindView = LayoutInflater.from(context).inflate(
                R.layout.shopping_changebuy, null);
        listView = (HorizontalListView) popupwindView.findViewById(R.id.selectpop_horizontal);
        commit = (LinearLayout) popupwindView.findViewById(R.id.commit_changebuy);
        num = (TextView) popupwindView.findViewById(R.id.num_changebuy);

        bgImageView = (ImageView) popupwindView.findViewById(R.id.popwin_free_bg);
        menuContainer = popupwindView.findViewById(R.id.pop_layout);

        setContentView(popupwindView);

    }

    /**
     * Makes the backdrop visible after the window is shown; the null check covers a layout that
     * lacks the backdrop view.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (bgImageView != null) {
            bgImageView.setVisibility(View.VISIBLE);
        }
    }

    public interface onSetSelectedListener {
        void select(ChangePurchaseGood selectedList);
    }
}
