/*
 * Builds one row per list item, reusing recycled row views through a ViewHolder stored in the
 * view's tag, and shows each TestLive's title and a status label chosen from l_status.
 */
package com.obrotia.redlips.livetest;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MeAdapter;

import java.util.List;

public class TestLiveAdapter extends MeAdapter {


    public TestLiveAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Finds the child views once per new row and caches them in the tag, so recycled rows skip
        // findViewById.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.livetest_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.title= (TextView) convertView.findViewById(R.id.testlive_title);
            viewHolder.status= (TextView) convertView.findViewById(R.id.testlive_status);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // list and inflater are inherited from MeAdapter, since neither is declared here.
        Object object = list.get(position);
        // Items that are not TestLive leave the recycled row showing its previous text.
        if(object instanceof TestLive){
            TestLive testLive = (TestLive) object;
            viewHolder.title.setText(testLive.getL_title());

            int l_status= testLive.getL_status();
            String status = null;
            // Only 2, 3, 4 and 5 get a label; any other value leaves status null, and the string
            // join below prints it as "null", e.g. l_status 1 gives "状态:null".
            if(l_status==3){
                status = "播放";
            }else if(l_status==4){
                status = "回放";
            }else if(l_status==5){
                status = "关闭";
            }else if(l_status == 2){
                status = "准备";
            }
            viewHolder.status.setText("状态:" +status);
        }

        return convertView;
    }



    /**
     * Holds the two TextViews of a row, kept in the row's tag.
     */
    public static class ViewHolder{
        TextView title ;
        TextView status ;
    }
}
