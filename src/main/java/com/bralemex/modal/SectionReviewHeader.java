/*
 * Header entry of a sectioned review list. It pairs a section index and header text with a
 * ReviewModal and reports type 0, where SectionReviewItem reports 1 and ReviewCustomHeader reports
 * 2.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionReview;

public class SectionReviewHeader implements SectionReview {

    private String headerName;
    private int section;
    private ReviewModal reviewModal;

    public SectionReviewHeader(int section, String headerName, ReviewModal reviewModal) {
        this.section = section;
        this.headerName = headerName;
        this.reviewModal = reviewModal;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getName() {
        return headerName;
    }

    @Override
    public ReviewModal getReviews() {
        return reviewModal;
    }

    @Override
    public int type() {
        return 0;
    }

}
