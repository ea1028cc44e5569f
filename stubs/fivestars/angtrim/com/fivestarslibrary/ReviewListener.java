// Stand-in for the five-stars dialog library's ReviewListener: told a rating above the upper bound.
package angtrim.com.fivestarslibrary;

public interface ReviewListener {
    void onReview(int stars);
}
