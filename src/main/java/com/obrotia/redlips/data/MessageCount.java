package com.obrotia.redlips.data;

import android.content.SharedPreferences;

import com.obrotia.redlips.activity.BaseApplication;

/**
 * 红脸消息通过计数
 */
public class MessageCount {
    /**
     * The reference is taken once, at construction. If BaseApplication.mSharedPreferences is still
     * null at that point, this instance stays inert: setters write nothing and getters return 0,
     * even after the application field is set.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * All counters live in one preference file, each under its own fixed key. A key missing from
     * the file reads as 0.
     */
    private static final String MSG_COUNT = "msg_count";

    private static final String MSG_RECOMMEND_KEY = "msg_recommend";
    private static final String MSG_SYSTEM_KEY = "msg_system";
    private static final String MSG_UPDATE_KEY = "msg_update";
    private static final String MSG_SHOP_KEY = "msg_shop";
    private static final String MSG_FANS_KEY = "msg_fans";
    private static final String MSG_ZAN_KEY = "msg_zan";
    private static final String MSG_REMARK_KEY = "msg_remark";
    private static final String MSG_LETTER_KEY = "msg_letter";

    private static final String MSG_LETTER_PER = "msg_Letter_per";

    public MessageCount() {
        mSharedPreferences = BaseApplication.mSharedPreferences;
    }

    /**
     * 推荐
     *
     * @param count
     */
    public void setRecommendCount(int count) {
        if (mSharedPreferences != null) {
            // commit() writes synchronously on the calling thread, and its boolean result is not
            // checked. Every setter below follows the same pattern.
            mSharedPreferences.edit().putInt(MSG_RECOMMEND_KEY, count).commit();
        }
    }

    /**
     * 推荐
     */
    public int getRecommendCount() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(MSG_RECOMMEND_KEY, 0);
        }
        return 0;
    }

    /**
     * 系统
     *
     * @param count
     */
    public void setSystemCount(int count) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt(MSG_SYSTEM_KEY, count).commit();
        }
    }

    /**
     * 系统
     */
    public int getSystemCount() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(MSG_SYSTEM_KEY, 0);
        }
        return 0;
    }

    /**
     * 更新
     *
     * @param count
     */
    public void setUpdateCount(int count) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt(MSG_UPDATE_KEY, count).commit();
        }
    }

    /**
     * 更新
     */
    public int getUpdateCount() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(MSG_UPDATE_KEY, 0);
        }
        return 0;
    }

    /**
     * 拼团通知
     *
     * @param count
     */
    public void setShopCount(int count) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt(MSG_SHOP_KEY, count).commit();
        }
    }

    /**
     * 拼团通知
     */
    public int getShopCount() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(MSG_SHOP_KEY, 0);
        }
        return 0;
    }

    /**
     * 粉丝
     *
     * @param count
     */
    public void setFansCount(int count) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt(MSG_FANS_KEY, count).commit();
        }
    }

    /**
     * 粉丝
     */
    public int getFansCount() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(MSG_FANS_KEY, 0);
        }
        return 0;
    }

    /**
     * 赞
     *
     * @param count
     */
    public void setZanCount(int count) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt(MSG_ZAN_KEY, count).commit();
        }
    }

    /**
     * 赞
     */
    public int getZanCount() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(MSG_ZAN_KEY, 0);
        }
        return 0;
    }

    /**
     * 备注
     *
     * @param count
     */
    public void setRemarkCount(int count) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt(MSG_REMARK_KEY, count).commit();
        }
    }

    /**
     * 备注
     */
    public int getRemarkCount() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(MSG_REMARK_KEY, 0);
        }
        return 0;
    }

    /**
     * 私信
     *
     * @param count
     */
    public void setLetterCount(int count) {
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt(MSG_LETTER_KEY, count).commit();
        }
    }

    /**
     * 私信
     */
    public int getLetterCount() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(MSG_LETTER_KEY, 0);
        }
        return 0;
    }

    /**
     * 总数
     *
     * @param count
     */
    public void setCount(int count) {
        if (mSharedPreferences != null) {
            // The total is stored on its own and is not derived from the per-type counts. Callers
            // must keep it in step with them.
            mSharedPreferences.edit().putInt(MSG_COUNT, count).commit();
        }
    }

    /**
     * 总数
     */
    public int getCount() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(MSG_COUNT, 0);
        }
        return 0;
    }

    /**
     * 私信_单个人
     */
    public void setLetterPerCount(String key, int count) {
        if (mSharedPreferences != null) {
            // key is used exactly as given, in the same file as the fixed counters. A key equal to
            // one of them, such as "msg_count", would overwrite that counter.
            mSharedPreferences.edit().putInt(key, count).commit();
        }
    }

    /**
     * 私信_单个人
     *
     * @param key
     */
    public int getLetterPerCount(String key) {
        if (mSharedPreferences != null) {
            // An unknown key reads as 0.
            return mSharedPreferences.getInt(key, 0);
        }
        return 0;
    }
}
