/*
 * Lists downloadable media entries, each row showing the entry's alias, cover image and a download
 * button whose state depends on whether the file already sits in a local directory chosen by
 * mediaType. A version stored per path through MeidaSPUtil is compared with the entry's version to
 * choose between a downloaded label and an update prompt, and the old files are deleted when the
 * stored version is lower. Tapping an enabled button first fetches the entry's lic file through
 * DownloadManager, and only after that completes fetches the media file, driving the row's
 * progress bar. On completion the row is marked downloaded and a mediaDownLoadEvent is posted on
 * the default EventBus. bean.CanClick, set in getView and cleared on tap, is the flag that gates
 * each download.
 */
package com.obrotia.redlips.activity.picker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.bean.videoPaterBean;
import com.obrotia.redlips.activity.picker.download.DownLoadObserver;
import com.obrotia.redlips.activity.picker.download.DownloadInfo;
import com.obrotia.redlips.activity.picker.download.DownloadManager;
import com.obrotia.redlips.activity.picker.util.MeidaSPUtil;
import com.obrotia.redlips.data.eventbus.mediaDownLoadEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MediaDownLoadAdapter extends BaseAdapter {

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private Context context;
    private List<videoPaterBean> datas;
    public float mediaVerson;
    public String  parentFile;
    /**
     * Chooses the storage directory in the constructor: 1, 2 and 4 map to the sticker, theme and
     * caption-style paths from Util, and any other value leaves parentFile null.
     */
    private int  mediaType=1;
    public MediaDownLoadAdapter(Context context,int mediaType ,List<videoPaterBean> datas){
        this.context=context;
        this.datas=datas;
        this.mediaType=mediaType;
        // Parsed from the SPUtil string under MEDIAVERSON, with "0" as the default; a stored value
        // that is not a number makes Float.valueOf throw NumberFormatException here.
        mediaVerson=Float.valueOf(SPUtil.getString(context,"MEDIAVERSON","0"));
        if(this.mediaType==1){
            parentFile = Util.getAppVideoStickerPath(context).getAbsolutePath();
        }else  if(this.mediaType==2){
            parentFile=Util.getAppVideoThemePath(context).getAbsolutePath();
        }else if(this.mediaType==4) {
            parentFile= Util.getAppVideoCaptionstylePath(context).getAbsolutePath();
        }
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so each call re-checks
        // the file and the stored version below.
        View  vIEW=LayoutInflater.from(context).inflate(R.layout.item_down,null);
        final ProgressBar progressBar=(ProgressBar) vIEW.findViewById(R.id.progressBar);
        ImageView mediaImage=(ImageView) vIEW.findViewById(R.id.media_image);
        final ImageView imgstatus=(ImageView) vIEW.findViewById(R.id.ivSelectStatus);
        TextView name=(TextView) vIEW.findViewById(R.id.media_name);
        final TextView btnDown=(TextView) vIEW.findViewById(R.id.btnDown);
        final videoPaterBean bean=datas.get(position);
        name.setText(bean.alias);
        Glide.with(context).load(PictureUtils.getBigtUrl(bean.cover,context)).into(mediaImage);

        String  urls=bean.path;

        String verson=String.valueOf(bean.version);
        // lastName keeps its leading slash, e.g. a path ending "/a.zip" gives "/a.zip"; a path
        // with no '/' makes lastIndexOf return -1 and substring throw.
        String lastName=urls.substring(urls.lastIndexOf("/"));
        File dirFile = new File(parentFile, lastName);
        if(dirFile.exists()){
            // Reads the version stored for this path, with "1" as the default when nothing is
            // stored; only the part before the first '#' is compared, e.g. "2#x" gives 2.0.
            String verson_1 = MeidaSPUtil.getString(context,urls, "1");
            Log.e("jdoe","versonlenth=="+verson_1);
            if(!StringUtil.isStringEmpty(verson_1)){
                Double versionLenth;
                if (verson_1.contains("#")) {
                    versionLenth = Double.valueOf(verson_1.split("#")[0]);
                } else {
                    versionLenth = Double.valueOf(verson_1);
                }
                // Handles an outdated local copy, e.g. stored 2.0 against bean.version 3: the lic
                // and media files are removed, String.valueOf(bean.version) is recorded, and the
                // button is re-enabled with the update label.
                if(versionLenth<bean.version){
                    // Any exception from the deletes or from reading bean.lic, including a null
                    // lic, is caught and dropped, and the update state below is still shown.
                    try{
                    String licFileName=bean.lic.substring(bean.lic.lastIndexOf("/"));
                    File file=new File(parentFile+"/"+licFileName);
                    ViewUtil.deleteFile(file);
                    File file_media=new File(parentFile+"/"+lastName);

                    ViewUtil.deleteFile(file_media);
                    MeidaSPUtil.putString(context,urls,verson);
                    }catch (Exception e ){

                    }
                    btnDown.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_line_shape));
                    btnDown.setText("更新");
                    bean.CanClick=true;
                }else{
                    // The stored version is at least the entry's version, so the button stays
                    // disabled with the downloaded label.
                    bean.CanClick=false;
                    btnDown.setText("已下载");
                    btnDown.setBackgroundColor(context.getResources().getColor(R.color.background_nromal));
                }
            }else{
                // A stored value that StringUtil.isStringEmpty reports as empty is treated as up
                // to date.
                bean.CanClick=false;
                btnDown.setText("已下载");
                btnDown.setBackgroundColor(context .getResources().getColor(R.color.background_nromal));
            }
        }else{
            // With no local file, the entry's current version is recorded now, before any
            // download, so a later getView that finds the file compares against this value.
            MeidaSPUtil.putString(context,urls,verson);

            bean.CanClick=true;
            btnDown.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_line_shape));
        }
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // CanClick is cleared before the download starts, so repeated taps cannot start a
               // second one; it stays false until getView sets it again.
               if(bean.CanClick){
                   bean.CanClick=false;
                   downloadLic(bean,progressBar,imgstatus,btnDown);

               }
            }
        });

        return vIEW;
    }
    /**
     * Chains the two downloads: the lic file goes into parentFile first, and only its onComplete
     * starts the media download, so the media file never begins before the lic finishes.
     */
    private void downloadLic(videoPaterBean bean, final ProgressBar progressBar, final ImageView imgstatus , final TextView btnDown){
        {
            DownloadManager.getInstance().downloadLic(bean.lic,parentFile,true,new DownLoadObserver() {
                @Override
                public void onNext(DownloadInfo value) {
                    // Lic progress is not shown on the row; only the base observer handling runs.
                    super.onNext(value);
                }

                @Override
                public void onComplete() {
                    download(bean.path,bean.lic,progressBar,imgstatus,btnDown);
                }
            });
        }

    }

    private void download(final String url, final String licurl, final ProgressBar progressBar, final ImageView imgstatus, final TextView btnDown) {
        DownloadManager.getInstance().download(url,parentFile, new DownLoadObserver() {
            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                // Both values are narrowed to int because ProgressBar takes int max and progress.
                progressBar.setMax((int) downloadInfo.getTotal());
                progressBar.setProgress((int) downloadInfo.getProgress());
            }

            @Override
            public void onComplete() {
                // Works on the views captured when the button was tapped.
                progressBar.setVisibility(View.GONE);
                btnDown.setText("已下载");
                 btnDown.setBackgroundColor(context.getResources().getColor(R.color.background_nromal));

                imgstatus.setVisibility(View.GONE);
                // Subscribers on the default EventBus receive the media type and both URLs, and
                // isFromActivity is true for every event posted here.
                mediaDownLoadEvent event=new mediaDownLoadEvent();
                event.type=mediaType;
                event.fileUrl=url;
                event.licUrl=licurl;
                event.isFromActivity=true;
                EventBus.getDefault().post(event);

                ToastUtils.showAtCenter(context,"下载完成");
            }
        });
    }
}
