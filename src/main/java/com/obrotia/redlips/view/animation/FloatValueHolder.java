package com.obrotia.redlips.view.animation;

/**
 * A class that holds a float value. It is useful when a single routine has to run for properties
 * with different types.
 * 主要的作用是作为一个动画属性的适配，内部持有当前value的Holder类
 *
 * For example, {@link View#getX()}'s return type is not the same as {@link TextView#getLetterSpacing
 * ()}'s. Using ValueHolder as the setter and getter returns a float value allows the same
 * implementation of a mechanism to perform the value change.
 */
public final class FloatValueHolder {
    private float mValue = 0f;

    /**
     * Constructs a holder object with the initial value of {@code 0f}.
     */
    public FloatValueHolder() {
    }

    /**
     * Constructs a holder object with the given initial value.
     *
     * @param value initial value of the float value
     */
    public FloatValueHolder(float value) {
        setValue(value);
    }

    /**
     * Sets the float value held by this object
     *
     * @param value new value of the float value
     */
    public void setValue(float value) {
        mValue = value;
    }

    /**
     * Returns the float value held by this holder object.
     *
     * @return the float value held by this holder object
     */
    public float getValue() {
        return mValue;
    }
}
