/*
 * Plain holder for one channel row; DiscoverAdapter reads its title, icon and two count strings.
 */
package com.obrotia.redlips.activity.discovernew;

public class FunnyChannelData {
    public String title, icon, contentNumber, followNumber, universalNavigator, ec_channel_id, is_concerned, ec_id, track_info;
    public int rank;
}
