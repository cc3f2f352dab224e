/*
 * Item entry of a sectioned review list. It pairs a section index and item text with a ReviewModal
 * and reports type 1, where SectionReviewHeader reports 0 and ReviewCustomHeader reports 2.
 */
package com.bralemex.modal;

import com.bralemex.interfaces.SectionReview;

public class SectionReviewItem implements SectionReview {

    private String itemName;
    private int section;
    private ReviewModal reviewModal;

    public SectionReviewItem(int section, String itemName, ReviewModal reviewModal) {
        this.section = section;
        this.itemName = itemName;
        this.reviewModal = reviewModal;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getName() {
        return itemName;
    }

    @Override
    public ReviewModal getReviews() {
        return reviewModal;
    }

    @Override
    public int type() {
        return 1;
    }
}
