/*
 * A review section entry with no constructor. headerName and reviewModal are never assigned here,
 * so both getters return null, with position fixed at -1 and type at 2.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionReview;

public class ReviewCustomHeader implements SectionReview {

    private String headerName;
    private ReviewModal reviewModal;

    @Override
    public String getName() {
        return headerName;
    }

    @Override
    public ReviewModal getReviews() {
        return reviewModal;
    }


    @Override
    public int sectionPosition() {
        return -1;
    }

    @Override
    public int type() {
        return 2;
    }
}
