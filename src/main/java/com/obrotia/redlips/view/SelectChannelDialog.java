/*
 * Lets the user pick a channel tag in a full-screen dialog, either from a list or by typing a
 * name. On create it asks the server for recommended tags, and each non-empty text change asks for
 * suggestions matching the typed text. Both responses replace the shared channels list that
 * ChannelAdapter draws, and a sequence counter lets only the newest request update it. Tapping a
 * row hands that tag to the listener, the OK button hands over a new tag built from the typed
 * text, and either way the dialog closes.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoTagBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 选择频道话题的Dialog。
 */
public class SelectChannelDialog extends Dialog implements View.OnClickListener,TextWatcher ,AdapterView.OnItemClickListener{
    
    private TextView okBtn;
    private EditText editText;
    private ListView listView;
    private ChannelAdapter adapter;
    private GridView mGridView;
    
    /**
     * Both the suggestion request and the recommendation request replace this list. Only the
     * response to the latest request is shown.
     */
    private List<VideoTagBean> channels = new ArrayList<>();
    /**
     * Raised once for each suggestion request. Each request keeps the value it saw when sent and
     * drops its response if the counter has moved on since.
     */
    private int requestSeq;
    private OnChannelSelectListener channelSelectListener;
    private Context context;
    public void setOnChannelSelectListener(OnChannelSelectListener channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }
    
    /**
     * 选择频道监听器
     */
    public interface OnChannelSelectListener{
        /**
         * 当频道选择时,会触发此方法,传回频道.
         *
         * @param channel 频道
         */
        void onChannelSelect(VideoTagBean channel);
    }
    
    public SelectChannelDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
    }
    
    public SelectChannelDialog(Context context, int theme) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bindViews looks up views, and the adapter must exist
        // before any response calls notifyDataSetChanged.
        setContentView(R.layout.dialog_select_channel);
        bindViews();
        setListeners();
        requestRectChannels();
    }
    
    private void bindViews(){
        okBtn = (TextView) findViewById(R.id.dialog_select_channel_ok);
        editText = (EditText) findViewById(R.id.dialog_select_channel_edittext);
        listView = (ListView) findViewById(R.id.dialog_select_channel_listview);
        adapter = new ChannelAdapter();
        listView.setAdapter(adapter);
        editText.setTypeface(LtTextView.LT_NORMAL);
    }
    
    private void setListeners(){
        okBtn.setOnClickListener(this);
        editText.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Removes every run of plain spaces, so " new tag " becomes "newtag"; text made only of
        // spaces becomes empty and no tag is sent. The dialog closes in every case.
        String text = editText.getText().toString().replaceAll("[ ]+", "");
        if(channelSelectListener != null && !text.isEmpty() && text.length() > 0){
            VideoTagBean channel = new VideoTagBean();
            channel.setName(text);
            channelSelectListener.onChannelSelect(channel);
        }
        dismiss();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.d("channel", "beforeTextChanged");
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.d("channel", "onTextChanged");
        // Reads the whole current text rather than the changed range. Clearing the field sends no
        // request, so the last list stays on screen.
        String text = editText.getText().toString();
        if(!text.isEmpty()){
            requestChannels(text);
        }
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        Logger.d("channel","afterTextChanged");
    }
    
    private void requestChannels(String query){
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("q", query));
        // For example, typing "a" and then "ab" sends requests 1 and 2. If the reply to request 1
        // arrives after request 2 was sent, 1 no longer equals requestSeq and that reply is
        // ignored.
        final int seq = ++requestSeq;
        NetWorkManager.getInstance().request("https://www.app.example/api/search/suggest_tags", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The reply data is a JSON array of plain strings, and each one is wrapped into a
                // tag that carries only a name.
                List<String> data = JSON.parseArray(resp.data, String.class);
                if(seq != requestSeq || data == null){
                    return;
                }
                channels.clear();
                for(String channel : data){
                    VideoTagBean channelModel = new VideoTagBean();
                    channelModel.setName(channel);
                    channels.add(channelModel);
                }
                adapter.notifyDataSetChanged();
            }
            // A failed request leaves the current list unchanged.
            @Override
            public void onFailure(ErrorRespBean resp) {
            
            }
        });
    }
    
    private void requestRectChannels(){
        // Takes the counter without raising it, so the recommendations apply only if no suggestion
        // request was sent in the meantime. With requestSeq at 0, typing before the reply arrives
        // raises it to 1, and the recommendations are then dropped.
        final int seq = requestSeq;
        NetWorkManager.getInstance().request("https://www.app.example/api/search/get_recd_tags_search", null, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                List<VideoTagBean> list = JSON.parseArray(resp.data, VideoTagBean.class);
                // Unlike the suggestions, this data parses straight into full tag objects.
                if(list != null && seq == requestSeq){
                    channels.clear();
                    channels.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(ErrorRespBean resp) {
            
            }
        });
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (channelSelectListener != null) {
            // The position indexes channels directly, the same list the adapter counts, so each
            // row matches its tag.
            channelSelectListener.onChannelSelect(channels.get(position));
        }
        dismiss();
    }
    
    private class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return channels.size();
        }
        
        @Override
        public Object getItem(int position) {
            // Returns the position, not the tag; onItemClick reads channels itself.
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are reused. A new row is inflated only when none is recycled, and its TextView
            // is kept in the view tag so findViewById runs once per row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
                holder.tv = (TextView) convertView.findViewById(R.id.item_tv_search);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(channels.get(position).getName());
            return convertView;
        }
        
        class ViewHolder {
            TextView tv;
        }
    }
}
