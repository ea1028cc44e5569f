// Stand-in for the card slider library's CardSliderAdapter: a RecyclerView adapter that inflates
// each item's content layout and hands the view and item to bindView.
package com.github.islamkhsh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class CardSliderAdapter<T> extends RecyclerView.Adapter<CardSliderAdapter.CardViewHolder> {
    private final ArrayList<T> items;

    public CardSliderAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public abstract int getItemContentLayout(int position);

    public abstract void bindView(int position, View itemContentView, T item);

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The position is the view type, so onCreateViewHolder knows whose layout to inflate. */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getItemContentLayout(viewType), parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        bindView(position, holder.itemView, items.get(position));
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
