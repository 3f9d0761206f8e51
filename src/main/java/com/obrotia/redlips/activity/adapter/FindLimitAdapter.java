package com.obrotia.redlips.activity.adapter;

/**
 * 发现列表中限时内容的适配器（FindAdapter 只声明了该类型的字段）
 */
public class FindLimitAdapter {
}
