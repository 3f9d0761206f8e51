package com.obrotia.redlips.view.animation;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.FloatProperty;

/**
 * Provides properties that are compatible with both API 23- and 24+.
 * 兼容FloatProperty和Property之间的代理类
 *
 * @param <T> The class on which the property is declared.
 */
public abstract class FloatPropertyCompat<T> {
    final String mPropertyName;

    /**
     * A constructor that takes the name of the given property. The name is useful for debugging and
     * logging purpose.
     *
     * @param name Name of the property.
     */
    public FloatPropertyCompat(String name) {
        mPropertyName = name;
    }

    /**
     * If using on API level 24+, use this to wrap a {@code FloatProperty} to an {@code
     * PropertyCompat}.
     *
     * @return A wrapper {@code PropertyCompat} around {@code FloatProperty}.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    public static <T> FloatPropertyCompat<T> createFloatPropertyCompat(
            final FloatProperty<T> property) {
        return new FloatPropertyCompat<T>(property.getName()) {
            @Override
            public float getValue(T object) {
                return property.get(object);
            }

            @Override
            public void setValue(T object, float value) {
                property.setValue(object, value);
            }
        };
    }

    /**
     * Returns the current value of the property.
     *
     * @param object Class instance that holds the property.
     * @return Current value of the property.
     */
    public abstract float getValue(T object);

    /**
     * Sets the value for the property.
     *
     * @param object Class instance that holds the property.
     * @param value  Value of the property to be set to.
     */
    public abstract void setValue(T object, float value);
}
