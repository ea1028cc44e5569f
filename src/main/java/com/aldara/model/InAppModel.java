/*
 * Fixed list of four features, each pairing a title string resource with an image drawable; all
 * four use image_1.
 */
package com.aldara.model;

import com.aldara.R;

public enum InAppModel {

    FEATURE_1(R.string.feature_1, R.drawable.image_1),
    FEATURE_2(R.string.feature_2, R.drawable.image_1),
    FEATURE_3(R.string.feature_3, R.drawable.image_1),
    FEATURE_4(R.string.feature_4, R.drawable.image_1);

    private int mFeatureTitle;
    private int mFeatureImage;

    InAppModel(int mTitle, int mImage) {
        this.mFeatureTitle = mTitle;
        this.mFeatureImage = mImage;
    }

    public int getFeatureTitle() {
        return mFeatureTitle;
    }

    public int getFeatureImage() {
        return mFeatureImage;
    }
}
