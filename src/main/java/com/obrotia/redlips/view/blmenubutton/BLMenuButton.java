package com.obrotia.redlips.view.blmenubutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开式菜单按钮: 第 0 个为主按钮, 点击展开/收起其余按钮 (展开时依次排在主按钮下方);
 * 点击子按钮回调 onButtonClicked(index) 并收起
 */
public class BLMenuButton extends FrameLayout {

    private static final int BUTTON_SIZE_DP = 44;
    private static final int SPACING_DP = 10;

    private List<ButtonData> buttonDatas = new ArrayList<>();
    private final List<ImageView> buttons = new ArrayList<>();
    private ButtonEventListener listener;
    private boolean expanded;

    public BLMenuButton(Context context) {
        super(context);
    }

    public BLMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<ButtonData> getButtonDatas() {
        return buttonDatas;
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        this.listener = listener;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setButtonDatas(List<ButtonData> datas) {
        buttonDatas = datas;
        removeAllViews();
        buttons.clear();
        expanded = false;
        // 倒序添加, 使主按钮在最上层
        for (int i = datas.size() - 1; i >= 0; i--) {
            ButtonData data = datas.get(i);
            ImageView button = new ImageView(getContext());
            button.setImageResource(data.getIconResId());
            int pad = dp(data.getIconPaddingDp());
            button.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(data.getBackgroundColor());
            button.setBackground(bg);
            final int index = i;
            button.setOnClickListener(v -> onButtonClick(index));
            button.setVisibility(i == 0 ? VISIBLE : INVISIBLE);
            addView(button, new LayoutParams(dp(BUTTON_SIZE_DP), dp(BUTTON_SIZE_DP), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            buttons.add(0, button);
        }
    }

    private void onButtonClick(int index) {
        if (index == 0) {
            setExpanded(!expanded);
        } else {
            setExpanded(false);
            if (listener != null) {
                listener.onButtonClicked(index);
            }
        }
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        for (int i = 1; i < buttons.size(); i++) {
            ImageView button = buttons.get(i);
            float y = expand ? i * dp(BUTTON_SIZE_DP + SPACING_DP) : 0;
            if (expand) {
                button.setVisibility(VISIBLE);
            }
            button.animate().translationY(y).setDuration(200).withEndAction(() -> {
                if (!expanded) {
                    button.setVisibility(INVISIBLE);
                }
            }).start();
        }
        if (listener != null) {
            if (expand) {
                listener.onExpand();
            } else {
                listener.onCollapse();
            }
        }
    }
}
