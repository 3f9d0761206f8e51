/*
 * Carries two lists together: the URLs of images to be handled and the HandleImageBean results
 * after handling. Both start null and are set only through the setters, which keep the given list
 * objects.
 */
package com.obrotia.redlips.activity.photopicker.beans;

import com.obrotia.redlips.data.HandleImageBean;

import java.util.ArrayList;

public class AddHandleImageEvent {
    ArrayList<String> handleImageUrls;
    ArrayList<HandleImageBean> afterHandleImageBeenList;

    public ArrayList<String> getHandleImageUrls() {
        return handleImageUrls;
    }

    public void setHandleImageUrls(ArrayList<String> handleImageUrls) {
        this.handleImageUrls = handleImageUrls;
    }

    public ArrayList<HandleImageBean> getAfterHandleImageBeenList() {
        return afterHandleImageBeenList;
    }

    public void setAfterHandleImageBeenList(ArrayList<HandleImageBean> afterHandleImageBeenList) {
        this.afterHandleImageBeenList = afterHandleImageBeenList;
    }
}
