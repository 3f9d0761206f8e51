package com.obrotia.redlips.api.network.event;

/**
 * 自定义相册 显示第几张图用到的
 */
public class SelectStatus {
    /**
     * A new instance is unselected, with index 0 and a null path.
     */
    public boolean isSelected;//是否选中
    public int selectIndex;
    public String imagePath; //独一无二的key
}
