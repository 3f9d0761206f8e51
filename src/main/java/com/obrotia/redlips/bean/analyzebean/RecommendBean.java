/*
 * Wraps one content string, set by constructor or directly.
 */
package com.obrotia.redlips.bean.analyzebean;

public class RecommendBean {
    public String content;

    public RecommendBean() {
    }

    public RecommendBean(String content) {
        this.content = content;
    }
}
