/*
 * Supplies a pager with exactly four tutorial pages, each a FragmentTutorial created on demand for
 * its position, 0 through 3.
 */
package com.bralemex.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bralemex.fragments.FragmentTutorial;

public class OnBoardAdapter extends FragmentPagerAdapter {


    public OnBoardAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {

        return FragmentTutorial.newInstance(position);
    }

    @Override
    public int getCount() {
        // Fixed page count; getItem is asked only for positions 0 to 3, so changing this changes
        // which indices FragmentTutorial must handle.
        return 4;
    }

}
