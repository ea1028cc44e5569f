/*
 * Single callback handed an int request code for permissions.
 */
package com.aldara.custom.interfaces;

public interface PermissionListener {
    public void onPermissionRequest(int requestCode);
}
