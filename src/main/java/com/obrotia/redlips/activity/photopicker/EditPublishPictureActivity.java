/*
 * Lets the user edit an existing picture post that is read from the shared ConstantS.graphicBean:
 * its title, its description, the ordered picture list and its tags. initArgs copies the post into
 * PublishPhotoBean objects and tag names. The init steps then build the draggable picture list and
 * the wrapping rows of tag views. Picture, text and tag editing is handed to other activities, and
 * onActivityResult routes their answers by result code back into the adapter, the text views or
 * the tag rows. The activity remembers which picture bean the user tapped, so that a later result
 * can be written back into it.
 */
package com.obrotia.redlips.activity.photopicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.PublishTitleContentActivity;
import com.obrotia.redlips.activity.adapter.photoAdapter;
import com.obrotia.redlips.activity.photopicker.beans.ImgBean;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.activity.photopicker.utils.BitmapUtil;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.data.GraphicDetailsBean;
import com.obrotia.redlips.data.PublishPhotoBean;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.VideoVioceChangePopWindow;
import com.obrotia.redlips.view.animatedialog.AnimatePublishDialog;
import com.obrotia.redlips.view.homecell.HomeHotChannelView;
import com.obrotia.redlips.view.sortListview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class EditPublishPictureActivity extends BaseActivity implements View.OnClickListener {
    private DragSortListView lv_sort;
    /**
     * Right margin in pixels between tag views in a row, applied through tvParams.
     */
    final int itemMargins = 15;
    private TextView activity_publish_add_btn;
    private ImageView leftBtn;
    private TextView title;
    private TextView rightBtn;
    private TextView tvName, tvContent;
    private HomeHotChannelView tuiJianListView;
    public static final int add_tag = 1233;
    private long start = 0;
    private LinearLayout tag_layout;
    private photoAdapter photoAdapter;
    /**
     * Backing list handed to photoAdapter in initData, so appending here and calling
     * notifyDataSetChanged updates the list view.
     */
    private List<PublishPhotoBean> photoBeans = new ArrayList<PublishPhotoBean>();// 加内容图片的data
    private View rootView;
    /**
     * Picture bean last chosen for editing; results 30002 and 40002 write into it, so it must be
     * set before those activities are started.
     */
    private PublishPhotoBean photoEntity;
    private Intent intent;
    private long end;
    private VideoVioceChangePopWindow popWindow;
    List<String> taglist = new ArrayList<String>();
    private ViewGroup viewGroup;
    private AnimatePublishDialog encodeDialog = null;
    
    /**
     * Open range of width/height ratios that may be sent to the picture editor: only a ratio
     * strictly between 0.55 and 1.78 passes, so 1.0 is accepted and 0.55 or 2.0 is refused.
     */
    private double minProportion=0.55;
	private double maxProportion=1.78;
    
    /**
     * Used only to measure tag text width before choosing which row a tag goes into.
     */
    private Paint paint = new Paint();
    int containerWidth= 0;
	LinearLayout.LayoutParams tvParams=null;
    /**
     * Width still free in the current tag row; addTag lowers it and resets it to containerWidth
     * when it opens a new row.
     */
    private int tag_remainWidth=0;
    int size=0;
    Handler handler = new Handler();
    private GraphicDetailsBean.DataBean graphicBean=null;
	private String titleName ="", describe="";
    private DragSortListView.DropListener onDrop=new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Removing and re-inserting the same bean moves it from position from to position to,
            // shifting the items in between by one.
            PublishPhotoBean item = (PublishPhotoBean) photoAdapter.getItem(from);

            photoAdapter.remove(item);
            photoAdapter.insert(item, to);
        }
    };
	private View addView;
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

        @Override
        public void remove(int which) {
        	photoAdapter.remove((PublishPhotoBean) photoAdapter.getItem(which));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because showPop anchors the popup window to it.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_editpublic_picker, null);
        setContentView(rootView);
        // initArgs must come first, because initData fills the views from the fields it sets;
        // initListener must also run before initData, since it looks up lv_sort, which addFootView
        // needs.
        initArgs();
        initView();
        initListener();
        initData();
    }

    private void initArgs() {
        // Reads the post from a static holder, so that holder must be filled before this activity
        // starts.
        graphicBean=ConstantS.graphicBean;
		titleName= graphicBean.getTitle();
		describe= graphicBean.getSharebuy_desc();
        GraphicDetailsBean.DataBean.PicsBean entity;
        PublishPhotoBean entityPhoto;
        GraphicDetailsBean.DataBean.PicsBean.SPropertyBean sPropertyBean;
        ImgBean tempEntity;
        for (int i = 0; i < graphicBean.getPics().size(); i++) {
        	entity=graphicBean.getPics().get(i);
        	entityPhoto=new PublishPhotoBean();
        	entityPhoto.photoUrl=entity.getS_image();
        	entityPhoto.photoTitle=entity.getS_desc();
        	// Each picture's property entries become ImgBean markers with their x/y position,
        	// brand, price and style, all with ptype 0.
        	entityPhoto.width_height_ratio=entity.getWidth_height_ratio();
            // 图片信息
        	if(entity.getS_property().size()>0){
        		for (int j = 0; j < entity.getS_property().size(); j++) {
        			sPropertyBean=entity.getS_property().get(j);
                	tempEntity=new ImgBean();
                	tempEntity.setBrand(sPropertyBean.getBrand());
                	tempEntity.setPrice(sPropertyBean.getPrice());
                	tempEntity.setPx(Float.valueOf(sPropertyBean.getX()));
                	tempEntity.setPy(Float.valueOf(sPropertyBean.getY()));
                	tempEntity.setStyle(sPropertyBean.getStyle());
                	tempEntity.setPtype(0);
                	entityPhoto.s_property.add(tempEntity);
                }
        	}
        	photoBeans.add(entityPhoto);
		}
        // 标签信息
		if(graphicBean.getTags().size()>0){
			for (int i = 0; i < graphicBean.getTags().size(); i++) {
				// Only the tag names are kept; they seed the recommendation strip in setTag.
				taglist.add(graphicBean.getTags().get(i).getSt_name());
			}
		}
        
    }

    private void initView() {
        this.leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        title = (TextView) findViewById(R.id.xhc_title_title);
        this.rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
        title.setText("图文编辑");
        tvName = (TextView) findViewById(R.id.activity_publish_pick_name);
        tvContent = (TextView) findViewById(R.id.activity_publish_pick_edittext);
        rightBtn.setText("发布");
        rightBtn.setTextColor(getResources().getColor(R.color.xhc_red));
        rightBtn.setVisibility(View.VISIBLE);
        
        this.tuiJianListView = (HomeHotChannelView)findViewById(R.id.horizon_listView);
        
        activity_publish_add_btn = (TextView)findViewById(R.id.activity_publish_add_btn);
        viewGroup = (ViewGroup)findViewById(R.id.ll_tag_continer);
    }

    private void initListener() {
        // lv_sort is looked up here rather than in initView, which is why initListener has to run
        // before initData.
        lv_sort = (DragSortListView) findViewById(R.id.lv_sort);
        lv_sort.setDropListener(onDrop);
        lv_sort.setRemoveListener(onRemove);
        tvName.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        activity_publish_add_btn.setOnClickListener(this);
    }

    private void initData() {
        tvName.setText(titleName);
        tvContent.setText(describe);
        photoAdapter = new photoAdapter(this);
        photoAdapter.setList(photoBeans);
        photoAdapter.setType(true);

        photoAdapter.setLOngClick(new photoAdapter.layoutLongClick() {
            @Override
            public void longClick(PublishPhotoBean entity, int position) {
                showPop(entity, position);
            }

            @Override
            public void shortClick(final PublishPhotoBean entity) {
                // Pictures whose ratio falls outside the allowed range get a toast instead of the
                // editor.
                if(Double.valueOf(entity.width_height_ratio)>minProportion&&Double.valueOf(entity.width_height_ratio)<maxProportion){
                	photoEntity=null;
                	photoEntity=entity;
                	Intent intent = new Intent(EditPublishPictureActivity.this, EditPictureActivity.class);
	                intent.putExtra("current_image_path", entity.photoUrl);
	                intent.putExtra("fromwhere", "EditPublishImageActivity");
	                
	                // A picture already edited once tells the editor so with the havedone extra.
	                if(entity.isDoing){
	                	intent.putExtra("havedone", true);
	                }
	                startActivityForResult(intent, 40001);
                }else{
                	showToast("该图比例不支持编辑", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void contentClick(PublishPhotoBean entity) {
            	photoEntity=null;
                photoEntity = entity;
            	Intent intent = new Intent(EditPublishPictureActivity.this, PublishTitleContentActivity.class);
                intent.putExtra("text", entity.photoTitle);
                intent.putExtra("type", "contents");
                startActivityForResult(intent, 30001);
            }

        });
        // The footer is added before setAdapter, so the add-picture row shows from the start.
        addFootView();
        lv_sort.setAdapter(photoAdapter);

        // First tag row; later rows are created by addTag when this one fills.
        tag_layout = new LinearLayout(this);
        tag_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tag_layout.setOrientation(LinearLayout.HORIZONTAL);
        viewGroup.addView(tag_layout);
        // Usable row width is the screen width minus 20dp converted to pixels.
        containerWidth=getWindowManager().getDefaultDisplay().getWidth()- DisplayUtil.getInstance(this).dip2px(20);
        tvParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(0, 0, itemMargins, 0);
        tag_remainWidth=containerWidth;
        if(taglist.size()>0){
        	setTag();
        }
    }
    /**
     * Fills the recommendation strip with the post's tags; tapping one adds it as a tag through
     * addTag.
     */
    public void setTag() {
    	tuiJianListView.setPublishPictureTuiData(taglist, new HomeHotChannelView.itemClick() {
			
			@Override
			public void tuijianClick(final String str) {
				addTag(str);
			}
		});
	
	}
    /**
     * Adds a tag view unless a view with the same text is already in any row, and wraps to a new
     * row when the measured width does not fit.
     */
    private void addTag(final String str) {	
    	int i, j;
	    LinearLayout linearLayout;
	    TextView textView;
    	for (i = 0; i < viewGroup.getChildCount(); i++) {
			linearLayout = (LinearLayout) viewGroup.getChildAt(i);
			for (j = 0; j < linearLayout.getChildCount(); j++) {
				textView = (TextView) linearLayout.getChildAt(j);
				// Counts every tag view scanned; the counter keeps growing across calls.
				size++;
				if (textView.getText().toString().equals(str)) {
					return;
				}
			}
		}
    	final TextView tvItem=(TextView)getLayoutInflater().inflate(R.layout.activity_public_picker_tag_item, null);
    	tvItem.setText(str);
    	int extraPadding=tvItem.getCompoundPaddingRight();
    	Log.e("tag", "left:"+tvItem.getCompoundPaddingLeft());
    	Log.e("tag", "right:"+tvItem.getCompoundPaddingRight());
		Log.e("tag", "test size:"+tvItem.getTextSize());
		paint.setTextSize(tvItem.getTextSize());
		// Estimated width is the text width at the item's text size, plus its right compound
		// padding, plus 60 pixels.
		float addLen = paint.measureText(str) + extraPadding+60;
		// Example: with 1000 pixels free and addLen 180 the tag joins the current row, and 1000 -
		// 180 - 30 = 790 remain for the next one.
		if(tag_remainWidth > addLen){
			tag_layout.addView(tvItem, tvParams);
			list.add(tvItem);
			// If any earlier tag's text equals the new text, the view just added is taken off
			// again.
			for (int j2 = 0; j2 < list.size() - 1; j2++) {
				if (list.get(j2).getText().toString().equals(str)) {
					tag_layout.removeView(list.get(list.size() - 1));
					list.remove(list.get(list.size() - 1));
					break;
				}
			}
		}else{
			// A new row replaces tag_layout, so later tags go into this row and earlier rows are
			// no longer appended to.
			tag_layout=new LinearLayout(this);
			tag_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tag_layout.setOrientation(LinearLayout.HORIZONTAL);
			tag_layout.addView(tvItem, tvParams);
			// The 15 pixel top padding separates this row from the one above.
			tag_layout.setPadding(0, 15, 0, 0);
			list.add(tvItem);
			for (int j2 = 0; j2 < list.size() - 1; j2++) {
				if (list.get(j2).getText().toString().equals(str)) {
					tag_layout.removeView(list.get(list.size() - 1));
					list.remove(list.get(list.size() - 1));
					break;
				}
			}
			viewGroup.addView(tag_layout);
			// Reset before the subtraction below, so a new row starts at containerWidth - addLen -
			// 30.
			tag_remainWidth = containerWidth;
		}
		// The extra 30 pixels leave room for the item margin between tags.
		tag_remainWidth = (int) (tag_remainWidth - addLen) - 30;
		
		tvItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped view is remembered so the dialog's confirm button knows which tag to
				// delete.
				currentItem=tvItem;
				showDoubleBtnDialog("确定删除此标签?", "确定", "取消", removeTv);
			}
		});
		if(list.size()>0){
			// The empty-tags placeholder is hidden once any tag exists.
			findViewById(R.id.no_tag).setVisibility(View.GONE);
		}
	}
    private TextView  currentItem=null;
    /**
     * On confirm, the tag view is removed from each row (a row that does not hold it is left as
     * is) and from list; the placeholder returns once no tag is left.
     */
    DialogInterface.OnClickListener removeTv = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				cancelDialog();
				if(currentItem!=null){
					for (int i = 0; i < viewGroup.getChildCount(); i++){
						LinearLayout linearLayout = (LinearLayout) viewGroup.getChildAt(i);
					    linearLayout.removeView(currentItem);
					}
					list.remove(currentItem);
				}
				if(list.size()<=0){
					findViewById(R.id.no_tag).setVisibility(View.VISIBLE);
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				cancelDialog();
				break;
			}
		}
	};
	/**
	 * Tag views in the order they were added; its size is the tag count checked against the limit
	 * of 20.
	 */
	private List<TextView> list = new ArrayList<TextView>();
    
    private void showPop(final PublishPhotoBean entity, final int position) {
        View parent = rootView;
        int i = 0;
        // On a device with a navigation bar the popup is raised by that bar's height so it is not
        // covered.
        if (ViewUtil.checkDeviceHasNavigationBar(EditPublishPictureActivity.this)) {
            i = ViewUtil.getBottomStatusHeight(this);
        }
        popWindow = new VideoVioceChangePopWindow(this, entity, new VideoVioceChangePopWindow.PopItemClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 删除选中项目
                    case R.id.btn_back_delete:
                        // The last picture is never deleted; with one picture left the user gets a
                        // toast instead.
                        if (photoAdapter.list.size() < 2) {
                            showToast("最少发布一张图片哦", Toast.LENGTH_LONG);
                        } else {
                            photoAdapter.remove(photoAdapter.list.get(position));
                        }
                        // After a delete the picture count can drop below 9 again, so the footer
                        // removed at 9 pictures is restored; addView being null marks that it was
                        // removed.
                        if (photoAdapter.list.size() < 9 && addView == null) {
                        	addFootView();
                        }
                        break;
                    // 编辑该项目
                    case R.id.btn_back_sure:
                    	// Same ratio gate as a short tap, but the editor gets a different
                    	// fromwhere value and no havedone flag.
                    	if(Double.valueOf(entity.width_height_ratio)>minProportion&&Double.valueOf(entity.width_height_ratio)<maxProportion){
	                    	photoEntity=null;
	                    	photoEntity = entity;
	                        Intent intent = new Intent(EditPublishPictureActivity.this, EditPictureActivity.class);
	                        intent.putExtra("current_image_path", entity.photoUrl);
	                        intent.putExtra("fromwhere", "PublishImageActivity");
	                        startActivityForResult(intent, 40001);
                    	}else{
                    		showToast("该图比例不支持编辑", Toast.LENGTH_SHORT);
                    	}
                        break;
                    default:
                        break;
                }
            }
        });
        // Alpha 0 makes the popup's background drawable fully transparent.
        popWindow.getBackground().setAlpha(0);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, i);

    }
    public void addFootView(){
		// The footer's add_layout routes its clicks to this activity's onClick.
		addView = LayoutInflater.from(this).inflate(R.layout.add_picture_footer, null);
        LinearLayout addLayout = (LinearLayout) addView.findViewById(R.id.add_layout);
        addLayout.setOnClickListener(this);
		lv_sort.addFooterView(addView);
	}

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        	case R.id.activity_publish_add_btn:
        		// At most 20 tags; once list holds 20, the search screen is not opened.
        		if(list.size()<20){
        			Intent intent = new Intent();
					intent.setClass(this, SearchTagActivity.class);
					startActivityForResult(intent, add_tag);
        		}else{
        			showToast("标签最多加20个",Toast.LENGTH_SHORT);
        		}
				break;
            case R.id.activity_publish_pick_edittext:
                Intent intentContent = new Intent(EditPublishPictureActivity.this, PublishTitleContentActivity.class);
                intentContent.putExtra("type", "content");
                intentContent.putExtra("text", tvContent.getText());
                startActivityForResult(intentContent, 20001);
                break;
            case R.id.activity_publish_pick_name:
                Intent intent = new Intent(EditPublishPictureActivity.this, PublishTitleContentActivity.class);
                intent.putExtra("type", "title");
                intent.putExtra("text", tvName.getText());
                startActivityForResult(intent, 10001);
                break;
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.add_layout:
                // Nine pictures at most: with 9 already present the picker is not opened, and
                // chooseSize passes the room left, for example 9 - 6 = 3.
                if (photoAdapter.list.size() > 8) {
					showToast("最多选择9张图片哦",Toast.LENGTH_SHORT);
                    return;
                }
                intent =new Intent(EditPublishPictureActivity.this,PhotoPickerNewActivity.class);
                intent.putExtra("fromWhere", "EditPublishPictureActivity");
                intent.putExtra("chooseSize", 9-photoAdapter.list.size());
                startActivityForResult(intent, 60001);
                break;
            default:
                break;
        }
    }
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Answers are told apart by resultCode rather than requestCode, and any answer without
		// data is ignored.
		if(data !=null){
			if(resultCode ==add_tag){
				String share = data.getStringExtra("data");
				// A tag whose length, as counted by BitmapUtil.getChineseLength, is above 40 is
				// refused with a toast.
				if(BitmapUtil.getChineseLength(share)>40){
					ToastUtils.showAtCenter(this, "标签最多20个字！", Toast.LENGTH_SHORT);
				}else{
					addTag(share);
				}
			}else if(resultCode == 10002){//图文标题
				String title = data.getStringExtra("content");
				tvName.setText(title);
			}else if(resultCode == 20002){//图文内容
				String text = data.getStringExtra("content");
				tvContent.setText(text);
			}else if(resultCode == 30002){//照片标题
				String photoTitle = data.getStringExtra("content");
				// Relies on photoEntity having been set by contentClick before that screen was
				// opened.
				photoEntity.photoTitle = photoTitle;
				photoAdapter.notifyDataSetChanged();
			}else if(resultCode == 40002){//照片编辑
				photoEntity.endUrl = data.getStringExtra("new_bm_1");
				if (photoEntity.labelInfos != null) {//之前存在编辑信息
					photoEntity.labelInfos = null;
				}
				// Labels from the editor replace the previous ones, and the point and style arrays
				// are copied only when at least one label came back.
				photoEntity.labelInfos = (List<LabelInfo>) data.getSerializableExtra("tag_views");
				if (photoEntity.labelInfos != null && photoEntity.labelInfos.size() > 0) {
					photoEntity.pointFloatX = data.getFloatArrayExtra("tag_point_x");
					photoEntity.pointFloatY = data.getFloatArrayExtra("tag_point_y");
					photoEntity.styles = data.getIntArrayExtra("tag_styles");
				}
				String channelname = data.getStringExtra("channelname");
				// A channel name chosen in the editor is also added as a post tag, with the same
				// duplicate and row rules.
				if(channelname !=null){
						addTag(channelname);
				}
				// Marks the picture as edited, so a later short tap sends havedone to the editor.
				photoEntity.isDoing = true;
				photoAdapter.notifyDataSetChanged();
			}else if(resultCode == 50002){
				
			}else if(resultCode == 60002){
				List<PublishPhotoBean> photoList = new ArrayList<PublishPhotoBean>();
				photoList = (List<PublishPhotoBean>) data.getSerializableExtra("photoList");
				for (int i = 0; i < photoList.size(); i++) {
					PublishPhotoBean bean = photoList.get(i);
					bean.photoUrl = "file://" + bean.photoUrl;
					Logger.e("bbbb", "地址"+bean.photoUrl);
				}
				photoBeans.addAll(photoList);
				// With 9 or more pictures the footer is taken away, and addView is cleared so that
				// a later delete can add it back.
				if (photoBeans.size() > 8) {
					lv_sort.removeFooterView(addView);
					addView = null;
				}
				photoAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once; the key event is still passed to the superclass
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
