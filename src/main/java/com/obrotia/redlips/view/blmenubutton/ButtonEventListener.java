package com.obrotia.redlips.view.blmenubutton;

/**
 * 展开菜单的回调: 点击子按钮 (index 从 1 起, 0 为主按钮), 展开, 收起
 */
public interface ButtonEventListener {

    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}
