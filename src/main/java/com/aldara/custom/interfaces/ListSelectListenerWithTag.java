/*
 * Like ListSelectListener, plus the tag of the dialog that reported it.
 */
package com.aldara.custom.interfaces;

public interface ListSelectListenerWithTag {
    public void onItemSelectWithTag(int position, String listName, String value, String flagId, String tag);
}
