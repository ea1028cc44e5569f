// Stand-in for the five-stars dialog library's NegativeReviewListener: told a rating at or below
// the upper bound.
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
