/*
 * Binds a list of live-stream records to rows showing a title and a status label, using the
 * inflater and list inherited from MeAdapter. Only items that are TestLive instances are bound.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.bean.livebean.TestLive;

import java.util.List;

public class TestLiveAdapter extends MeAdapter {
    public TestLiveAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null) {
            convertView = inflater.inflate(R.layout.livetest_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = ((TextView) convertView.findViewById(R.id.testlive_title));
            viewHolder.status = (TextView)convertView.findViewById(R.id.testlive_status);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A non-TestLive item leaves whatever text the recycled row last held.
        Object o = list.get(position);
        if(o instanceof TestLive){
            TestLive live = (TestLive) o;
            viewHolder.title.setText(live.getL_title());
            // Status codes 2, 3, 4 and 5 map to labels. Any other code leaves this null, which
            // string concatenation renders as the text null.
            String statustxt = null;
            int status = live.getL_status();
            if(status == 3){
                statustxt = "播放";
            }else if(status == 4){
                statustxt = "回放";
            }else if(status == 5){
                statustxt = "关闭";
            }else if(status == 2){
                statustxt = "准备";
            }
            viewHolder.status.setText("状态:"+statustxt);
        }
        return convertView;
    }

    /**
     * Stored as the row's tag so a recycled row reuses its two text views.
     */
    public static class ViewHolder{
        TextView title;
        TextView status;
    }
}
