/*
 * Shows a full-window popup menu whose buttons slide up from the bottom over a half-transparent
 * backdrop, and reports which button was tapped. The constructor inflates the layout, binds an
 * adapter over the titles and measures the menu height once. showAtLocation fades the backdrop in
 * and slides the menu container to a position computed from that height. dismiss runs the reverse
 * animations and closes the popup only when the backdrop fade ends.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListViewModeUtils;

public class ActionSheetView extends PopupWindow implements View.OnClickListener {

    private Context context;
    private ListView listView;
    private ImageView bgImageView;
    private OnMenuClickListener listener;
    private TextView title;
    private LinearLayout menuContainer;

    private View sheetView;
    private String[] btnTitles;
    /**
     * Measured list height plus 20 dp; it is the distance the menu container slides.
     */
    private int menuHeight;
    /**
     * Null until setTitle is called; when non-null the menu stops 30 dp lower, see showAtLocation.
     */
    private String titleText;

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public ActionSheetView(Context context, String[] titles) {
        super(context);
        // Titles must be assigned before bindViews, because the adapter's getCount reads them
        // while the list is measured.
        this.btnTitles = titles;
        this.context = context;

        sheetView = LayoutInflater.from(context).inflate(R.layout.action_sheet_view, null);

        bindViews();

        setContentView(sheetView);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        setBackgroundDrawable(dw);
    }

    private void bindViews() {
        listView = (ListView) sheetView.findViewById(R.id.action_sheet_listview);
        bgImageView = (ImageView) sheetView.findViewById(R.id.action_sheet_bg);
        title = (TextView) sheetView.findViewById(R.id.action_sheet_title);
        menuContainer = (LinearLayout) sheetView.findViewById(R.id.action_sheet_menu_container);
        listView.setAdapter(new MenuAdapter());
        // Measured once, right after the adapter is attached; nothing recomputes it later.
        menuHeight = ListViewModeUtils.setListViewHeightBasedOnChildren(listView) + Util.dipToPX(context, 20);
    }

    public void setTitle(String title){
        titleText = title;
        this.title.setText(title);
    }

    public void show(Activity activity) {
        // Anchored to the activity's decor view at bottom centre, raised by the value
        // BaseApplication returns from getVirturalHeight.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseApplication.getInstance().getVirturalHeight());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        bgImageView.setVisibility(View.VISIBLE);
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0f, 0.5f);
        ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV).setDuration(400).start();

        float scr_h = Util.getScreenHeight(context);
        // Slides from the screen bottom to screenHeight minus menuHeight, plus 30 dp when a title
        // is set. Example: screen 1920 px, menuHeight 600 px and a title, with 30 dp converting to
        // 90 px, give an end y of 1410.
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h, scr_h - menuHeight + Util.dipToPX(context, titleText == null ? 0 : 30));
        ObjectAnimator.ofPropertyValuesHolder(menuContainer, translatePV).setDuration(300).start();
    }

    @Override
    public void dismiss() {
        PropertyValuesHolder alpahPV = PropertyValuesHolder.ofFloat("alpha", 0.5f, 0.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bgImageView, alpahPV).setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup really closes only here, after the 400 ms backdrop fade, so the 300 ms
                // slide-down can be seen before it goes away.
                hide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();

        float scr_h = Util.getScreenHeight(context);
        PropertyValuesHolder translatePV = PropertyValuesHolder.ofFloat("y", scr_h - menuHeight + Util.dipToPX(context, titleText == null ? 0 : 30), scr_h);
        ObjectAnimator.ofPropertyValuesHolder(menuContainer, translatePV).setDuration(300).start();

    }

    private void hide() {
        // Calls PopupWindow's own dismiss, bypassing the animated override above.
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // 自动打点
        NBSEventTrace.onClickEvent(view);

        if (listener != null) {
            // The tag is the position set in MenuAdapter.getView; extra is always null here.
            listener.onMenuClick(this, (Integer) view.getTag(), null);
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(ActionSheetView sheet, int index, Object extra);
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return btnTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Button btn = null;
            // A new row stores its button as the row's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.action_sheet_item, parent, false);
                btn = (Button) convertView.findViewById(R.id.action_sheet_item_btn);
                convertView.setTag(btn);
            } else {
                btn = (Button) convertView.getTag();
            }

            btn.setTypeface(LtTextView.LT_NORMAL);
            btn.setText(btnTitles[position]);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Each rebind overwrites the button's tag with the current position, which onClick
            // reads as the menu index.
            btn.setTag(position);
            btn.setOnClickListener(ActionSheetView.this);
            return convertView;
        }
    }
}
