package com.obrotia.redlips.activity.photopicker.tagview;

/**
 * 标签文字相对圆点的方向：左/右 与 上/下 的斜线
 */
public enum DIRECTION {
    LEFT_TOP_TILT, LEFT_BOTTOM_TILT, RIGHT_TOP_TILT, RIGHT_BOTTOM_TILT;

    /**
     * 存入TagGroupModel.Tag的值，DIRECTION.valueOf可还原
     */
    public String getValue() {
        return name();
    }

    public boolean isLeft() {
        return this == LEFT_TOP_TILT || this == LEFT_BOTTOM_TILT;
    }

    public boolean isTop() {
        return this == LEFT_TOP_TILT || this == RIGHT_TOP_TILT;
    }
}
