/*
 * Draws a tag marker over a photo: a dot joined by lines to up to three text labels, in a layout
 * picked by how many of the texts are non-blank. setLabelInfo feeds the combined title and input
 * strings into setText1..3. checkDisplayText packs the non-blank strings to the front and may
 * reset the style. measureCore then computes the view size, the dot centre and the line points for
 * the current style, and re-applies setPointAt so the dot stays on the requested point in the
 * parent. onDraw runs the matching draw method, which grows each label line with a one-shot
 * ValueAnimator. Taps reach onCenterClick, which cycles the style or opens the tag editor, and
 * clickedInfo, which hit-tests the label texts and jumps to a goods or brand target.
 */
package com.obrotia.redlips.activity.photopicker.tag;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrotia.redlips.activity.photopicker.EditPictureActivity;
import com.obrotia.redlips.activity.photopicker.EditTagsActivity;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;

/**
 * A ViewGroup with no children: onLayout does nothing, and every visible pixel comes from onDraw
 * on the view's own canvas.
 */
public class AnimateLabelView extends ViewGroup {
	private static final String TAG = "AnimateLabelView";
	/**
	 * Styles come in pairs per text count: 1 and 2 for one text, 3 and 4 for two, 5 and 6 for
	 * three. Only 0 through 6 have cases in the measure and draw switches.
	 */
	public static final int STYLE_NONE_TEXT = 0;
	public static final int STYLE_ONE_TEXT_3 = 1;
	public static final int STYLE_ONE_TEXT_4 = 2;
	public static final int STYLE_TWO_TEXT_1 = 3;
	public static final int STYLE_TWO_TEXT_2 = 4;
	public static final int STYLE_THREE_TEXT_1 = 5;
	public static final int STYLE_THREE_TEXT_2 = 6;
	/**
	 * Reset to the first style of a pair whenever the number of shown texts changes, toggled
	 * within its pair by changeStyle, and overridden by a pending orderStyle request that fits the
	 * count.
	 */
	private int currStyle = STYLE_NONE_TEXT;

	/**
	 * Filled by the measure method for the current style, then passed to setMeasuredDimension and
	 * copied into the layout params.
	 */
	private int width, height;
	/**
	 * The point in parent coordinates where the centre dot must land; setPointAt moves the whole
	 * view so that getX()+centerX equals it.
	 */
	public float pointAtX, pointAtY;
	/**
	 * Replaced in the constructor by 14dp converted to pixels; the literal 14 only lasts until
	 * construction finishes.
	 */
	int defaultTextsize = 14;
	int defaultTextPadding = 20;// 默认每个文字的左右边距
	int defaultTextMarginBottom = 10;// 默认每个文字距上下线的距离
	int textWhitePaddingGray = 2;// 文字白色文字的底部间距灰色文字的距离
	/**
	 * Inner dot radius. The fields below are computed from this initial 8 when the object is
	 * created, so outerR is 16, slantLength is 64 and slantLengthSqrt is 45. The constructor later
	 * sets r to 5dp, but it does not recompute them.
	 */
	int r = 8;
	int outerR = r * 2;
	int lineWidth = 2;
	int slantLength = r * 8;
	/**
	 * Horizontal and vertical leg of a 45-degree diagonal of length slantLength: 64 / 1.41421 is
	 * about 45.25, truncated by the int cast to 45.
	 */
	int slantLengthSqrt = (int) (slantLength / Math.sqrt(2.0));
	/**
	 * The non-blank raw texts packed to the front by checkDisplayText, so displayText1 is always
	 * the first shown text, whichever setter supplied it.
	 */
	String displayText1, displayText2, displayText3;
	/**
	 * Half the side of the square around the dot in which onCenterClick treats a tap as a dot hit:
	 * 40 px in each direction, an 80 x 80 box.
	 */
	private final int HIT_TOLERANCE = 40;
	private final int HIT_TOLERANCE_INFO = 0;
	/**
	 * ARGB colours: the outer disc, the inner disc, the white line stroke and the white text fill
	 * drawn over a gray shadow copy.
	 */
	public int outerCircleColor = 0xffcccccc;
	public int centerColor = 0xffffffff;
	public int lineColor = 0xffffffff;
	public int textColor = 0xffffffff;
	/**
	 * Text sizes as returned by getTextWidth and getTextHeight, so they already include the
	 * padding and margin added there.
	 */
	int text1Width, text1Height, text2Width, text2Height, text3Width, text3Height;
	/**
	 * For each label, Corner is where the line leaves the dot's diagonal and turns horizontal, and
	 * End is where the horizontal run stops. Styles with a straight line set only End.
	 */
	Point pointLine1Corner, pointLine1End, pointLine2Corner, pointLine2End, pointLine3Corner, pointLine3End;
	/**
	 * Square of side 2*outerR around the dot, rebuilt by every measure method through
	 * setCenterRect.
	 */
	Rect centerRect;
	int centerX, centerY;
	/**
	 * Animation state for label 1 (the same pattern repeats for labels 2 and 3). The start and end
	 * arrays are rewritten on each draw from the current points. The draw array holds the endpoint
	 * the animator last produced. textInt1 is 0 until the animation has been started once.
	 */
	int[] startdrawOneText1Int = new int[2];
	int[] enddrawOneText1Int = new int[2];
	int[] drawOneText1Int = new int[2];
	int textInt1 = 0;
	int[] startdrawOneText2Int = new int[2];
	int[] enddrawOneText2Int = new int[2];
	int[] drawOneText2Int = new int[2];
	int textInt2 = 0;
	int[] startdrawOneText3Int = new int[2];
	int[] enddrawOneText3Int = new int[2];
	int[] drawOneText3Int = new int[2];
	int textInt3 = 0;
	/**
	 * Jump targets read by clickedInfo; clickedInfo calls methods on it, so translateSe must have
	 * supplied it before any tap reaches that method.
	 */
	private MainShareList.SPropertyEntity se;

	/**
	 * Delegates to the two-argument constructor with no attributes, so both paths share the same
	 * pixel setup.
	 */
	public AnimateLabelView(Context context) {
		this(context, null);
	}

	/**
	 * Used both to build the editor Intent and, cast to Activity, to start it, so onCenterClick's
	 * editor path needs an Activity context.
	 */
	private Context mContext;

	/**
	 * setWillNotDraw(false) is required because a ViewGroup skips onDraw by default; without it
	 * the marker would never be painted. Only the text size and r are converted to dp-based pixels
	 * here.
	 */
	public AnimateLabelView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		setWillNotDraw(false);
		defaultTextsize = Util.dipToPX(context, 14);
		r = Util.dipToPX(context, 5);
		Log.e(TAG, ">>>defaultTextsize:" + defaultTextsize);
	}

	/* 尺寸由标签文字决定，measure spec 不参与计算 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureCore(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Runs one full layout pass in a fixed order. It sets the padding, rebuilds the display texts
	 * (which may reset the style), applies a pending style request that fits, measures for the
	 * resulting style, reports the size, re-pins the dot to pointAt and pushes the size to the
	 * parent. Both arguments are ignored.
	 */
	private void measureCore(int widthMeasureSpec, int heightMeasureSpec) {
		// A fixed 5 px padding on each side is set on every pass, and every measure method adds it
		// into its sizes and centre.
		setPadding(5, 5, 5, 5);
		// Must come before the style choice: a changed text count resets currStyle, and the
		// ordered style applied next can then still override that default.
		checkDisplayText();
		if (checkOrderStyle()) {
			useOrderStyle();
		}
		// A style value outside 0 to 6 matches no case, so width and height keep whatever the
		// previous pass left.
		switch (currStyle) {
			case STYLE_NONE_TEXT:
				measureStyleNoText();
				break;
			case STYLE_ONE_TEXT_3:
				measureStyleOneText3();
				break;
			case STYLE_ONE_TEXT_4:
				measureStyleOneText4();
				break;
			case STYLE_TWO_TEXT_1:
				measureStyleTwoText1();
				break;
			case STYLE_TWO_TEXT_2:
				measureStyleTwoText2();
				break;
			case STYLE_THREE_TEXT_1:
				measureStyleThreeText1();
				break;
			case STYLE_THREE_TEXT_2:
				measureStyleThreeText2();
				break;
		}
		setMeasuredDimension(width, height);
		// The centre usually moves when the size changes. Re-applying the same pointAt shifts the
		// view by that difference, so the dot stays where it was in the parent.
		setPointAt(pointAtX, pointAtY);
		// Writing the size into the existing layout params, then asking the parent to lay out
		// again, makes the parent give the view exactly the measured size on the next pass.
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
		}
		if (getParent() != null) {
			getParent().requestLayout();
		}
	}

	/**
	 * triger click event when user clicked center point or view
	 */
	public boolean onCenterClick(float x, float y) {
		// x and y are in the parent's coordinates, where the dot sits at getX()+centerX. Example:
		// getX() of 100 and centerX of 30 put the dot at 130, so a tap at x of 165 is a hit (35 <
		// 40) and one at 171 is not.
		boolean flag =
			Math.abs(getX() + centerX - x) < HIT_TOLERANCE && Math.abs(getY() + centerY - y) < HIT_TOLERANCE;
		// Clearing all three flags makes the next draw restart the line animations, whether the
		// tap changes the style or opens the editor.
		textInt1 = textInt2 = textInt3 = 0;
		if (flag) {
			// The style toggle remeasures and redraws; returning true tells the caller the tap was
			// consumed as a dot tap.
			changeStyle();
			return true;
		} else {
			// Any tap outside the dot box opens the tag editor. Only the non-empty title texts
			// from info are passed, and isTagExit tells the editor that an existing tag is being
			// edited. The result comes back under the add_tag request code, and false is returned.
			Intent intent = new Intent();
			// With CLEAR_TOP, an editor instance already in the task has the activities above it
			// closed instead of a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(mContext, EditTagsActivity.class);
			if (!TextUtils.isEmpty(info.title1Text)) {
				intent.putExtra("tag_name", info.title1Text);
			}
			if (!TextUtils.isEmpty(info.title2Text)) {
				intent.putExtra("tag_brand", info.title2Text);
			}
			if (!TextUtils.isEmpty(info.title3Text)) {
				intent.putExtra("tag_price", info.title3Text);
			}
			intent.putExtra("isTagExit", true);
			((Activity) mContext).startActivityForResult(intent, EditPictureActivity.add_tag);
			return false;
		}
	}

	/**
	 * Stores the entity whose goods and brand targets clickedInfo opens.
	 */
	public void translateSe(MainShareList.SPropertyEntity s) {
		se = s;
	}

	/**
	 * Hit-tests a parent-coordinate tap against the label text areas for the current style. Each
	 * test checks only that the tap lies left of a right edge and above a bottom edge, both built
	 * from getX/getY plus text sizes. Text sizes here come from info's title texts, not from the
	 * combined strings that are displayed.
	 */
	public boolean clickedInfo(float x, float y) {
		Log.e("tag", ">>>x():" + x + ">>>y:" + y);
		Log.e("tag", ">>>getX():" + getX() + ">>>getTextWidth:" + getTextWidth(info.title1Text));
		Log.e("tag", ">>>getY():" + getY() + ">>>getTextHeight:" + getTextHeight(info.title1Text));
		Log.e("tag", ">>>currStyle:" + currStyle);
		// At most one flag is set in any call, because each style block uses if/else chains and
		// only one style block can match.
		boolean shopClick = false, siteClick = false;
		// goods
		if (currStyle == STYLE_ONE_TEXT_3 || currStyle == STYLE_TWO_TEXT_1) {
			if (getX() + getTextWidth(info.title1Text) - x > 0 && getY() + getTextHeight(info.title1Text) - y > 0) {
				if (!TextUtils.isEmpty(se.getInner_goods_direct())) {
					shopClick = true;
				} else if (getX() + getTextWidth(info.title2Text) - x > 0 &&
					getY() + getHeight() / 2 + slantLength / 2 + getTextHeight(info.title2Text) - y > 0) {
					siteClick = true;
				}
			} else if (getX() + getTextWidth(info.title2Text) - x > 0 &&
				getY() + getHeight() / 2 + slantLength / 2 + getTextHeight(info.title2Text) - y > 0) {
				siteClick = true;
			}
		}
		// Text sits right of the dot here, so the right edge is pushed out by the dot's diameter,
		// outerR*2 (32 px). This branch has no goods-target check before setting shopClick.
		if (currStyle == STYLE_ONE_TEXT_4 || currStyle == STYLE_TWO_TEXT_2) {
			if (getX() + outerR * 2 + getTextWidth(info.title1Text) - x > 0 &&
				getY() + getTextHeight(info.title1Text) - y > 0) {
				shopClick = true;
			} else if (getX() + outerR * 2 + getTextWidth(info.title2Text) - x > 0 &&
				getY() + getHeight() / 2 + slantLength / 2 + getTextHeight(info.title2Text) - y > 0) {
				siteClick = true;
			}
		}
		// The first and third texts sit left of the dot and the second sits right, so the tap's
		// side of pointAtX picks the target. The left box uses the wider of the first and third
		// titles; when they are equal the third is used.
		if (currStyle == STYLE_THREE_TEXT_1) {
			if (pointAtX > x) {
				String str = null;
				if (getTextWidth(info.title1Text) > getTextWidth(info.title3Text)) {
					str = info.title1Text;
				} else {
					str = info.title3Text;
				}
				if (getX() + getTextWidth(str) - x > 0 && getY() + getTextHeight(info.title1Text) - y > 0) {
					shopClick = true;
				}
			} else {
				// The right edge is the dot's parent x plus padding, half the slant, outerR, r and
				// the second text width. With pointAtX 300, padding 20, slant/2 32, outerR 16, r
				// 10 and width 100, it is 478. Only x is tested.
				if (pointAtX + defaultTextPadding + slantLength / 2 + outerR + r + getTextWidth(info.title2Text) - x > 0) {
					siteClick = true;
				}
			}
		}
		// Mirror of the previous style: the first and third texts sit right of the dot, so taps
		// right of pointAtX go to goods and taps left of it go to the brand.
		if (currStyle == STYLE_THREE_TEXT_2) {
			if (pointAtX < x) {
				String str = null;
				if (getTextWidth(info.title1Text) > getTextWidth(info.title3Text)) {
					str = info.title1Text;
				} else {
					str = info.title3Text;
				}
				if (pointAtX + defaultTextPadding + slantLength / 2 + outerR + r + getTextWidth(str) - x > 0 &&
					getY() + getTextHeight(str) - y > 0) {
					shopClick = true;
				}
			} else {
				if (getX() + getTextWidth(info.title2Text) - x > 0) {
					siteClick = true;
				}
			}
		}
		// Both jumps hand JumpUtil a target string read from se; the brand target is used for the
		// second text's area.
		if (shopClick) {
			JumpUtil.JumpPlatfrom(mContext, se.getInner_goods_direct());
		}
		if (siteClick) {
			JumpUtil.JumpPlatfrom(mContext, se.getInner_brand_direct());
		}
		return shopClick || siteClick;
	}

	/**
	 * Stores the raw text and immediately recounts, remeasures and invalidates. Each setter
	 * therefore triggers a full layout pass, and setLabelInfo runs three in a row.
	 */
	public void setText1(String text) {
		this.text1 = text;
		checkDisplayText();
		updateViewAfterSetText();
	}

	/**
	 * Same as setText1 for the second raw text; blank values are dropped by checkDisplayText.
	 */
	public void setText2(String text) {
		this.text2 = text;
		checkDisplayText();
		updateViewAfterSetText();
	}

	public void setText3(String text) {
		this.text3 = text;
		checkDisplayText();
		updateViewAfterSetText();
	}

	/**
	 * measureCore ignores its arguments, so currStyle is passed only to fill the signature.
	 * invalidate schedules onDraw with the new geometry.
	 */
	public void updateViewAfterSetText() {
		measureCore(currStyle, currStyle);
		invalidate();
	}

	/**
	 * Queues a style for the next measure. Asking for the style already in use clears any pending
	 * request instead.
	 */
	public void orderStyle(int style) {
		if (currStyle == style) {
			orderStyle = -1;
			return;
		}
		orderStyle = style;
	}

	/**
	 * A pending request is accepted only if it belongs to the pair for the current text count.
	 * Example: with two texts, 4 is accepted but 1 is refused. A refused request is not cleared,
	 * so it can apply later once the count matches.
	 */
	private boolean checkOrderStyle() {
		if (orderStyle < 0) {
			return false;
		}
		if (displayTextCount == 0 && orderStyle == STYLE_NONE_TEXT) {
			return true;
		}
		if (displayTextCount == 1) {
			return STYLE_ONE_TEXT_3 <= orderStyle && orderStyle <= STYLE_ONE_TEXT_4;
		}
		if (displayTextCount == 2) {
			return STYLE_TWO_TEXT_1 <= orderStyle && orderStyle <= STYLE_TWO_TEXT_2;
		}
		if (displayTextCount == 3) {
			return STYLE_THREE_TEXT_1 <= orderStyle && orderStyle <= STYLE_THREE_TEXT_2;
		}
		return false;
	}

	/**
	 * One-shot: the request is consumed, so a later count change is free to reset the style again.
	 */
	private void useOrderStyle() {
		currStyle = orderStyle;
		orderStyle = -1;
	}

	/**
	 * Toggles between the two styles of the current pair: 1 and 2, 3 and 4, 5 and 6. The three
	 * blocks do not cascade. After 1 becomes 2, the next test (3 <= 2) fails, so only one step is
	 * taken per call.
	 */
	private void changeStyle() {
		if (currStyle == STYLE_NONE_TEXT) {
			return;
		}
		if (STYLE_ONE_TEXT_3 <= currStyle && currStyle < STYLE_ONE_TEXT_4) {
			currStyle += 1;
		} else if (currStyle == STYLE_ONE_TEXT_4) {
			currStyle = STYLE_ONE_TEXT_3;
		}
		if (STYLE_TWO_TEXT_1 <= currStyle && currStyle < STYLE_TWO_TEXT_2) {
			currStyle += 1;
		} else if (currStyle == STYLE_TWO_TEXT_2) {
			currStyle = STYLE_TWO_TEXT_1;
		}
		if (STYLE_THREE_TEXT_1 <= currStyle && currStyle < STYLE_THREE_TEXT_2) {
			currStyle += 1;
		} else if (currStyle == STYLE_THREE_TEXT_2) {
			currStyle = STYLE_THREE_TEXT_1;
		}
		// Remeasuring moves the dot inside the view, and measureCore's setPointAt keeps it fixed
		// in the parent while the labels swap sides.
		measureCore(currStyle, currStyle);
		invalidate();
	}

	/**
	 * Packs the non-blank raw texts in order. Example: text1 blank, text2 "A", text3 "B" gives
	 * displayText1 "A", displayText2 "B" and a count of 2. setText and measureCore ignore the
	 * boolean result.
	 */
	private boolean checkDisplayText() {
		int oldCount = displayTextCount;
		displayTextCount = 0;
		// Cleared first so a text that became blank cannot linger in a later slot from the
		// previous call.
		displayText1 = displayText2 = displayText3 = null;
		if (!isNull(text1)) {
			displayText1 = text1;
		}
		if (!isNull(text2)) {
			if (displayText1 == null) {
				displayText1 = text2;
			} else {
				displayText2 = text2;
			}
		}
		if (!isNull(text3)) {
			if (displayText1 == null) {
				displayText1 = text3;
			} else if (displayText2 == null) {
				displayText2 = text3;
			} else {
				displayText3 = text3;
			}
		}
		if (displayText1 == null) {
			displayTextCount = 0;
		} else if (displayText2 == null) {
			displayTextCount = 1;
		} else if (displayText3 == null) {
			displayTextCount = 2;
		} else {
			displayTextCount = 3;
		}
		// The style resets only when the count changes, so a style chosen by changeStyle or
		// orderStyle survives edits that keep the same number of texts.
		if (displayTextCount != oldCount) {
			onDisplayTextCountChange();
		}
		if (displayTextCount < 1) {
			return false;
		}
		return true;
	}

	/**
	 * Picks the first style of the pair for the new count: 0 for none, 1, 3 or 5.
	 */
	private void onDisplayTextCountChange() {
		switch (displayTextCount) {
			case 0:
				currStyle = STYLE_NONE_TEXT;
				break;
			case 1:
				currStyle = STYLE_ONE_TEXT_3;
				break;
			case 2:
				currStyle = STYLE_TWO_TEXT_1;
				break;
			case 3:
				currStyle = STYLE_THREE_TEXT_1;
				break;
		}
	}

	/**
	 * Builds the dot's bounding square, outerR on each side of the centre.
	 */
	private void setCenterRect(int centerX, int centerY) {
		centerRect = new Rect(centerX - outerR, centerY - outerR, centerX + outerR, centerY + outerR);
	}

	/**
	 * Dot only. With padding 5 and outerR 16, the view is 42 x 42 with the centre at (21, 21).
	 */
	private void measureStyleNoText() {
		centerX = getPaddingLeft() + outerR;
		centerY = getPaddingTop() + outerR;
		width = getPaddingLeft() + outerR * 2 + getPaddingRight();
		height = getPaddingTop() + outerR * 2 + getPaddingBottom();
		setCenterRect(centerX, centerY);
	}

	/**
	 * One text left of the dot: the dot is top-right, a 45-degree diagonal runs down-left by 45 px
	 * on each axis to the corner, and a horizontal run the width of the text continues left to the
	 * end.
	 */
	private void measureStyleOneText1() {
		text1Width = getTextWidth(displayText1);
		centerX = getPaddingLeft() + text1Width + slantLengthSqrt;
		centerY = getPaddingTop() + outerR;
		width = getPaddingLeft() + text1Width + slantLengthSqrt + outerR + getPaddingRight();
		height = getPaddingTop() + outerR + slantLengthSqrt + getPaddingBottom();
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY + slantLengthSqrt;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * Mirror of the one-text diagonal layout: the dot is top-left, and the diagonal and horizontal
	 * run go right.
	 */
	private void measureStyleOneText2() {
		text1Width = getTextWidth(displayText1);
		centerX = getPaddingLeft() + outerR;
		centerY = getPaddingTop() + outerR;
		width = getPaddingLeft() + text1Width + slantLengthSqrt + outerR + getPaddingRight();
		height = getPaddingTop() + outerR + slantLengthSqrt + getPaddingBottom();
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX + slantLengthSqrt;
		pointLine1Corner.y = centerY + slantLengthSqrt;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * One text left of the dot on a straight horizontal line level with the dot, which sits one
	 * text height below the top padding. Example: width 120, height 30, padding 5 and outerR 16
	 * give centre (141, 35), a 162 x 56 view and an end x of 5.
	 */
	private void measureStyleOneText3() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		centerX = getPaddingLeft() + text1Width + outerR;
		centerY = getPaddingTop() + text1Height;
		width = centerX + outerR + getPaddingRight();
		height = centerY + outerR + getPaddingBottom();
		pointLine1End = new Point();
		pointLine1End.x = centerX - outerR - text1Width;
		pointLine1End.y = centerY;
		setCenterRect(centerX, centerY);
	}

	/**
	 * One text right of the dot on a straight line. With the same numbers the centre is (21, 35),
	 * the view is 162 wide and the line ends at x 157.
	 */
	private void measureStyleOneText4() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		centerX = getPaddingLeft() + outerR;
		centerY = getPaddingTop() + text1Height;
		width = centerX + outerR + text1Width + getPaddingRight();
		height = centerY + outerR + getPaddingBottom();
		pointLine1End = new Point();
		pointLine1End.x = centerX + outerR + text1Width;
		pointLine1End.y = centerY;
		setCenterRect(centerX, centerY);
	}

	/**
	 * Two texts left of the dot, one on an up-left branch and one on a down-left branch. Example:
	 * heights 30, widths 120 and 90, padding 5, leg 45. The view is 191 x 130, the centre is (170,
	 * 80), the corners are at y 35 and 125, and the ends are at x 5 and 35.
	 */
	private void measureStyleTwoText1() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		height = getPaddingTop() + text1Height + slantLengthSqrt * 2 + getPaddingBottom();
		width =
			getPaddingLeft() + Math.max(text1Width, text2Width) + slantLengthSqrt + outerR + getPaddingRight();
		centerX = getPaddingLeft() + Math.max(text1Width, text2Width) + slantLengthSqrt;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;
		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX - slantLengthSqrt;
		pointLine2Corner.y = centerY + slantLengthSqrt;
		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x - text2Width;
		pointLine2End.y = pointLine2Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * Mirror of the two-text branch layout: the dot is at the left (x 21 with padding 5), both
	 * corners are at x 66, and each run extends right by its own text width.
	 */
	private void measureStyleTwoText2() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		height = getPaddingTop() + text1Height + slantLengthSqrt * 2 + getPaddingBottom();
		width =
			getPaddingLeft() + Math.max(text1Width, text2Width) + slantLengthSqrt + outerR + getPaddingRight();
		centerX = getPaddingLeft() + outerR;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX + slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;
		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX + slantLengthSqrt;
		pointLine2Corner.y = centerY + slantLengthSqrt;
		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x + text2Width;
		pointLine2End.y = pointLine2Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * Two texts left of the dot on vertical stems: each corner lies slantLength straight above or
	 * below the centre before its horizontal run goes left.
	 */
	private void measureStyleTwoText3() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		height = getPaddingTop() + text1Height + slantLength * 2 + getPaddingBottom();
		width = getPaddingLeft() + Math.max(text1Width, text2Width) + outerR + getPaddingRight();
		centerX = getPaddingLeft() + Math.max(text1Width, text2Width);
		centerY = getPaddingTop() + text1Height + slantLength;
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX;
		pointLine1Corner.y = centerY - slantLength;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;
		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX;
		pointLine2Corner.y = centerY + slantLength;
		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x - text2Width;
		pointLine2End.y = pointLine2Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * Mirror of the vertical-stem layout, with the dot at the left and the runs going right.
	 */
	private void measureStyleTwoText4() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		height = getPaddingTop() + text1Height + slantLength * 2 + getPaddingBottom();
		width = getPaddingLeft() + Math.max(text1Width, text2Width) + outerR + getPaddingRight();
		centerX = getPaddingLeft() + outerR;
		centerY = getPaddingTop() + text1Height + slantLength;
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX;
		pointLine1Corner.y = centerY - slantLength;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;
		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX;
		pointLine2Corner.y = centerY + slantLength;
		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x + text2Width;
		pointLine2End.y = pointLine2Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * Three texts: the first up-left, the second down-right, the third down-left. The left column
	 * is as wide as the wider of texts one and three. Example: widths 120, 100, 80. The view is
	 * 5+120+90+100+5=320 wide, the centre x is 170, and the second line runs from 215 to 315.
	 */
	private void measureStyleThreeText1() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);
		height = getPaddingTop() + text1Height + slantLengthSqrt * 2 + getPaddingBottom();
		width = getPaddingLeft() + Math.max(text1Width, text3Width) + slantLengthSqrt * 2 + text2Width +
			getPaddingRight();
		centerX = getPaddingLeft() + Math.max(text1Width, text3Width) + slantLengthSqrt;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;
		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX + slantLengthSqrt;
		pointLine2Corner.y = centerY + slantLengthSqrt;
		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x + text2Width;
		pointLine2End.y = pointLine2Corner.y;
		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX - slantLengthSqrt;
		pointLine3Corner.y = centerY + slantLengthSqrt;
		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x - text3Width;
		pointLine3End.y = pointLine3Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * Mirror of the three-text layout: the second text is down-left, so the centre's x follows the
	 * second text's width, and the first and third go up-right and down-right.
	 */
	private void measureStyleThreeText2() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);
		height = getPaddingTop() + text1Height + slantLengthSqrt * 2 + getPaddingBottom();
		width = getPaddingLeft() + Math.max(text1Width, text3Width) + slantLengthSqrt * 2 + text2Width +
			getPaddingRight();
		centerX = getPaddingLeft() + text2Width + slantLengthSqrt;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX + slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;
		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX - slantLengthSqrt;
		pointLine2Corner.y = centerY + slantLengthSqrt;
		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x - text2Width;
		pointLine2End.y = pointLine2Corner.y;
		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX + slantLengthSqrt;
		pointLine3Corner.y = centerY + slantLengthSqrt;
		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x + text3Width;
		pointLine3End.y = pointLine3Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * Three texts stacked on the left: the third at top and the first at bottom, each on a
	 * vertical stem slantLength long, and the second on a straight horizontal line from the
	 * centre. No corner is set for the second line.
	 */
	private void measureStyleThreeText3() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);
		int maxTextWidth = Math.max(text1Width, Math.max(text2Width, text3Width));
		height = getPaddingTop() + text3Height + slantLength * 2 + getPaddingBottom();
		width = getPaddingLeft() + maxTextWidth + outerR + getPaddingRight();
		centerX = getPaddingLeft() + maxTextWidth;
		centerY = getPaddingTop() + text3Height + slantLength;
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX;
		pointLine1Corner.y = centerY + slantLength;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;
		pointLine2End = new Point();
		pointLine2End.x = centerX - text2Width;
		pointLine2End.y = centerY;
		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX;
		pointLine3Corner.y = centerY - slantLength;
		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x - text3Width;
		pointLine3End.y = pointLine3Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * Mirror of the stacked layout with the dot at the left and all three runs going right.
	 */
	private void measureStyleThreeText4() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);
		int maxTextWidth = Math.max(text1Width, Math.max(text2Width, text3Width));
		height = getPaddingTop() + text3Height + slantLength * 2 + getPaddingBottom();
		width = getPaddingLeft() + maxTextWidth + outerR + getPaddingRight();
		centerX = getPaddingLeft() + outerR;
		centerY = getPaddingTop() + text3Height + slantLength;
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX;
		pointLine1Corner.y = centerY + slantLength;
		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;
		pointLine2End = new Point();
		pointLine2End.x = centerX + text2Width;
		pointLine2End.y = centerY;
		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX;
		pointLine3Corner.y = centerY - slantLength;
		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x + text3Width;
		pointLine3End.y = pointLine3Corner.y;
		setCenterRect(centerX, centerY);
	}

	/* 没有子 view 需要布局，标签只负责绘制自身 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	/**
	 * Dispatches on currStyle to the drawing that matches the geometry the last measure computed;
	 * values outside 0 to 6 draw nothing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		switch (currStyle) {
			case STYLE_NONE_TEXT:
				drawNoText(canvas);
				break;
			case STYLE_ONE_TEXT_3:
				drawOneText3(canvas);
				break;
			case STYLE_ONE_TEXT_4:
				drawOneText4(canvas);
				break;
			case STYLE_TWO_TEXT_1:
				drawTwoText1(canvas);
				break;
			case STYLE_TWO_TEXT_2:
				drawTwoText2(canvas);
				break;
			case STYLE_THREE_TEXT_1:
				drawThreeText1(canvas);
				break;
			case STYLE_THREE_TEXT_2:
				drawThreeText2(canvas);
				break;
		}
	}

	/**
	 * Moves the view so the dot lands on (x, y) in the parent. Example: getX() 100, centerX 30, so
	 * the dot is at 130; a request for x 200 calls setX(100+200-130)=170. measureCore calls this
	 * on every pass and it writes into info, so info must be set before the first measure.
	 */
	public void setPointAt(final float x, final float y) {
		this.pointAtX = x;
		this.pointAtY = y;
		info.pxX = x;
		info.pxY = y;
		// The dot's current position in the parent, read before setX/setY change it.
		float pc1 = getX() + centerX;
		float pc2 = getY() + centerY;

		// The stored percent reflects the requested point (x, y).
		updatePcXandPcY(x, y);
		setX(getX() + x - pc1);
		setY(getY() + y - pc2);
	}

	/**
	 * Returns a new array each call, so callers cannot change the stored point through it.
	 */
	public float[] getPointAt() {
		return new float[] { pointAtX, pointAtY };
	}

	/**
	 * 更新pc x，pc y
	 */
	private void updatePcXandPcY(float pc1, float pc2) {
		// Converts a parent-pixel point to fractions of the parent size. Example: x 270 in a
		// 540-wide parent gives 0.5. With no parent, or a parent not yet measured (zero size), the
		// old percentages stay.
		if (getParent() != null) {
			float parentWidth = ((ViewGroup) getParent()).getWidth();
			float parentHeigh = ((ViewGroup) getParent()).getHeight();
			if (parentWidth > 0 && parentHeigh > 0) {
				info.pcX = pc1 / parentWidth;
				info.pcY = pc2 / parentHeigh;
			}
		}
	}

	/**
	 * The percentages are stored at once, but the pixel conversion is posted to run later on the
	 * UI thread, when the parent is more likely to have a size.
	 */
	public void setPointAtPercent(float pcX, float pcY) {
		info.pcX = pcX;
		info.pcY = pcY;
		post(new PointAtPercentRunnable(pcX, pcY));
	}

	//=========================================================================================
	//无标签风格
	//=========================================================================================
	private void drawNoText(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
	}

	//=========================================================================================
	//单一标签角色风格
	//=========================================================================================
	private void startAnimation1(int[] start, int[] end) {
		ValueAnimator v = ValueAnimator.ofObject(new PointEvaluator(), start, end);
		v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				drawOneText1Int = (int[]) animation.getAnimatedValue();
				invalidate();
			}
		});
		v.setDuration(1000);
		v.start();
	}

	/**
	 * Same as startAnimation1, but drives the second label's endpoint array.
	 */
	private void startAnimation2(int[] start, int[] end) {
		ValueAnimator v = ValueAnimator.ofObject(new PointEvaluator(), start, end);
		v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				drawOneText2Int = (int[]) animation.getAnimatedValue();
				invalidate();
			}
		});
		v.setDuration(1000);
		v.start();
	}

	/**
	 * Same as startAnimation1, but drives the third label's endpoint array.
	 */
	private void startAnimation3(int[] start, int[] end) {
		ValueAnimator v = ValueAnimator.ofObject(new PointEvaluator(), start, end);
		v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				drawOneText3Int = (int[]) animation.getAnimatedValue();
				invalidate();
			}
		});
		v.setDuration(1000);
		v.start();
	}

	//应该用不上了
	private void drawOneText1(Canvas canvas) {
		// The circles are drawn before the lines, so here the lines pass over the dot; the text is
		// a gray copy with a white copy 1 px right and down.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		// Until the animator's first frame, this array still holds its previous value, {0, 0} on
		// the very first draw.
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		// Every animator frame calls invalidate and comes back here. The flag keeps the animation
		// from restarting each frame; only onCenterClick clears it.
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding,
			pointLine1Corner.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding + 1,
			pointLine1Corner.y - defaultTextMarginBottom + 1, paint);
	}

	/**
	 * Same structure as drawOneText1, but the single white text starts at the corner instead of
	 * the end.
	 */
	private void drawOneText2(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding,
			pointLine1Corner.y - defaultTextMarginBottom, paint);
	}

	/**
	 * Draws the line first and the circles after, so the dot covers the line's start. A gray line
	 * with a white one 0.5 px lower gives a thin shadow edge. The animated part runs from the dot
	 * itself, since this style has no corner.
	 */
	private void drawOneText3(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, drawOneText1Int[0], drawOneText1Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, drawOneText1Int[0], drawOneText1Int[1] + 0.5f, paint);
		startdrawOneText1Int[0] = centerX;
		startdrawOneText1Int[1] = centerY;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		// The baseline sits defaultTextMarginBottom above the line. The white copy is offset by
		// textWhitePaddingGray (2 px) right and down from the gray one, leaving a gray shadow.
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding,
			pointLine1End.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding + textWhitePaddingGray,
			pointLine1End.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
	}

	/**
	 * As drawOneText3, but the text starts just right of the dot (centerX+outerR+padding), because
	 * here the line's end is at the far right.
	 */
	private void drawOneText4(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, drawOneText1Int[0], drawOneText1Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, drawOneText1Int[0], drawOneText1Int[1] + 0.5f, paint);
		startdrawOneText1Int[0] = centerX;
		startdrawOneText1Int[1] = centerY;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, centerX + outerR + defaultTextPadding,
			pointLine1End.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText1, centerX + outerR + defaultTextPadding + textWhitePaddingGray,
			pointLine1End.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
	}

	//=========================================================================================
	//两个标签角色风格
	//=========================================================================================
	private void drawTwoText1(Canvas canvas) {
		// Both branches share one pattern: the diagonal is drawn in full, the horizontal run grows
		// through its own animator, and each text sits above its run's left end. The circles come
		// last so they cover where the lines start.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine1Corner.x, pointLine1Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y + 0.5f, drawOneText1Int[0], drawOneText1Int[1] + 0.5f,
			paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding,
			pointLine1End.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding + textWhitePaddingGray,
			pointLine1End.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x, pointLine2Corner.y, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y, drawOneText2Int[0], drawOneText2Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine2Corner.x, pointLine2Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y + 0.5f, drawOneText2Int[0], drawOneText2Int[1] + 0.5f,
			paint);
		startdrawOneText2Int[0] = pointLine2Corner.x;
		startdrawOneText2Int[1] = pointLine2Corner.y;
		enddrawOneText2Int[0] = pointLine2End.x;
		enddrawOneText2Int[1] = pointLine2End.y;
		if (textInt2 == 0) {
			textInt2 = 1;
			startAnimation2(startdrawOneText2Int, enddrawOneText2Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding,
			pointLine2End.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding + textWhitePaddingGray,
			pointLine2End.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
	}

	/**
	 * The texts sit to the right, so each starts from its corner rather than its end.
	 */
	private void drawTwoText2(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine1Corner.x, pointLine1Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y + 0.5f, drawOneText1Int[0], drawOneText1Int[1] + 0.5f,
			paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding,
			pointLine1Corner.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding + textWhitePaddingGray,
			pointLine1Corner.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x, pointLine2Corner.y, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y, drawOneText2Int[0], drawOneText2Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine2Corner.x, pointLine2Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y + 0.5f, drawOneText2Int[0], drawOneText2Int[1] + 0.5f,
			paint);
		startdrawOneText2Int[0] = pointLine2Corner.x;
		startdrawOneText2Int[1] = pointLine2Corner.y;
		enddrawOneText2Int[0] = pointLine2End.x;
		enddrawOneText2Int[1] = pointLine2End.y;
		if (textInt2 == 0) {
			textInt2 = 1;
			startAnimation2(startdrawOneText2Int, enddrawOneText2Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding,
			pointLine2Corner.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding + textWhitePaddingGray,
			pointLine2Corner.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
	}

	/**
	 * Circles first, then lines over them, single white strokes and text with no gray shadow.
	 */
	private void drawTwoText3(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y - defaultTextMarginBottom,
			paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x, pointLine2Corner.y, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y, drawOneText2Int[0], drawOneText2Int[1], paint);
		startdrawOneText2Int[0] = pointLine2Corner.x;
		startdrawOneText2Int[1] = pointLine2Corner.y;
		enddrawOneText2Int[0] = pointLine2End.x;
		enddrawOneText2Int[1] = pointLine2End.y;
		if (textInt2 == 0) {
			textInt2 = 1;
			startAnimation2(startdrawOneText2Int, enddrawOneText2Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding, pointLine2End.y - defaultTextMarginBottom,
			paint);
	}

	/**
	 * Mirror of drawTwoText3 with the texts placed from their corners on the right.
	 */
	private void drawTwoText4(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding,
			pointLine1Corner.y - defaultTextMarginBottom, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x, pointLine2Corner.y, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y, drawOneText2Int[0], drawOneText2Int[1], paint);
		startdrawOneText2Int[0] = pointLine2Corner.x;
		startdrawOneText2Int[1] = pointLine2Corner.y;
		enddrawOneText2Int[0] = pointLine2End.x;
		enddrawOneText2Int[1] = pointLine2End.y;
		if (textInt2 == 0) {
			textInt2 = 1;
			startAnimation2(startdrawOneText2Int, enddrawOneText2Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding,
			pointLine2Corner.y - defaultTextMarginBottom, paint);
	}

	//=========================================================================================
	//三个标签角色风格
	//=========================================================================================
	private void drawThreeText1(Canvas canvas) {
		// Three branches in the two-text pattern, each with its own animator and flag. The first
		// and third texts sit left and are placed from their ends; the second sits right and is
		// placed from its corner.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine1Corner.x, pointLine1Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y + 0.5f, drawOneText1Int[0], drawOneText1Int[1] + 0.5f,
			paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y - defaultTextMarginBottom,
			paint);
		paint.setColor(textColor);
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding + textWhitePaddingGray,
			pointLine1End.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x, pointLine2Corner.y, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y, drawOneText2Int[0], drawOneText2Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine2Corner.x, pointLine2Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y + 0.5f, drawOneText2Int[0], drawOneText2Int[1] + 0.5f,
			paint);
		startdrawOneText2Int[0] = pointLine2Corner.x;
		startdrawOneText2Int[1] = pointLine2Corner.y;
		enddrawOneText2Int[0] = pointLine2End.x;
		enddrawOneText2Int[1] = pointLine2End.y;
		if (textInt2 == 0) {
			textInt2 = 1;
			startAnimation2(startdrawOneText2Int, enddrawOneText2Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding,
			pointLine2Corner.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding + textWhitePaddingGray,
			pointLine2Corner.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x, pointLine3Corner.y, paint);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y, drawOneText3Int[0], drawOneText3Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine3Corner.x, pointLine3Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y + 0.5f, drawOneText3Int[0], drawOneText3Int[1] + 0.5f,
			paint);
		startdrawOneText3Int[0] = pointLine3Corner.x;
		startdrawOneText3Int[1] = pointLine3Corner.y;
		enddrawOneText3Int[0] = pointLine3End.x;
		enddrawOneText3Int[1] = pointLine3End.y;
		if (textInt3 == 0) {
			textInt3 = 1;
			startAnimation3(startdrawOneText3Int, enddrawOneText3Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText3, pointLine3End.x + defaultTextPadding, pointLine3End.y - defaultTextMarginBottom,
			paint);
		paint.setColor(textColor);
		canvas.drawText(displayText3, pointLine3End.x + defaultTextPadding + textWhitePaddingGray,
			pointLine3End.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
	}

	/**
	 * Mirror of drawThreeText1. The texts on the right (first and third) start at their corners
	 * and the left one starts at its end; End.y equals Corner.y, so the baselines match.
	 */
	private void drawThreeText2(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine1Corner.x, pointLine1Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y + 0.5f, drawOneText1Int[0], drawOneText1Int[1] + 0.5f,
			paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding,
			pointLine1End.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding + textWhitePaddingGray,
			pointLine1End.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x, pointLine2Corner.y, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y, drawOneText2Int[0], drawOneText2Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine2Corner.x, pointLine2Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y + 0.5f, drawOneText2Int[0], drawOneText2Int[1] + 0.5f,
			paint);
		startdrawOneText2Int[0] = pointLine2Corner.x;
		startdrawOneText2Int[1] = pointLine2Corner.y;
		enddrawOneText2Int[0] = pointLine2End.x;
		enddrawOneText2Int[1] = pointLine2End.y;
		if (textInt2 == 0) {
			textInt2 = 1;
			startAnimation2(startdrawOneText2Int, enddrawOneText2Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding, pointLine2End.y - defaultTextMarginBottom,
			paint);
		paint.setColor(textColor);
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding + textWhitePaddingGray,
			pointLine2End.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(0xff888888);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x, pointLine3Corner.y, paint);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y, drawOneText3Int[0], drawOneText3Int[1], paint);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY + 0.5f, pointLine3Corner.x, pointLine3Corner.y + 0.5f, paint);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y + 0.5f, drawOneText3Int[0], drawOneText3Int[1] + 0.5f,
			paint);
		startdrawOneText3Int[0] = pointLine3Corner.x;
		startdrawOneText3Int[1] = pointLine3Corner.y;
		enddrawOneText3Int[0] = pointLine3End.x;
		enddrawOneText3Int[1] = pointLine3End.y;
		if (textInt3 == 0) {
			textInt3 = 1;
			startAnimation3(startdrawOneText3Int, enddrawOneText3Int);
		}
		paint.setColor(0xff888888);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText3, pointLine3Corner.x + defaultTextPadding,
			pointLine3End.y - defaultTextMarginBottom, paint);
		paint.setColor(textColor);
		canvas.drawText(displayText3, pointLine3Corner.x + defaultTextPadding + textWhitePaddingGray,
			pointLine3End.y - defaultTextMarginBottom + textWhitePaddingGray, paint);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
	}

	/**
	 * Stacked layout: the middle line has no corner and grows straight out from the dot, while the
	 * top and bottom lines keep their vertical stems.
	 */
	private void drawThreeText3(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y - defaultTextMarginBottom,
			paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, drawOneText2Int[0], drawOneText2Int[1], paint);
		startdrawOneText2Int[0] = centerX;
		startdrawOneText2Int[1] = centerY;
		enddrawOneText2Int[0] = pointLine2End.x;
		enddrawOneText2Int[1] = pointLine2End.y;
		if (textInt2 == 0) {
			textInt2 = 1;
			startAnimation2(startdrawOneText2Int, enddrawOneText2Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding, pointLine2End.y - defaultTextMarginBottom,
			paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x, pointLine3Corner.y, paint);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y, drawOneText3Int[0], drawOneText3Int[1], paint);
		startdrawOneText3Int[0] = pointLine3Corner.x;
		startdrawOneText3Int[1] = pointLine3Corner.y;
		enddrawOneText3Int[0] = pointLine3End.x;
		enddrawOneText3Int[1] = pointLine3End.y;
		if (textInt3 == 0) {
			textInt3 = 1;
			startAnimation3(startdrawOneText3Int, enddrawOneText3Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText3, pointLine3End.x + defaultTextPadding, pointLine3End.y - defaultTextMarginBottom,
			paint);
	}

	/**
	 * Mirror of drawThreeText3. The middle text is placed from the dot's centre because its line
	 * runs to the right.
	 */
	private void drawThreeText4(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(r);
		paint.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x, pointLine1Corner.y, paint);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y, drawOneText1Int[0], drawOneText1Int[1], paint);
		startdrawOneText1Int[0] = pointLine1Corner.x;
		startdrawOneText1Int[1] = pointLine1Corner.y;
		enddrawOneText1Int[0] = pointLine1End.x;
		enddrawOneText1Int[1] = pointLine1End.y;
		if (textInt1 == 0) {
			textInt1 = 1;
			startAnimation1(startdrawOneText1Int, enddrawOneText1Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding,
			pointLine1Corner.y - defaultTextMarginBottom, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, drawOneText2Int[0], drawOneText2Int[1], paint);
		startdrawOneText2Int[0] = centerX;
		startdrawOneText2Int[1] = centerY;
		enddrawOneText2Int[0] = pointLine2End.x;
		enddrawOneText2Int[1] = pointLine2End.y;
		if (textInt2 == 0) {
			textInt2 = 1;
			startAnimation2(startdrawOneText2Int, enddrawOneText2Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText2, centerX + defaultTextPadding, centerY - defaultTextMarginBottom, paint);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x, pointLine3Corner.y, paint);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y, drawOneText3Int[0], drawOneText3Int[1], paint);
		startdrawOneText3Int[0] = pointLine3Corner.x;
		startdrawOneText3Int[1] = pointLine3Corner.y;
		enddrawOneText3Int[0] = pointLine3End.x;
		enddrawOneText3Int[1] = pointLine3End.y;
		if (textInt3 == 0) {
			textInt3 = 1;
			startAnimation3(startdrawOneText3Int, enddrawOneText3Int);
		}
		paint.setColor(textColor);
		paint.setTextSize(defaultTextsize);
		canvas.drawText(displayText3, pointLine3Corner.x + defaultTextPadding,
			pointLine3Corner.y - defaultTextMarginBottom, paint);
	}

	/**
	 * True for null and for whitespace-only strings, so "  " counts as no text.
	 */
	private boolean isNull(String str) {
		return str == null || "".equals(str.trim());
	}

	/**
	 * Measured with a fresh Paint at defaultTextsize, plus defaultTextPadding on each side.
	 * Example: bounds width 80 gives 120. A blank text still takes 40 px.
	 */
	private int getTextWidth(String text) {
		if (isNull(text)) {
			return defaultTextPadding * 2;
		}
		Rect rect = new Rect();
		Paint paint = new Paint();
		paint.setTextSize(defaultTextsize);
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.width() + defaultTextPadding + defaultTextPadding;
	}

	/**
	 * Bounds height plus one defaultTextMarginBottom. Example: 28 gives 38. A blank text reports
	 * 20.
	 */
	private int getTextHeight(String text) {
		if (isNull(text)) {
			return defaultTextMarginBottom * 2;
		}
		Rect rect = new Rect();
		Paint paint = new Paint();
		paint.setTextSize(defaultTextsize);
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.height() + defaultTextMarginBottom;
	}

	/**
	 * Returns the dot centre in the view's own coordinates, as a new Point each call.
	 */
	public Point getCenter() {
		return new Point(centerX, centerY);
	}

	/**
	 * A mutable inner holder for integer coordinates; being non-static, each instance is tied to
	 * its enclosing view.
	 */
	public class Point {
		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public Point() {
		}

		public int x, y;
	}

	// ------------------------------------------------------------------------------------------------------------------------------//
	// 在setPointAtPercent时用到的runnable,点的百分比转成点坐标                                                                    //
	// ------------------------------------------------------------------------------------------------------------------------------//
	class PointAtPercentRunnable implements Runnable {
		/**
		 * Percentages captured when posted, so the conversion uses the request's values even if
		 * info changes before it runs.
		 */
		private float xpc, ypc;

		public PointAtPercentRunnable(float xpc, float ypc) {
			this.xpc = xpc;
			this.ypc = ypc;
		}

		/**
		 * Converts the percentages with the parent's size at run time, for example 0.5 x 1080 =
		 * 540. Only a RelativeLayout parent is handled; any other parent leaves the view where it
		 * is. With a measured parent, setPointAt then writes back the same percentages.
		 */
		@Override public void run() {
			if (getParent() == null) {
				return;
			}
			// FIXME FrameLayout 的情况需要处理下吗？
			if (getParent() instanceof RelativeLayout) {
				// This local r shadows the dot-radius field inside this method.
				RelativeLayout r = (RelativeLayout) getParent();
				float pointX = r.getWidth() * xpc;
				float pointY = r.getHeight() * ypc;
				setPointAt(pointX, pointY);
			}
		}
	}

	// 指定的风格，下次 measure 时若与文字数量相符则采用，-1 表示未指定
	private int orderStyle = -1;
	/**
	 * 0 to 3, maintained by checkDisplayText; its changes drive the style reset.
	 */
	int displayTextCount = 0;
	public float positionX = 0, positionY = 0;
	/**
	 * The caller's LabelInfo object itself, not a copy: setPointAt and updatePcXandPcY write
	 * positions back into it.
	 */
	private LabelInfo info;
	/**
	 * Raw setter values before blank-filtering; displayText1..3 are derived from them.
	 */
	private String text1;
	private String text2;
	private String text3;

	/**
	 * 设置标签详情
	 */
	public void setLabelInfo(LabelInfo info) {
		// A null argument is ignored, leaving any previous info and texts unchanged.
		if (info == null) {
			return;
		}
		this.info = info;
		// The pixel and percent positions are captured first because the setText calls below
		// overwrite info.pxX/pxY and info.pcX/pcY from the current pointAt, which starts at 0.
		float tmpPxX = info.pxX;
		float tmpPxY = info.pxY;
		float tmpPcX = info.pcX;
		float tmpPcY = info.pcY;
		setText1(combineTitleNInput(info.title1Text, info.input1Text));
		setText2(combineTitleNInput(info.title2Text, info.input2Text));
		setText3(combineTitleNInput(info.title3Text, info.input3Text));
		// Percentages win over pixels, and each pair is used only if both values are above 0. A
		// point at (0, 0.3) falls back to pixels, or leaves the position unchanged if those are
		// not both positive.
		if (tmpPcX > 0 && tmpPcY > 0) {
			setPointAtPercent(tmpPcX, tmpPcY);
		} else if (tmpPxX > 0 && tmpPxY > 0) {
			setPointAt(tmpPxX, tmpPxY);
		}
	}

	/**
	 * Returns the live object, so it reflects every position update since setLabelInfo.
	 */
	public LabelInfo getLableInfo() {
		return info;
	}

	/**
	 * A missing title hides the whole label, even when input is set. The input, if any, is
	 * appended after one space; a title without input shows alone.
	 */
	public String combineTitleNInput(String title, String input) {
		// Example: ("Tag", "Blue") gives "Tag Blue", ("Tag", " ") gives "Tag", and (" ", "Blue")
		// gives null, which checkDisplayText drops.
		if (isNull(title)) {
			return null;
		}
		return isNull(input) ? title : title + " " + input;
	}

	/**
	 * Lets callers read the layout that was last measured and drawn, 0 through 6.
	 */
	public int getCurrStyle() {
		return currStyle;
	}
}
