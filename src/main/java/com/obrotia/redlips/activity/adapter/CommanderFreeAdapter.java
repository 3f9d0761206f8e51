/*
 * Binds each goods entry of a CommanderFreeBean list into a row of R.layout.item_commander_free.
 * Each row shows the bulk-buy price, the image, the title, the name and a button that depends on
 * stock. The constructor initializes the process-wide ImageLoader singleton and builds one
 * DisplayImageOptions that every row reuses. createContentView, overridden from MyBaseAdapter,
 * recycles rows through a ViewHolder kept in the view's tag and reads the item from the inherited
 * dataList. It also attaches a click listener that either shows a sold-out toast or opens
 * BannerActivity with a goods page address built from the item's id.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.data.bean.CommanderFreeBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

public class CommanderFreeAdapter extends MyBaseAdapter<CommanderFreeBean.DataBean.GoodsListBean> {

    private final DisplayImageOptions disPlayOption;//设置缓存规则

    public CommanderFreeAdapter(Context context) {
        super(context);

        // ImageLoader is a singleton, so it is configured here from this adapter's context before
        // any displayImage call made in createContentView.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

        // One option set, built once and shared by all rows: images are cached in memory and on
        // disk, and the loading drawable is shown while loading, on failure and for an empty uri.
        disPlayOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)          //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)        //设置图片加载/解码过程中错误时候显示的图片
                .displayer(new FadeInBitmapDisplayer(800, true, true, true))
                .showImageForEmptyUri(R.drawable.loading_img).build();
    }

    @Override
    protected View createContentView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; the holder stored in the
        // tag lets a recycled convertView skip these findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();

            view = View.inflate(mContext, R.layout.item_commander_free, null);
            holder.tvCommanderFreeGroupPrice = (TextView) view.findViewById(R.id.tvCommanderFreeGroupPrice);
            holder.ivCommanderFreeIcon = (ImageView) view.findViewById(R.id.ivCommanderFreeIcon);
            holder.ivCommanderFreeGoodsStatus = (ImageView) view.findViewById(R.id.ivCommanderFreeGoodsStatus);
            holder.tvCommanderFreeTitle = (TextView) view.findViewById(R.id.tvCommanderFreeTitle);
            holder.tvCommanderFreeDescription = (TextView) view.findViewById(R.id.tvCommanderFreeDescription);
            holder.tvCommanderFreeOriginalPrice = (TextView) view.findViewById(R.id.tvCommanderFreeOriginalPrice);
            holder.tvCommanderFreeStartGroup = (TextView) view.findViewById(R.id.tvCommanderFreeStartGroup);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The paint flag is set on every bind, recycled rows included, so the group price text is
        // always drawn struck through.
        holder.tvCommanderFreeGroupPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        final CommanderFreeBean.DataBean.GoodsListBean bean = dataList.get(position);//当前bean
        // The item's bulk-buy price passes through StringUtil.getFormatPrice, and the leading
        // spaces, the label and the yuan sign are prepended to the result.
        holder.tvCommanderFreeGroupPrice.setText("  拼团价 ¥" + StringUtil.getFormatPrice(bean.getG_price_bulkbuy()));

        String g_image = bean.getG_image();
        // A recycled view is given the new item's uri, and the loading drawable shows until that
        // image arrives.
        ImageLoader.getInstance().displayImage(g_image, holder.ivCommanderFreeIcon, disPlayOption);

        holder.tvCommanderFreeTitle.setText(StringUtil.getCorrectString(bean.getG_title()));
        holder.tvCommanderFreeDescription.setText(StringUtil.getCorrectString(bean.getG_name()));

        // A stock count of zero or less marks the item as sold out: a gray 已抢光 button with the
        // status image shown; otherwise a red 免费开团 button with the status image hidden. Both
        // branches set text, background and visibility, so a recycled row never keeps the other
        // state.
        if (bean.getGd_number() <= 0) {
            holder.tvCommanderFreeStartGroup.setText("已抢光");
            holder.tvCommanderFreeStartGroup.setBackgroundResource(R.drawable.bg_gray_shape);
            holder.ivCommanderFreeGoodsStatus.setVisibility(View.VISIBLE);
        } else {
            holder.tvCommanderFreeStartGroup.setText("免费开团");
            holder.ivCommanderFreeGoodsStatus.setVisibility(View.GONE);
            holder.tvCommanderFreeStartGroup.setBackgroundResource(R.drawable.bg_red_shape);
        }

        // The listener captures this position's bean and checks gd_number again at click time. A
        // sold-out item only gets a centered toast; otherwise BannerActivity opens with the
        // "urlViewPager" extra, a goods page address formatted from g_id.
        view.setOnClickListener(view1 -> {
            if (bean.getGd_number() <= 0) {
                ToastUtils.showAtCenter(mContext, "已抢光");
            } else {
                Intent intent = new Intent(mContext, BannerActivity.class);
                intent.putExtra("urlViewPager", String.format("https://static.shop.example/goods/%s", bean.getG_id()));
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The cached child views of one row, stored in the row's tag by createContentView.
     */
    private static final class ViewHolder {
        TextView tvCommanderFreeGroupPrice;
        public ImageView ivCommanderFreeIcon;
        public ImageView ivCommanderFreeGoodsStatus;
        public TextView tvCommanderFreeTitle;
        public TextView tvCommanderFreeDescription;
        public TextView tvCommanderFreeOriginalPrice;
        public TextView tvCommanderFreeStartGroup;
    }
}
