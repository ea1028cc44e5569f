/*
 * Shows every CountryModel value as a tappable flag, in enum order, and keeps one of them
 * highlighted. The flag image depends on the purchase flag given at construction. rowIndex holds
 * the selected position, or -1 for none. A tap reports the position to the listener and rebinds
 * the old and new rows, so onBindViewHolder moves the zoom and border.
 */
package com.aldara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldara.R;
import com.aldara.interfaces.SelectImageListner;
import com.aldara.model.CountryModel;

public class CountryFlagAdapter extends RecyclerView.Adapter<CountryFlagAdapter.CountryFlagAdapterViewHolder> {
    private SelectImageListner listner;
    private Context context;
    /**
     * -1 means no flag is selected yet, so no row matches it in onBindViewHolder.
     */
    private int rowIndex = -1;
    private int previousPos = -1;
    private boolean inAppPurchased;

    public CountryFlagAdapter(Context context, boolean inAppPurchased, SelectImageListner listner) {
        this.context = context;
        this.listner = listner;
        this.inAppPurchased = inAppPurchased;
    }

    @Override
    public CountryFlagAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_selection, parent, false);
        return new CountryFlagAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryFlagAdapterViewHolder holder, int position) {
        CountryModel countryModel = CountryModel.values()[position];
        // Purchased users see getCountryImage; otherwise the pro variant is shown.
        holder.countryFlag.setImageResource(inAppPurchased ? countryModel.getCountryImage() :
                countryModel.getmCountryProImage());
        holder.countryFlag.setOnClickListener(view -> {
            // For example, with row 2 selected, tapping row 5 rebinds row 2 without the highlight,
            // sets rowIndex to 5, then rebinds row 5 with it.
            listner.selectImageListner(position);
            notifyItemChanged(rowIndex);
            rowIndex = position;
            notifyItemChanged(position);
        });
        // Both branches reset background and padding, and the else branch drops the kept zoom,
        // because holders are recycled and may carry a previous row's highlight.
        if (rowIndex == position) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
            holder.countryFlag.startAnimation(anim);
            // Keeps the view at the zoomed end state instead of snapping back after the animation.
            anim.setFillAfter(true);
            holder.countryFlag.setBackgroundResource(R.drawable.image_border);
            holder.countryFlag.setPadding(2, 2, 2, 2);
        } else {
            holder.countryFlag.clearAnimation();
            holder.countryFlag.setBackgroundResource(0);
            holder.countryFlag.setPadding(2, 2, 2, 2);
        }
    }

    @Override
    public int getItemCount() {
        return CountryModel.values().length;
    }

    public class CountryFlagAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView countryFlag;

        CountryFlagAdapterViewHolder(View itemView) {
            super(itemView);
            countryFlag = itemView.findViewById(R.id.countryImage);
        }

    }
}
