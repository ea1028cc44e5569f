/*
 * Builds one ViewPager page per CountryModel value, in enum order, showing the country's image,
 * title and a badge. instantiateItem inflates the page, attaches it to the container and returns
 * the view itself as the page key. isViewFromObject matches by identity, and destroyItem removes
 * that same view.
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
import com.aldara.model.CountryModel;

public class CountryPagerAdapter extends PagerAdapter {
    private Context mContext;
    private boolean inAppPurchased;

    public CountryPagerAdapter(Context context, boolean inAppPurchased) {
        mContext = context;
        this.inAppPurchased = inAppPurchased;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CountryModel countryModel = CountryModel.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the page is added by hand with addView below, since
        // PagerAdapter leaves adding the view to the adapter.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.card_item_view, container, false);
        TextView title = layout.findViewById(R.id.tv_country);
        ImageView featureImage = layout.findViewById(R.id.im_country);
        ImageView proImage = layout.findViewById(R.id.im_badge);
        featureImage.setImageResource(countryModel.getCountryImage());
        // Only the first two countries are shown without the badge.
        if (position > 1) {
            proImage.setVisibility(View.VISIBLE);
        } else {
            proImage.setVisibility(View.GONE);
        }
        title.setText(countryModel.getCountryTitle());

        container.addView(layout);
        return layout;
    }

    @NonNull
    @Override
    public CharSequence getPageTitle(int position) {
        CountryModel message = CountryModel.values()[position];
        // Titles are string resource ids, resolved to text here through the context.
        return mContext.getString(message.getCountryTitle());
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows the enum, so positions 0 to length-1 index CountryModel.values()
        // directly.
        return CountryModel.values().length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
