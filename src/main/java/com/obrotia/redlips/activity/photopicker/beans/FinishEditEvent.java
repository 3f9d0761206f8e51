/*
 * Carries no fields; an instance's type is its only information.
 */
package com.obrotia.redlips.activity.photopicker.beans;

/**
 * 完成编辑
 */

public class FinishEditEvent {

    public FinishEditEvent() {

    }
}
