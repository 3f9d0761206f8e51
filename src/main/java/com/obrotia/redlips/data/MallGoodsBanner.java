package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

/**
 * Neither list has a default, so either may be null.
 */
public class MallGoodsBanner implements Serializable {
    public List<MallBanner> banner;
    public List<MallTopic> topic;
}
