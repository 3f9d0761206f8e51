/*
 * Binds exchange products to rows inflated from exchange_main_pro_item, using the list and context
 * it inherits from MeAdapter. Each row shows the image, title, description and two prices. It
 * swaps the exchange button for an alternate view when stock is zero or less, and shows a
 * countdown line only for status 0. Tapping the exchange button passes the row position to the
 * OnproItemClick given to the constructor.
 */
package com.obrotia.redlips.activity.adapter.exchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.bean.exchange.ExchangePro;
import com.obrotia.redlips.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class EchangeMainProAdapter extends MeAdapter<ExchangePro> {

    /**
     * Called with the row position when that row's exchange button is tapped.
     */
    OnproItemClick click;

    public EchangeMainProAdapter(List<ExchangePro> list, Context context,
                                 OnproItemClick click) {
        super(list, context);
        this.click = click;
    }

    @Override
    public View CreatView(final int position, View convertView,
                          ViewGroup parent) {
        ProViewHolder holder = null;
        // The row is inflated against the parent without attaching it, so its layout params apply
        // and the list attaches it. Its child views are cached in a holder stored as the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.exchange_main_pro_item, parent, false);
            holder = new ProViewHolder();
            holder.mainproImg = (ImageView) convertView
                    .findViewById(R.id.exchange_main_proImg);
            holder.mainproNameTxt = (TextView) convertView
                    .findViewById(R.id.exchange_main_proname);
            holder.mainproDesTxt = (TextView) convertView
                    .findViewById(R.id.exchange_main_prodes);
            holder.mainproLibNumTxt = (TextView) convertView
                    .findViewById(R.id.exchange_main_prolipnum);
            holder.mainproCashNumTxt = (TextView) convertView
                    .findViewById(R.id.exchange_main_procash);
            holder.mainproTime = (TextView) convertView
                    .findViewById(R.id.exchange_main_protime);
            holder.changePro = convertView.findViewById(R.id.exchange_main_changepro);
            holder.nomainpro = convertView.findViewById(R.id.exchange_main_nopro);
            convertView.setTag(holder);
        } else {
            holder = (ProViewHolder) convertView.getTag();
        }

        ExchangePro exchangePro = list.get(position);
        // Both views are set on every bind because a recycled row may still show the other state.
        if (exchangePro.getP_storage() <= 0) {
            holder.changePro.setVisibility(View.GONE);
            holder.nomainpro.setVisibility(View.VISIBLE);

        } else {
            holder.changePro.setVisibility(View.VISIBLE);
            holder.nomainpro.setVisibility(View.GONE);
        }
        // Only status 0 shows the countdown line; for other statuses it is hidden, though its text
        // is still set below.
        if (exchangePro.getP_status() == 0) {
            holder.mainproTime.setVisibility(View.VISIBLE);
        } else {
            holder.mainproTime.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(exchangePro.getP_imgURL(),
                holder.mainproImg,
                BaseApplication.getInstance().getDisplayImageOptions());
        holder.mainproCashNumTxt.setText(exchangePro.getP_price_shop());
        holder.mainproDesTxt.setText(exchangePro.getP_desc());
        holder.mainproLibNumTxt.setText(exchangePro.getP_price_lip());
        holder.mainproNameTxt.setText(exchangePro.getP_title());
        // This is the time until the exchange opens, counted from the product's cur_time and read
        // as milliseconds. Formatting it as a UTC time with HH:mm:ss prints it as a duration:
        // 3,723,000 ms gives 01:02:03.
        long time = exchangePro.getP_exchange_start() - exchangePro.cur_time;
        SimpleDateFormat dd = new SimpleDateFormat("HH:mm:ss");
        dd.setTimeZone(TimeZone.getTimeZone("UTC"));
        String s = dd.format(time);
        holder.mainproTime.setText("即将开始 "
                + StringUtil.redColorString(context, s, 0, s.length()));
        // A new listener is made on each bind and captures this bind's final position, so a
        // recycled row reports the row it now shows.
        holder.changePro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                click.proItemClick(position);
            }
        });

        return convertView;
    }

    public interface OnproItemClick {
        public void proItemClick(int position);
    }

    /**
     * Holds the child views found once when the row is inflated, and is reused through the view
     * tag.
     */
    class ProViewHolder {
        private TextView mainproNameTxt;
        private TextView mainproDesTxt;
        private TextView mainproLibNumTxt;
        private TextView mainproCashNumTxt;
        private TextView mainproTime;
        private ImageView mainproImg;
        private View changePro;
        private View nomainpro;
    }
}
