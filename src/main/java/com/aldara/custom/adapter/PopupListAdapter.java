/*
 * Binds LocationModel entries into location_item rows for a ListView and turns a row click into a
 * selection callback followed by dismissal of the owning dialog. notifyUpdate swaps its list
 * reference as the dialog filters, so positions index whichever list was last set.
 */
package com.aldara.custom.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldara.R;
import com.aldara.custom.interfaces.ListSelectListener;
import com.aldara.custom.interfaces.ListSelectListenerWithTag;
import com.aldara.model.LocationModel;

import java.util.ArrayList;

public class PopupListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<LocationModel> map;
    private ListSelectListener selectListener;
    private int selectedPosition;
    private String listName;
    /**
     * Kept as Object and cast to Dialog on click; any other type throws ClassCastException there.
     */
    private Object dialog;
    /**
     * Nothing in this class sets it, so it stays false and each row click dismisses the dialog.
     */
    private boolean isShowDialog;
    private boolean isShowRadioBtn;
    private ListSelectListenerWithTag listSelectListenerWithTag;
    private String tag;

    public PopupListAdapter(Context context, String listTitle, int selectedPos, ArrayList<LocationModel> list,
                            ListSelectListener listSelectListener, Object dialog, boolean isShowRadioBtn) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.map = list;
        this.selectListener = listSelectListener;
        this.selectedPosition = selectedPos;
        this.listName = listTitle;
        this.isShowRadioBtn = isShowRadioBtn;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return map.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds a fresh holder on every call and looks the views up again even when convertView
        // is reused, so each row's views are rebound from scratch.
        ViewHolder holder = new ViewHolder();
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.location_item, parent, false);
        }
        holder.tv_name = view.findViewById(R.id.tv_cntry_name);
        holder.imageView = view.findViewById(R.id.im_flag);
        // getFlagId() is used as a drawable name; a null one reads "null". getIdentifier returns 0
        // when no such drawable exists; the image is then cleared, so a recycled row drops its
        // earlier flag.
        int resId = context.getResources().getIdentifier(String.valueOf(map.get(position).getFlagId()),
                "drawable", context.getPackageName());
        if (resId != 0) {
            holder.imageView.setImageResource(resId);
        } else {
            holder.imageView.setImageDrawable(null);
        }
        holder.rl = view.findViewById(R.id.ll_singapore);
        // String concatenation shows a null country name as the text "null" instead of throwing.
        holder.tv_name.setText("" + map.get(position).getCountryName());
        // The tag carries this row's position, and the click reads it back into selectedPosition.
        holder.rl.setTag(position);
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = (int) v.getTag();
                // Reads from map at click time, which is the list last passed to notifyUpdate.
                String tv_value = map.get(position).getCountryName();
                if (selectListener != null) {
                    // The flag id is sent as a string, so a null id arrives as "null".
                    selectListener.onItemSelect(position, listName, tv_value, String.valueOf(map.get(position).getFlagId()));
                }
                if (!isShowDialog)
                    ((Dialog) dialog).dismiss();
            }
        });
        return view;
    }

    /**
     * Replaces the list reference without copying and redraws; getCount and row binding then use
     * the new list.
     */
    public void notifyUpdate(ArrayList<LocationModel> arrayList) {
        this.map = arrayList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView tv_name;
        private LinearLayout rl;
        private ImageView imageView;
    }
}
