/*
 * Callbacks an adapter implements so StickyItemDecoration can choose, inflate and fill the header
 * for an item position.
 */
package com.bralemex.utills.sticky_header;

import android.view.View;

public interface StickyListener {
    Integer getHeaderPositionForItem(Integer itemPosition);

    Integer getHeaderLayout(Integer headerPosition);

    void bindHeaderData(View header, Integer headerPosition);

    Boolean isHeader(Integer itemPosition);
}
