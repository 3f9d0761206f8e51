package com.obrotia.redlips.data;

/**
 * 发布页保存banner
 */

public class SaveBannerEvent {
}
