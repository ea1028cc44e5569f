// Stand-in for the five-stars dialog library's FiveStarsDialog: after a number of app starts,
// asks for a 1-5 star rating and hands it to the app's listeners.
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class FiveStarsDialog {
    private static final String PREFS = "five_stars";
    private static final String KEY_COUNT = "count";
    private static final String KEY_DISABLED = "disabled";

    private final Context context;
    private String rateText;
    private String title;
    private boolean forceMode;
    private Integer starColor;
    private int upperBound = 3;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    /** The support address is the app's business (its listeners); it is not used here. */
    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** In force mode the dialog can't be dismissed by back or an outside tap. */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setStarColor(int color) {
        this.starColor = color;
        return this;
    }

    /** Ratings at or below this count as negative. */
    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener listener) {
        this.reviewListener = listener;
        return this;
    }

    /** Counts this start; shows the dialog once the count reaches numberOfAccess, unless disabled. */
    public void showAfter(int numberOfAccess) {
        SharedPreferences prefs = prefs();
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_COUNT, count).apply();
        if (count >= numberOfAccess && !prefs.getBoolean(KEY_DISABLED, false)) {
            show();
        }
    }

    private void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        TextView text = new TextView(context);
        text.setText(rateText);
        layout.addView(text);
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        if (starColor != null) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(starColor));
        }
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setCancelable(!forceMode)
                .setPositiveButton("OK", (dialog, which) -> {
                    int stars = Math.round(ratingBar.getRating());
                    disable();
                    if (stars <= upperBound) {
                        if (negativeReviewListener != null) {
                            negativeReviewListener.onNegativeReview(stars);
                        }
                    } else if (reviewListener != null) {
                        reviewListener.onReview(stars);
                    }
                })
                .setNegativeButton("Not now", null)
                .setNeutralButton("Never", (dialog, which) -> disable())
                .show();
    }

    private void disable() {
        prefs().edit().putBoolean(KEY_DISABLED, true).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
