/*
 * Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper; not served): the shapes a
 * crop can take.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
