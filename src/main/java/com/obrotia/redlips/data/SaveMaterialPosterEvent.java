/*
 * Event object whose one field, imageUrl, is null until set.
 */
package com.obrotia.redlips.data;

/**
 * 发布页保存素材海报
 */

public class SaveMaterialPosterEvent {
    public String imageUrl;
}
