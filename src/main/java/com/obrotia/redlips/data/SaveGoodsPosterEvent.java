package com.obrotia.redlips.data;

/**
 * 发布页保存商品海报
 */

public class SaveGoodsPosterEvent {
}
