/*
 * Single callback handed an int position for an image.
 */
package com.aldara.interfaces;

public interface SelectImageListner {
    public void selectImageListner(int position);
}
