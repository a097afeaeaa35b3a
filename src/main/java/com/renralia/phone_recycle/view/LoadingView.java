package com.renralia.phone_recycle.view;

/**
 * A screen with a loading spinner that the presenter hides once its work is done.
 */
public interface LoadingView {
    void hideLoadingProgress();
}
