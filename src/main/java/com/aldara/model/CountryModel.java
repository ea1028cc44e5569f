/*
 * Fixed set of three countries. Each bundles a title string resource, a list image, a second
 * image, a PROFILE_TYPE and an in-app flag. All three use the same drawable for both images and
 * set the flag to false.
 */
package com.aldara.model;

import com.aldara.ProfileAsync.PROFILE_TYPE;
import com.aldara.R;

public enum CountryModel {

    USA(R.string.country_usa, R.drawable.usa, R.drawable.usa, PROFILE_TYPE.usa, false),
    GERMANY(R.string.country_germany, R.drawable.germany, R.drawable.germany, PROFILE_TYPE.germany, false),
    FINLAND(R.string.finland, R.drawable.finland, R.drawable.finland, PROFILE_TYPE.finland, false);

    private int mCountryTitle;
    private int mCountryImage;
    private PROFILE_TYPE profileType;
    private boolean isInAppCountry;
    private int mCountryProImage;

    /**
     * Argument order differs from field order: the second argument is the list image, and the
     * third is the image returned by getmCountryProImage.
     */
    CountryModel(int mTitle, int mImage, int countryProImage, PROFILE_TYPE profileType, boolean isInAppCountry) {
        this.mCountryTitle = mTitle;
        this.mCountryImage = mImage;
        this.mCountryProImage = countryProImage;
        this.profileType = profileType;
        this.isInAppCountry = isInAppCountry;
    }

    public int getCountryTitle() {
        return mCountryTitle;
    }

    public int getCountryImage() {
        return mCountryImage;
    }

    public PROFILE_TYPE getProfileType() {
        return profileType;
    }

    public boolean isInAppCountry() {
        return isInAppCountry;
    }

    public int getmCountryProImage() {
        return mCountryProImage;
    }
}
