/*
 * Builds one ViewPager page per InAppModel value, in enum order, each showing a feature image and
 * title from the feature_selection layout. Pages are keyed by their own view: instantiateItem adds
 * and returns it, isViewFromObject compares identity, and destroyItem removes it.
 */
package com.aldara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.aldara.R;
import com.aldara.model.InAppModel;

public class InAppPagerAdapter extends PagerAdapter {
    private Context mContext;

    public InAppPagerAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        InAppModel inAppModel = InAppModel.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching; addView below attaches it, as PagerAdapter expects of the
        // adapter.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.feature_selection, container, false);
        TextView title = layout.findViewById(R.id.featureTitle);
        ImageView featureImage = layout.findViewById(R.id.featureImage);
        featureImage.setImageResource(inAppModel.getFeatureImage());
        title.setText(inAppModel.getFeatureTitle());

        container.addView(layout);
        return layout;
    }

    @NonNull
    @Override
    public CharSequence getPageTitle(int position) {
        InAppModel message = InAppModel.values()[position];
        // getFeatureTitle is a string resource id, resolved to text here.
        return mContext.getString(message.getFeatureTitle());
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // One page per enum constant, so positions index InAppModel.values() directly.
        return InAppModel.values().length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
