package com.bralemex.base;

/**
 * View side of the MVP contracts: the presenters show and hide a loader around each request and
 * hand a failure message back.
 */
public interface BaseView {

    void showLoader();

    void hideLoader();

    void showError(String message);
}
