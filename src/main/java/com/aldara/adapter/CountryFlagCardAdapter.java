/*
 * Binds CountryModel items to cards in a card slider, showing each country's title and image from
 * the list passed at construction.
 */
package com.aldara.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldara.R;
import com.aldara.interfaces.SelectImageListner;
import com.aldara.model.CountryModel;
import com.github.islamkhsh.CardSliderAdapter;

import java.util.ArrayList;

public class CountryFlagCardAdapter extends CardSliderAdapter<CountryModel> {
    /**
     * The same list handed to the superclass; bindView reads it by position.
     */
    private ArrayList<CountryModel> countryItem;


    public CountryFlagCardAdapter(ArrayList<CountryModel> subTitleArrayList, SelectImageListner listner) {
        super(subTitleArrayList);
        this.countryItem = subTitleArrayList;

    }


    @Override
    public int getItemContentLayout(int position) {
        // Every card uses the same layout, whatever its position.
        return R.layout.card_item_view;
    }

    @Override
    public void bindView(int position, View itemContentView, CountryModel item) {
        ImageView imgCountryBg = itemContentView.findViewById(R.id.im_country);
        TextView countryName = itemContentView.findViewById(R.id.tv_country);
        // getCountryTitle returns a resource id, so setText looks up the string resource.
        int title = countryItem.get(position).getCountryTitle();
        countryName.setText(title);
        imgCountryBg.setImageResource(countryItem.get(position).getCountryImage());
    }
}
