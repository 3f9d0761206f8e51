package com.obrotia.redlips.activity.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.activity.message.MessageListActivity;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.view.message.MessageLetterCell;
import com.obrotia.redlips.view.message.MessageRecommendCell;
import com.obrotia.redlips.view.message.MessageRecommendShoppingCell;
import com.obrotia.redlips.view.message.MessageSystemCell;
import com.obrotia.redlips.view.message.MessageZanCell;

import java.util.List;

/**
 * Builds one kind of cell per adapter, chosen by cid. cid is fixed for the adapter's whole
 * lifetime.
 */
public class MessageListAdapter extends MeAdapter<MessageListBean> {
    private int cid;

    public MessageListAdapter(List<MessageListBean> list, Context context, int cid) {
        super(list, context);
        this.cid = cid;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        // cid never changes, so a recycled convertView is always the cell class this branch
        // creates. The casts below rely on that and would throw if one adapter ever mixed cell
        // types.
        switch (cid){
            case MessageListActivity.SHOP_LEAD:
                MessageRecommendShoppingCell cell = null;
                if(convertView == null){
                    cell = new MessageRecommendShoppingCell(context);
                }else{
                    cell = (MessageRecommendShoppingCell) convertView;
                }
                cell.bindData(list.get(position));
                return cell;
            case MessageListActivity.ZAN:
                MessageZanCell cell4 = null;
                if(convertView == null){
                    cell4 = new MessageZanCell(context);
                }else{
                    cell4 = (MessageZanCell) convertView;
                }
                cell4.bindData(list.get(position));
                return cell4;
            case MessageListActivity.LETTER_LIST:
                MessageLetterCell cell2 = null;
                if(convertView == null){
                    cell2 = new MessageLetterCell(context);
                }else{
                    cell2 = (MessageLetterCell) convertView;
                }
                cell2.bindData(list.get(position));
                return cell2;
            case MessageListActivity.SYSTEM_NOTIFICITON:
                MessageSystemCell cell3 = null;
                if(convertView == null){
                    cell3 = new MessageSystemCell(context);
                }else{
                    cell3 = (MessageSystemCell) convertView;
                }
                cell3.bindData(list.get(position));
                return cell3;
            // Every cid without its own case uses the recommend cell. It is the only cell that is
            // also given cid when binding.
            default:
                MessageRecommendCell cell1 = null;
                if(convertView == null){
                    cell1 = new MessageRecommendCell(context);
                }else{
                    cell1 = (MessageRecommendCell) convertView;
                }
                cell1.bindData(list.get(position), cid);
                return cell1;
        }
    }
}
