package com.obrotia.redlips.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.view.homecell.HomeVideoCell;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文案里的 @用户、#话题#、金额等的着色与点击
 */
public class ExpressionUtil {

    private static final int HIGHLIGHT = 0xFFFF3B5C;

    /**
     * 匹配 regex 的部分(如 @昵称)着色
     */
    public static SpannableString getExpressionString2(Context context, String content, String regex) {
        SpannableString span = new SpannableString(content == null ? "" : content);
        Matcher m = Pattern.compile(regex).matcher(span);
        while (m.find()) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 匹配 regex 的部分(如 #话题#)着色且可点, 点击时把该段文字交给 click
     */
    public static SpannableString getHomeDesc(Context context, String content, String regex, final HomeVideoCell.contentClick click) {
        SpannableString span = new SpannableString(content == null ? "" : content);
        Matcher m = Pattern.compile(regex).matcher(span);
        while (m.find()) {
            final String text = m.group();
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (click != null) {
                        click.contentClick(text);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(HIGHLIGHT);
                    ds.setUnderlineText(false);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 视频描述, 其中的 #话题# 着色
     */
    public static SpannableString dealExpression(Context context, VideoBean video) {
        return getExpressionString2(context, video == null ? "" : video.getVdesc(), "\\#.{0,}?#");
    }

    public static SpannableString getContent(Context context, String content) {
        return new SpannableString(content == null ? "" : content);
    }

    /**
     * 数字(金额)用 color 着色
     */
    public static SpannableString getContentColor(Context context, String content, int color) {
        SpannableString span = new SpannableString(content == null ? "" : content);
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(span);
        while (m.find()) {
            span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
