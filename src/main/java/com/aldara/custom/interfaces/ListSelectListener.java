/*
 * Receives a chosen row's position, list title, country name and flag id.
 */
package com.aldara.custom.interfaces;

public interface ListSelectListener {
    public void onItemSelect(int position, String listName, String value,  String imageName);
}
