/*
 * Shows a searchable country list in a dialog. onCreate inflates the layout, gives a
 * PopupListAdapter a copy of the caller's list, and wires the search box so each edit filters that
 * list by country name. A row click goes through the adapter to the listener the chosen
 * constructor supplied, and the adapter then dismisses this dialog. The adapter exists only after
 * onCreate, so filtering depends on setAdapter running before the text watcher is attached.
 */
package com.aldara.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldara.R;
import com.aldara.custom.adapter.PopupListAdapter;
import com.aldara.custom.interfaces.ListSelectListener;
import com.aldara.custom.interfaces.ListSelectListenerWithTag;
import com.aldara.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

public class CustomPopupListDialog extends Dialog {

    private ListView listView;
    private ArrayList<LocationModel> mapList;
    private String listTitle;
    private PopupListAdapter popupListAdapter;
    private ListSelectListener selectListener;
    private ListSelectListenerWithTag listSelectListenerWithTag;
    private Context context;
    private int selectedPos;
    private TextView tvtitle;
    private String strtitle;
    private boolean isShowRadioBtn;
    private String tag;

    /**
     * Untagged variant: the tagged listener stays null, so setAdapter uses selectListener
     * directly. The list is copied, so later changes to the caller's list do not reach the dialog.
     * A null list throws NullPointerException here.
     */
    public CustomPopupListDialog(Context context, String listTitle, int selectedPos, List<LocationModel> list, ListSelectListener listSelectListener, boolean isShowRadioBtn, String strpos) {
        super(context);
        this.context = context;
        this.selectListener = listSelectListener;
        this.mapList = new ArrayList<>(list);
        this.selectedPos = selectedPos;
        this.listTitle = listTitle;
        this.strtitle = strpos;
        this.isShowRadioBtn = isShowRadioBtn;
        setCancelable(true);
    }

    /**
     * Tagged variant: selectListener stays null, so setAdapter wraps the tagged listener and adds
     * tag to every selection.
     */
    public CustomPopupListDialog(Context context, String listTitle, int selectedPos, List<LocationModel> list, ListSelectListenerWithTag listSelectListener, boolean isShowRadioBtn, String strpos, String tag) {
        super(context);
        this.context = context;
        this.listSelectListenerWithTag = listSelectListener;
        this.mapList = new ArrayList<>(list);
        this.selectedPos = selectedPos;
        this.listTitle = listTitle;
        this.strtitle = strpos;
        this.isShowRadioBtn = isShowRadioBtn;
        setCancelable(true);
        this.tag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_country_layout);
        // Clears the window's default background so only the inflated layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView = findViewById(R.id.rl_view);

        EditText editText = findViewById(R.id.ed_search);
        // Order matters. setAdapter needs the listView found above, and searchCountry comes after
        // it so that popupListAdapter is already set when the first edit arrives.
        setAdapter();
        searchCountry(editText);
    }


    /**
     * Matches a case-insensitive substring of the country name, and null or empty text returns
     * mapList itself rather than a copy. Example: with Iran, India and Indonesia and the text
     * "ndo", only "INDONESIA" contains "NDO", so the result is just Indonesia, at position 0.
     */
    private ArrayList<LocationModel> getFilter(String charText) {
        ArrayList<LocationModel> arrayList = new ArrayList<>();
        if (charText == null || charText.length() == 0) {
            arrayList = mapList;
        } else {
            for (LocationModel countryNames : mapList) {
                if (countryNames.getCountryName().toUpperCase().contains(charText.toUpperCase())) {
                    arrayList.add(countryNames);
                }
            }
        }

        // An empty result, whether from no match or an empty list, takes the no-match branch; any
        // hit makes the list visible again.
        if (arrayList.size() == 0) {
            makeNoMatchingResultVisible();
        } else {
            makeRecycleViewVisible();
        }
        return arrayList;
    }

    private void setAdapter() {
        // A dialog made with the tagged listener reports each choice to it, with this dialog's tag.
        ListSelectListener listener = selectListener != null || listSelectListenerWithTag == null ? selectListener
                : (position, name, value, flagId) -> listSelectListenerWithTag.onItemSelectWithTag(position, name, value, flagId, tag);
        // The adapter receives mapList and this dialog, which it dismisses after a row click.
        popupListAdapter = new PopupListAdapter(context, listTitle, selectedPos, mapList, listener, this, isShowRadioBtn);
        listView.setAdapter(popupListAdapter);
    }

    private void makeRecycleViewVisible() {
        if (listView != null)
            listView.setVisibility(View.VISIBLE);
    }

    private void makeNoMatchingResultVisible() {

    }

    private void searchCountry(EditText ed_search) {
        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit once the adapter exists, and trimming makes whitespace-only
                // text show the whole list. The adapter then holds the filtered list, so the
                // positions it reports are indices in that filtered list, not in mapList.
                if (s.toString() != null && s.toString().length() >= 0 && popupListAdapter != null) {
                    popupListAdapter.notifyUpdate(getFilter(s.toString().trim()));
                }
            }
        });
    }

}
