/*
 * Lists MusicBean entries as chooser rows with a name, a type and a bundled drawable as the cover,
 * and marks one selected row with a check image. The selection is a single index held in
 * cur_position. setPosition only stores it, so the mark moves only when rows are bound again.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MusicBean;

import java.util.List;

public class MusicAdapter extends MeAdapter<MusicBean> {
    /**
     * -1 matches no row, so nothing is marked until setPosition is called.
     */
    private int cur_position = -1;

    public void setPosition(int position) {
        this.cur_position = position;
    }

    public MusicAdapter(List<MusicBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_listview_item_media_chooser, parent, false);
            viewHolder.song_name = (TextView) convertView.findViewById(R.id.song_name);
            viewHolder.song_type = (TextView) convertView.findViewById(R.id.song_type);
            viewHolder.song_choose = (ImageView) convertView.findViewById(R.id.song_choose);
            viewHolder.albumcover = (ImageView) convertView.findViewById(R.id.cover_album);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MusicBean music = list.get(position);
        viewHolder.song_name.setText(music.displayName);
        // The check is hidden on every bind and shown again below only for the selected index, so
        // a recycled row drops an old mark.
        viewHolder.song_choose.setVisibility(View.INVISIBLE);
        viewHolder.song_type.setText(music.type);
        // music.drawable is a drawable resource id, resolved through the context on each bind.
        viewHolder.albumcover.setImageDrawable(context.getResources().getDrawable(music.drawable));

        if (cur_position == position) viewHolder.song_choose.setVisibility(View.VISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        TextView song_name;  //歌曲的名字
        TextView song_type;  //歌曲的类型
        ImageView song_choose; //歌曲的选择
        ImageView albumcover; //歌曲专辑小图标
    }
}
