/*
 * Shows the photos chosen for a post in a list. Each row holds an image, a caption and a clickable
 * content area. The caller must supply the data with setList before the adapter is queried,
 * because getCount and getView read the list directly. setType picks how photoUrl is turned into
 * an image URI, and remove and insert change the shared list and refresh the views. Clicks, long
 * clicks and image taps are forwarded to an optional layoutLongClick listener.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.PublishPhotoBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class photoAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    public List<PublishPhotoBean> list;
    public boolean editPicture = false;
    ImageLoader loader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public photoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Shows loading_img as the stub, for an empty URI and on failure, caches in memory and on
        // disc, and uses a corner radius of 0.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img).cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    public void setList(List<PublishPhotoBean> list) {
        this.list = list;
    }

    public void setType(boolean editPicture){
        this.editPicture = editPicture;
    }
    /**
     * Optional: every callback checks it for null, so no listener is needed.
     */
    layoutLongClick  layoutLongClick;
    public void setLOngClick(layoutLongClick listener){
        this.layoutLongClick =  listener;
    }



    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever insert or remove reorders the list.
        return position;
    }

    public void remove(PublishPhotoBean entity) {
        list.remove(entity);
        notifyDataSetChanged();
    }

    /**
     * Removing first moves an existing entity instead of duplicating it: with [A,B,C], insert(A,2)
     * gives [B,C] and then [B,C,A]; a position larger than the size after removal throws.
     */
    public void insert(PublishPhotoBean entity, int position) {
        list.remove(entity);
        list.add(position, entity);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        final PublishPhotoBean entity;
        if (convertView == null) {

            vh = new ViewHolder();

            // Inflated without a parent, so the item root's layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.publish_photo_item,
                    null);
            vh.content_layout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
            vh.mPhotoContent = (TextView) convertView.findViewById(R.id.title_content);
            vh.mPhotoImage = (ImageView) convertView.findViewById(R.id.photo_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        entity = list.get(position);
        Logger.e("pppp",entity.photoTitle+"---");
        vh.content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(layoutLongClick!=null)
                    layoutLongClick.contentClick(entity);
            }
        });
        // Returning true consumes the long press, so the content click does not also fire.
        vh.content_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(layoutLongClick!=null)
                    layoutLongClick.longClick(entity,position);
                return true;
            }

        });
        vh.mPhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(layoutLongClick != null){
                    layoutLongClick.shortClick(entity);
                }
            }
        });

        // An empty title shows a hint inviting the user to add a description.
        if(!StringUtil.isStringEmpty(entity.photoTitle)){
            vh.mPhotoContent.setText(entity.photoTitle);

        }else{
            vh.mPhotoContent.setText("点击此处为照片添加描述");
        }
        // A non-empty endUrl always wins and is loaded as a local file; only without it does
        // photoUrl decide the image, as is or prefixed per editPicture.
        if(!StringUtil.isStringEmpty(entity.endUrl)){

            loader.displayImage("file://"+entity.endUrl, vh.mPhotoImage, options);
        }else{
            if(editPicture){
                loader.displayImage(entity.photoUrl, vh.mPhotoImage, options);
            }else{
                loader.displayImage("file://" + entity.photoUrl, vh.mPhotoImage, options);
            }

        }

        return convertView;
    }

    /**
     * longClick also receives the position, while the two tap callbacks receive only the entity.
     */
    public interface layoutLongClick{
        void longClick(PublishPhotoBean entity, int position);
        void shortClick(PublishPhotoBean entity);
        void contentClick(PublishPhotoBean entity);
    }


    private class ViewHolder{
        public RelativeLayout content_layout;
        public TextView mPhotoContent;
        public ImageView mPhotoImage;
    }


}
