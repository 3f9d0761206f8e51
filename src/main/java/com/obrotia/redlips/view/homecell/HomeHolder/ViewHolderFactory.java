/*
 * Turns a numeric view type into a home-list view holder by inflating that cell's layout into the
 * parent's context and wrapping it in the matching cell class. Only types 0, 1, 3, 4, 5, 6, 7, 9
 * and 10 get a real cell. Every other value, including 2 and 8, falls through to an empty
 * placeholder cell. The caller is expected to bind a HomeListEntity to the returned holder
 * afterwards.
 */
package com.obrotia.redlips.view.homecell.HomeHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.view.EmptyHomeRecommendCell;
import com.obrotia.redlips.view.homecell.HomeActivityCell;
import com.obrotia.redlips.view.homecell.HomeBannerCell;
import com.obrotia.redlips.view.homecell.HomeFoucusMasterCell;
import com.obrotia.redlips.view.homecell.HomeGoodsCell;
import com.obrotia.redlips.view.homecell.HomeMasterCell;
import com.obrotia.redlips.view.homecell.HomeShareBuyCardCell;
import com.obrotia.redlips.view.homecell.HomeSpecialCell;
import com.obrotia.redlips.view.homecell.HomeVideoCell;
import com.obrotia.redlips.view.homecell.HomeYouLikeCell;

public class ViewHolderFactory {

    /**
     * Each case inflates with attachToRoot false, so the parent's layout params apply but the view
     * is not added yet; adding it stays with the RecyclerView. Case order in the switch has no
     * effect because each case returns at once.
     */
    public static BaseViewHolder<HomeListEntity> buildViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // All cells except the fallback also receive the parent's context, which they can
                // use later for starting screens or loading images.
                return new HomeVideoCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_video, parent, false), parent.getContext());
            case 1:
                return new HomeShareBuyCardCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_sharebuycard, parent, false), parent.getContext());
            case 6:
                return new HomeGoodsCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_goods, parent, false), parent.getContext());
            case 5:
                return new HomeYouLikeCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_youlike_home, parent, false), parent.getContext());
            case 3:
                return new HomeMasterCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_master, parent, false), parent.getContext());
            case 7:
                return new HomeBannerCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_banner, parent, false), parent.getContext());
            case 4:
                return new HomeActivityCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_activity, parent, false), parent.getContext());
            case 10:
                return new HomeSpecialCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_special, parent, false), parent.getContext());
            case 9:
                return new HomeFoucusMasterCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_foucus_user_list, parent, false), parent.getContext());
        }
        // Reached for any type not listed above, for example 2 or 8, so an unknown type still
        // yields a holder rather than null. This constructor takes no context.
        return new EmptyHomeRecommendCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_list_empty, parent, false));
    }
}
