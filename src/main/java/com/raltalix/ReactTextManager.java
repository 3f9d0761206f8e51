/*
 * Registers a text view manager under RCTText that pairs ReactTextView with ReactTextShadowNode.
 * The shadow node handles layout of the text, and the resulting ReactTextUpdate reaches the view
 * through updateExtraData. Each prop setter turns a JS value into Android view calls and throws
 * JSApplicationIllegalArgumentException for strings it does not recognise.
 */
package com.raltalix;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.common.annotations.VisibleForTesting;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.text.ReactTextShadowNode;
import com.facebook.react.views.text.ReactTextUpdate;
import com.facebook.react.views.text.ReactTextView;

public class ReactTextManager extends BaseViewManager<ReactTextView,ReactTextShadowNode> {


  @VisibleForTesting
  public static final String REACT_CLASS = "RCTText";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  public ReactTextView createViewInstance(ThemedReactContext context) {
    return new ReactTextView(context);
  }

  @ReactProp(name = "numberOfLines", defaultInt = Integer.MAX_VALUE)
  public void setNumberOfLines(ReactTextView view, int numberOfLines) {
    view.setMaxLines(numberOfLines);
    // END ellipsizing is set for every value, including the default Integer.MAX_VALUE, which
    // imposes no practical line limit.
    view.setEllipsize(TextUtils.TruncateAt.END);
  }

  @ReactProp(name = "textAlign")
  public void setTextAlign(ReactTextView view, @Nullable String textAlign) {
    // A null prop or "auto" clears gravity, while "center" centers horizontally only and leaves
    // vertical gravity unset.
    if (textAlign == null || "auto".equals(textAlign)) {
      view.setGravity(Gravity.NO_GRAVITY);
    } else if ("left".equals(textAlign)) {
      view.setGravity(Gravity.LEFT);
    } else if ("right".equals(textAlign)) {
      view.setGravity(Gravity.RIGHT);
    } else if ("center".equals(textAlign)) {
      view.setGravity(Gravity.CENTER_HORIZONTAL);
    } else {
      throw new JSApplicationIllegalArgumentException("Invalid textAlign: " + textAlign);
    }
  }

  @ReactProp(name = "lineHeight", defaultFloat = Float.NaN)
  public void setLineHeight(ReactTextView view, float lineHeight) {
    // NaN, the default, restores normal spacing (extra 0, multiplier 1). Otherwise the SP value is
    // converted to pixels and becomes the full line height, because a multiplier of 0 removes the
    // font's own height; for example, 20 at density 2 and font scale 1 gives 40 px per line.
    if (Float.isNaN(lineHeight)) {
      view.setLineSpacing(0.f, 1.f);
    } else {
      view.setLineSpacing(PixelUtil.toPixelFromSP(lineHeight), 0.f);
    }
  }

  @ReactProp(name = "textDecorationLine")
  public void setTextDecorationLine(ReactTextView view, @Nullable String textDecorationLine) {
    // Starting from the current flags keeps unrelated paint flags. "line-through" clears
    // underline, and "underline" clears strike-through.
    int paintFlags = view.getPaintFlags();
    if (textDecorationLine == null || "none".equals(textDecorationLine)) {
      paintFlags &= ~Paint.STRIKE_THRU_TEXT_FLAG & ~Paint.UNDERLINE_TEXT_FLAG;
    } else if ("underline".equals(textDecorationLine)) {
      paintFlags = (paintFlags & ~Paint.STRIKE_THRU_TEXT_FLAG) | Paint.UNDERLINE_TEXT_FLAG;
    } else if ("line-through".equals(textDecorationLine)) {
      paintFlags = (paintFlags & ~Paint.UNDERLINE_TEXT_FLAG) | Paint.STRIKE_THRU_TEXT_FLAG;
    } else if ("underline line-through".equals(textDecorationLine)) {
      paintFlags |= Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG;
    } else {
      throw new JSApplicationIllegalArgumentException("Invalid textDecorationLine: "
          + textDecorationLine);
    }
    view.setPaintFlags(paintFlags);
  }

  @Override
  public void updateExtraData(ReactTextView view, Object extraData) {
    // extraData must be a ReactTextUpdate, otherwise the cast throws ClassCastException.
    view.setText((ReactTextUpdate) extraData);
  }

  @Override
  public ReactTextShadowNode createShadowNodeInstance() {
    return new ReactTextShadowNode(false);
  }

  @Override
  public Class<ReactTextShadowNode> getShadowNodeClass() {
    return ReactTextShadowNode.class;
  }





}
