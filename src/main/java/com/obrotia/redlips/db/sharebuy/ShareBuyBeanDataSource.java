/*
 * Holds one share-buy post in public fields: tags, photo beans, id, title, description, date and
 * user id. It turns lists into Base64 text of Java-serialized objects so each list fits in one
 * TEXT column. The table operations write through changeListToString and read back through
 * changeStringToList, so both sides must keep the same serialized form.
 */
package com.obrotia.redlips.db.sharebuy;

import android.util.Base64;

import com.obrotia.redlips.data.PublishPhotoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class ShareBuyBeanDataSource {

    public List<String> taglist;
    public List<PublishPhotoBean> photoBeans;
    public long id;
    public String title;
    public String date;
    public String description;
    public String userId;

    public ShareBuyBeanDataSource() {
    }

    public void setContent(List<String> taglist, List<PublishPhotoBean> photoBeans, long id, String title, String description, String date, String userId) {
        this.taglist = taglist;
        this.photoBeans = photoBeans;
        this.id = id;
        this.title = title;
        this.date = date;
        this.description = description;
        this.userId = userId;
    }


    /**
     * The time argument ends up in the date field. Note that setContent takes description before
     * date.
     */
    public ShareBuyBeanDataSource(List<String> taglist, List<PublishPhotoBean> photoBeans, long id, String title, String description, String time, String userId) {
        this.setContent(taglist,photoBeans,id,title,description,time,userId);
    }

    /**
     * Serializes the whole list with ObjectOutputStream, then Base64-encodes the bytes. If writing
     * throws an IOException, for example when an element is not Serializable, the result is null.
     * A null list is written as a serialized null, which still gives a non-null string.
     */
    public <T> String changeListToString(List<T> list) {
        String product = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            // Base64.DEFAULT output includes line breaks. The same flag is used to decode in
            // changeStringToList.
            product = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (oos != null)
                oos.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return product;
    }

    /**
     * Reverses changeListToString by Base64-decoding, then deserializing. An IOException or
     * ClassNotFoundException gives null. The cast is unchecked, so a wrong element type only shows
     * up when elements are used. A null argument throws at getBytes.
     */
    public <T> List<T> changeStringToList(String components) {
        List<T> products = null;
        byte[] converdeStr = Base64.decode(components.getBytes(), Base64.DEFAULT);

        ByteArrayInputStream bis = new ByteArrayInputStream(converdeStr);
        ObjectInputStream ios = null;
        try {
            ios = new ObjectInputStream(bis);
            products = (List<T>) ios.readObject();
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        try {
            if (ios != null)
                ios.close();
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return products;
    }


}
