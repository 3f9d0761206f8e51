/*
 * Carries one public image path string, which stays null until it is assigned.
 */
package com.obrotia.redlips.data.event;

public class UpdatePhotoListEvent {

    public String imagePath;
}
