/*
 * Callback with one method taking entered text and one taking none.
 */
package com.aldara.custom.interfaces;

public interface EditTextListner {
    public void inputTextListner(String textInput);
    public void resendOTP();
}
