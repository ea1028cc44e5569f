/*
 * Groups static helpers used across the app: date formatting, keyboard and vibration control,
 * email and password checks, snackbar and toast display, HTML-colored labels, image file creation
 * and a connectivity check. getTextId resolves a translated string for a key by reading the
 * in-memory LanguageMapConfig map first and the map PrefHelper persisted second. createImageFile
 * records the created file's path in the shared static absolutePath.
 */
package com.aldara.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.aldara.model.responseModel.LanguageResponse;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

public class Util {
    /**
     * Overwritten on every createImageFile call, so it holds only the most recent file.
     */
    public static String absolutePath;
    public static String errormsg = "";

    public static String getCurrentDeviceDate(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date());
    }

    public static String getCurrentDate(String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date());
    }

    public static Uri ensureUriPermission(Context context, Intent intent) {
        Uri uri = intent.getData();
        // Below KitKat the URI is returned without taking any persistable permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the read grant bit is kept from the intent flags, so a write grant in the
            // intent is not persisted.
            int takeFlags = intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
            ContentResolver resolver = context.getContentResolver();

            resolver.takePersistableUriPermission(uri, takeFlags);
        }

        return uri;
    }

    // Remove keyboard when not in use
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ((Activity) context).getCurrentFocus();
        //If no view currently has focus, there is nothing to hide
        if (view == null) {
            return;
        }
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void vibrate(Context mContext) {
        Vibrator vibrator = ((Vibrator) (mContext.getSystemService(Context.VIBRATOR_SERVICE)));

        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Vibrates for 200 ms; API 26 and up use a one-shot VibrationEffect at the default
                // amplitude, older versions the duration overload.
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * Instance method, unlike the rest, so callers need a Util object; dateString must be in
     * dd-MM-yyyy form.
     */
    public int difference(String dateString) {
        Date expiryDate = null;
        Date today = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        try {
            expiryDate = sdf.parse(dateString);
            // Today is formatted then reparsed to drop the time of day, so both dates sit at
            // midnight and the difference is whole days.
            today = sdf.parse(sdf.format(calendar.getTime()));


        } catch (ParseException e) {
            e.printStackTrace();

        }
        long difference = expiryDate.getTime() - today.getTime();
        int days = (int) (difference / (1000 * 60 * 60 * 24));
        // Years are approximated as 360-day blocks with integer division: 400 days gives 400/30 =
        // 13, then 13/12 = 1; 359 days gives 11/12 = 0. Math.abs makes a past date count the same
        // as a future one.
        int years = days / 30 / 12;
        System.out.println(years);
        return Math.abs(years);
    }

    public static boolean isValidEmailId(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * Returns "" when the key is not in the map or no map is available; textLan must not be null
     * because toLowerCase is called on it.
     */
    public static String getTextId(String textKey, String textLan) {
        String inputTextKey = "";
        HashMap<String, LanguageResponse.LanguageDataKey> languageMap = LanguageMapConfig.INSTANCE.getMap();
        if (languageMap == null) {
            // Falls back to the persisted copy when the in-memory map is null.
            languageMap = PrefHelper.getMap(PrefHelper.PREF_KEY_LANGUAGE_MAP, "");
        }
        LanguageResponse.LanguageDataKey singleLanguage = languageMap == null ? null : languageMap.get(textKey);
        if (singleLanguage != null) {
            if ("spanish".equalsIgnoreCase(textLan.toLowerCase())) {

                inputTextKey = singleLanguage.getSpanish();
            } else if ("german".equalsIgnoreCase(textLan.toLowerCase())) {
                inputTextKey = singleLanguage.getGerman();
            } else if ("russian".equalsIgnoreCase(textLan.toLowerCase())) {
                inputTextKey = singleLanguage.getRussian();
            } else if ("french".equalsIgnoreCase(textLan.toLowerCase())) {
                inputTextKey = singleLanguage.getFrench();
            } else if ("portuguese".equalsIgnoreCase(textLan.toLowerCase())) {
                inputTextKey = singleLanguage.getPortuguese();
            } else if ("arabic".equalsIgnoreCase(textLan.toLowerCase())) {
                inputTextKey = singleLanguage.getArabic();
            } else {
                inputTextKey = singleLanguage.getEnglish();
            }
        }
        return inputTextKey;
    }

    /**
     * Shows a snackbar with the given message and background color.
     */
    public static void showSnackBar(Context context,
                                    View view,
                                    String message,
                                    int background) {
        // Nothing is shown when view or context is null; any exception while building or showing
        // the snackbar is only logged.
        if (view != null) {
            if (context != null) {
                try {
                    Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(background);

                    //Show the snackbar
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String imageFileName = "Img_" + System.currentTimeMillis();
        String suffix = ".png";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a generated sequence between prefix and suffix, so names stay
        // unique even within the same millisecond; a null storageDir from getExternalFilesDir
        // makes it use the default temp directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                suffix,         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path of the created file
        absolutePath = image.getAbsolutePath();
        return image;
    }

    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static void showCustomToast(Context context, String message) {
        // Concatenating with "" turns a null message into the text "null" rather than throwing.
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
    }

    public static void changeTextColor(TextView mTextView, String text, String color) {
        // The color argument is shown as text after the main text, wrapped in a font tag with a
        // fixed color; neither string is escaped, so HTML in them is interpreted.
        mTextView.setText(Html.fromHtml(text + " <font color=#A61641 size =18dp >" + color + "</font>"));
    }

    public static void setEditTextHint(TextInputLayout editText, String hint, String extra) {
        editText.setHint(Html.fromHtml(hint + " <font color=#A61641 size =18dp >" + extra + "</font>"));
    }

    /**
     * Returns an empty string when all checks pass, otherwise one message. Outside sign-up only
     * strength rules run, in order, and the first failure wins: "Abcdefg1" passes length but fails
     * on the special-character rule before upper, lower and digit are checked. On sign-up only
     * equality with confirmPassword is tested. password must not be null.
     */
    public static String isValid(String password, String confirmPassword, boolean isSignUp) {
        if (!isSignUp) {
            String errorMsg = "";
            // Any character other than a letter, digit or space counts as special, so a password
            // whose only extra symbol is a space fails this rule.
            Pattern passwordSpecialCharacterChecker = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
            Pattern passwordUpperCaseChecker = Pattern.compile("[A-Z]");
            Pattern passwordLowerCaseChecker = Pattern.compile("[a-z]");
            Pattern passwordDigitChecker = Pattern.compile("[0-9]");
            if (password.length() < 6) {
                errorMsg = "Password length must have alleast 6 character !!";
            } else if (!passwordSpecialCharacterChecker.matcher(password).find()) {
                errorMsg = "Password must have atleast one special character !!";

            } else if (!passwordUpperCaseChecker.matcher(password).find()) {
                errorMsg = "Password must have atleast one uppercase character !!";

            } else if (!passwordLowerCaseChecker.matcher(password).find()) {
                errorMsg = "Password must have atleast one lowercase character !!";

            } else if ((!passwordDigitChecker.matcher(password).find())) {
                errorMsg = "Password must have atleast one digit character !!";
            }
            return errorMsg;
        } else {
            if (!password.equals(confirmPassword)) {
                return "Password and confirm password does not match";
            }
        }
        return "";
    }


    public static boolean isNetworkConnected(Context mContext) {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);


        // Active network info is fetched twice; null means no default network, giving false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
