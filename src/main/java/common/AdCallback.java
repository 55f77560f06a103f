/*
 * Three no-argument outcome callbacks; an implementer tells the cases apart only by which method
 * is called.
 */
package common;

/**
 * Outcome of a rewarded ad: watched to the end, closed early, or not shown.
 */
public interface AdCallback {
    void onRewarded();

    void onNotCompleted();

    void onFailed();
}
