package com.obrotia.redlips.data;

/**
 * 启动视频时 bus
 */

public class LanuchCameraEvent {
}
