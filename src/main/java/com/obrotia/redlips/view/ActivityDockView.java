/*
 * Bottom dock for one GifBean item that switches between three panels: normal (like, comment and
 * share buttons plus an icon), comment editing, and a capture button for recording. setGifBean
 * stores the bean, resets the dock to the normal panel and fills in counts and icon. setDockMode
 * swaps between normal and capture, and tapping comment opens the editing panel. Taps, and the
 * capture button's press and release, go to an OnDockOptListener, while sending a comment posts it
 * through NetWorkManager and bumps the bean's comment count on success. Icon and send handling
 * read gifBean, so setGifBean must have supplied one first.
 */
package com.obrotia.redlips.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GifBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityDockView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Only MODE_CAPTURE is tested by setDockMode; any other value selects the normal panel.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_CAPTURE = 1;

    private Context context;

    private LinearLayout normalContainer;
    private LinearLayout likeBtn;
    private TextView likeCount;
    private LinearLayout commentBtn;
    private TextView commentCount;
    private LinearLayout shareBtn;

    private LinearLayout iconBtn;
    private ImageView icon;
    private LinearLayout editContainer;
    private TextView sendBtn;
    private EditText mEditText;

    private ImageView captureBtn;

    private DisplayImageOptions opt;

    private OnDockOptListener listener;

    /**
     * Item currently shown; replaced only by a non-null bean in setGifBean, and read again inside
     * the network callbacks.
     */
    private GifBean gifBean;

    public void setOnDockOptlistener(OnDockOptListener listener) {
        this.listener = listener;
    }

    public ActivityDockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ActivityDockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivityDockView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    	
        // Avatar options: cached in memory and on disk, default_head shown while loading, on
        // failure or for an empty URL, corners rounded by 15 dp.
        opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_head).showImageOnFail(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
				.displayer(new RoundedBitmapDisplayer(Util.dipToPX(context, 15))).build();

        bindViews();
        setListeners();
    }

	private void bindViews() {

        // Inflating with this as the root adds the layout as children of the dock, so findViewById
        // on the returned view searches the dock itself.
        View view = RelativeLayout.inflate(context, R.layout.activity_dock_view, this);

        normalContainer = (LinearLayout) view.findViewById(R.id.activity_dock_normal_container);
        likeBtn = (LinearLayout) view.findViewById(R.id.activity_dock_like_container);
        likeCount = (TextView) view.findViewById(R.id.activity_dock_like_count);
        commentBtn = (LinearLayout) view.findViewById(R.id.activity_dock_comment_container);
        commentCount = (TextView) view.findViewById(R.id.activity_dock_comment_count);
        shareBtn = (LinearLayout) view.findViewById(R.id.activity_dock_share_container);

        iconBtn = (LinearLayout) view.findViewById(R.id.activity_dock_icon_container);
        icon = (ImageView) view.findViewById(R.id.activity_dock_icon);
        editContainer = (LinearLayout) view.findViewById(R.id.activity_dock_edit_container);
        sendBtn = (TextView) view.findViewById(R.id.txt_letter_send);
        mEditText=(EditText) view.findViewById(R.id.messageEditText);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			    // Only recolours the send button, red when the trimmed text is non-empty; it does
			    // not enable or disable it.
			    if(!mEditText.getText().toString().trim().equals("")){
			    	sendBtn.setTextColor(getResources().getColor(R.color.xhc_red));
			    }else{
			    	sendBtn.setTextColor(getResources().getColor(R.color.xhc_line_title));
			    }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

        captureBtn = (ImageView) view.findViewById(R.id.activity_dock_capture_img);
	}

    private void setListeners() {
        likeBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        iconBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        // A touch listener rather than a click listener, so press and release can start and stop
        // recording separately.
        captureBtn.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        // 自动打点
    	NBSEventTrace.onClickEvent(view);

        switch (view.getId()) {
            case R.id.activity_dock_like_container:
                gotoLike();
                break;

            case R.id.activity_dock_comment_container:
				changeModeToComment();
                break;

            case R.id.activity_dock_share_container:
                gotoShare();
                break;

            case R.id.activity_dock_icon_container:
               handleIconClick();
                break;

            case R.id.txt_letter_send:
               sendComment();
                break;
        }
    }

	private void changeModeToComment() {
		// The login check applies only when the hosting context is a CheckLoginActivity; any other
		// context opens the editor without it.
		if((context instanceof CheckLoginActivity)){
			if(!((CheckLoginActivity)context).isLogin()){
				
				return;
			}
		}
		
		normalContainer.setVisibility(View.GONE);
		captureBtn.setVisibility(View.GONE);
		editContainer.setVisibility(View.VISIBLE);
		
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Toggles the soft keyboard and moves focus to the input once the editing panel is
	    // visible.
	    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	    mEditText.requestFocus();
	}
	
	private void gotoLike() {
		if(listener != null) {
            listener.onLikeClicked();
        }
	}

    private void gotoShare() {
        if(listener != null) {
            listener.onShareClicked();
        }
    }
    
    private void handleIconClick() {
        // The current user owns the item when their uid equals the bean's user_id, ignoring case;
        // owners get the delete callback, others the icon callback. reloadData uses the same test
        // to show the delete drawable.
        if(BaseApplication.getInstance().getmUser() != null && BaseApplication.getInstance().getmUser().getUid().equalsIgnoreCase(gifBean.getUser_id())) {
            if(listener != null) {
                listener.onDeleteClicked();
            }
        } else {
            if(listener != null) {
                listener.onIconClicked();
            }
        }        
    }

    private void sendComment() {
    	// Disabled first so repeated taps cannot post twice; it is re-enabled on a validation
    	// failure, or when a response arrives for the same bean.
    	sendBtn.setClickable(false);
		final String comment = mEditText.getText().toString();
		if(comment.isEmpty()) {
			ToastUtils.showAtCenter(context, "评论不能为空", Toast.LENGTH_SHORT);
			sendBtn.setClickable(true);
		}else if(comment.length()>30){
            ToastUtils.showAtCenter(context, "评论不能超过30个字", Toast.LENGTH_SHORT);
            sendBtn.setClickable(true);
	    }else {
			// Bean id at send time; the callbacks compare it with the current bean, so a response
			// for an item the dock has since left is ignored.
			final String tempId = gifBean.getId();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("content", comment));
			params.add(new BasicNameValuePair("vid", gifBean.getId()));
			params.add(new BasicNameValuePair("gid", gifBean.getGodeye_id()));
			params.add(new BasicNameValuePair("touid", gifBean.getUser_id()));
			NetWorkManager.getInstance().request("https://www.app.example/api2/godeye/add", params, new NetWorkManager.OnRequestListener() {

				@Override
				public void onSuccess(SuccessRespBean resp) {
					if (gifBean.getId().equalsIgnoreCase(tempId)) {
						// The count is kept as a string: "7" is parsed, incremented and stored
						// back as "8".
						gifBean.setComments_count(""+(Integer.valueOf(gifBean.getComments_count())+1));
						sendBtn.setClickable(true);
						ToastUtils.showAtCenter(context, "评论成功", Toast.LENGTH_SHORT);
						// Clearing the input also fires the TextWatcher, which greys the send
						// button again.
						mEditText.setText("");
						
						if(listener != null) {
							listener.onCommentDone();
						}
					}
				}

				@Override
				public void onFailure(ErrorRespBean resp) {
					if (gifBean.getId().equalsIgnoreCase(tempId)) {
                        sendBtn.setClickable(true);
						// Error code 2001 gets no toast; any other failure shows the server's
						// message.
						if(!resp.getCode().equalsIgnoreCase("2001")) {
                            ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_SHORT);
                        }
					}
				}
			});
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// TOUCH事件自动打点
		NBSEventTrace.onTouchEvent(view, event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(listener != null) {
				listener.onRecordStartClicked();
			}
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(listener != null) {
				listener.onRecordEndClicked();
			}
			break;

		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view, so ACTION_UP or
		// ACTION_CANCEL arrives to end recording.
		return true;
	}

    public interface OnDockOptListener {
        void onLikeClicked();

        void onCommentDone();

        void onShareClicked();

        void onRecordStartClicked();

        void onRecordEndClicked();

        void onIconClicked();

        void onDeleteClicked();
    }

    public void setGifBean(GifBean bean) {
        // A null bean is ignored, leaving the previous bean and the panels unchanged.
        if(bean != null) {
            gifBean = bean;
            reloadData();
        }
    }

    private void reloadData() {
        // Resets to the normal panel with an empty, enabled comment input, whatever mode the dock
        // was in.
        captureBtn.setVisibility(View.GONE);
        editContainer.setVisibility(View.GONE);
        normalContainer.setVisibility(View.VISIBLE);
        sendBtn.setClickable(true);
        mEditText.setText("");

        likeCount.setText("" + gifBean.getZans());
        // The comment count is a string from the bean and is shown as is; likes are turned into
        // text by concatenation.
        commentCount.setText(gifBean.getComments_count());

        if(BaseApplication.getInstance().getmUser() != null && BaseApplication.getInstance().getmUser().getUid().equalsIgnoreCase(gifBean.getUser_id())) {
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.god_delete_nor));
        }else {
            ImageLoader.getInstance().displayImage(gifBean.getIcon_url(), icon, opt);
        }

        // The icon button cannot be clicked while the bean still needs uploading, so neither the
        // delete nor the icon callback fires for it.
        iconBtn.setClickable(!gifBean.isNeedUpload());
    }

    public void setDockMode(int mode) {
        if(mode == MODE_CAPTURE ) {
            captureBtn.setVisibility(View.VISIBLE);
            // The editing panel is closed in both modes, so any mode change drops an open comment
            // input from view.
            editContainer.setVisibility(View.GONE);
            normalContainer.setVisibility(View.GONE);
        }else {
            captureBtn.setVisibility(View.GONE);
            editContainer.setVisibility(View.GONE);
            normalContainer.setVisibility(View.VISIBLE);
        }
    }
}
