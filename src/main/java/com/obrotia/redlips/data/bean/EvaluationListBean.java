/*
 * Holds evaluation pictures as a serializable list of image records. Each record carries ids, a
 * description, two image URLs, a position, a size, and material and goods ids.
 */
package com.obrotia.redlips.data.bean;

import java.io.Serializable;
import java.util.List;

public class EvaluationListBean implements Serializable{

    public List<EvaluationPictureBean> evaluationPictureBeans;

    public static class EvaluationPictureBean implements Serializable{
        public String imageId;
        public String imageDescription;
        public String imageUrl;
        public String smallImageUrl;
        public int x;
        public int y;
        public String materialId;
        public String goodsId;
        public int width;
        public int height;

        @Override
        public String toString() {
            // Prints only the id and the two URLs, so the description, position, size and other
            // ids never appear in this text.
            return "EvaluationPictureBean{" +
                    "imageId='" + imageId + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", smallImageUrl='" + smallImageUrl + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "EvaluationListBean{" +
                "evaluationPictureBeans=" + evaluationPictureBeans +
                '}';
    }
}
