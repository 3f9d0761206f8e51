package com.obrotia.redlips.api.network;

import com.obrotia.redlips.api.network.response.BaseResponseBean;
import com.obrotia.redlips.api.network.response.BaseResponseListBean;
import com.obrotia.redlips.api.network.response.CheckUpdateBean;
import com.obrotia.redlips.api.network.response.PersonalCountBean;
import com.obrotia.redlips.api.network.response.RedBadageBean;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.bean.search.SearchVideoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 集中管理所有Retrofit定义的网络请求
 */
public interface API {

    /**
     * 获取个人积分
     */
    @GET("user/count_info")
    Call<PersonalCountBean> getCount();

    /*
    *检测更新
    * */
    @GET
    Call<BaseResponseBean<CheckUpdateBean>> checkAppUpdate(@Url String url, @Query("ver") String ver);

    /*
    个人中心顶部的接口
    * */
    @GET
    Call<BaseResponseBean<PersonalFirst>> getPersonHeadData(@Url String url, @Query("uid") String uid, @Query("login_uid") String loginuid);

    /*
    个人中心获取红包信息
    * */
    @GET("https://www.shop.example/api2/red/get_cnts")
    Call<RedBadageBean> getRedBagCounts();
    /*
     个人中心获取内容
    * */
    @GET
    Call<BaseResponseListBean<SearchVideoBean>> getSubHomeFragment2(@Url String url);

}
