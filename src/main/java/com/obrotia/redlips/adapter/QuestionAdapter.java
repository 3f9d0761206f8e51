/*
 * Creates every row as a QuestionCell and hands recycled views back as they are. No string from
 * the list is read or bound here.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.view.QuestionCell;

import java.util.List;

public class QuestionAdapter  extends MeAdapter<String>{
    public QuestionAdapter(List<String> list, Context context) {
        super(list, context);

    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=new QuestionCell(context);
        }else{
            convertView= (QuestionCell) convertView;
        }
        return convertView;
    }
}
