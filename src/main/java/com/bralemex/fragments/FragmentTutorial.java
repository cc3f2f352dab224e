/*
 * Shows one tutorial page: a header, a description and a background image, chosen by the page
 * position given to newInstance. onCreate takes the position from the arguments or from saved
 * state and loads the header and description string arrays. onCreateView then indexes both arrays
 * with that position, so it relies on onCreate having run first. onSaveInstanceState writes the
 * position back under the same key, so a re-created page shows the same content.
 */
package com.bralemex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralemex.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentTutorial extends Fragment {
    TextView tvHeader, tvDescription;

    FrameLayout frameLayout;
    /**
     * -1 means no position. onCreateView then leaves the header, description and background as the
     * layout defines them.
     */
    int position = -1;

    private ArrayList<String> mHeaders = new ArrayList<>();
    private ArrayList<String> mDescription = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial, container, false);


        tvHeader = v.findViewById(R.id.tv_header_tutorial);
        tvDescription = v.findViewById(R.id.tv_des_tutorial);

        frameLayout = v.findViewById(R.id.frame_tutorial);

        // The position must be a valid index into both string arrays, or get throws
        // IndexOutOfBoundsException.
        if (position != -1) {
            tvHeader.setText(mHeaders.get(position));
            tvDescription.setText(mDescription.get(position));

            // Only positions 0 to 3 have an image. Any other valid index keeps the layout's own
            // background.
            switch (position) {
                case 0:
                    frameLayout.setBackground(getResources().getDrawable(R.drawable.ic_image_first));
                    break;
                case 1:
                    frameLayout.setBackground(getResources().getDrawable(R.drawable.ic_image_second));
                    break;
                case 2:
                    frameLayout.setBackground(getResources().getDrawable(R.drawable.ic_image_third));
                    break;
                case 3:
                    frameLayout.setBackground(getResources().getDrawable(R.drawable.ic_image_fourth));
                    break;

            }
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            position = getArguments().getInt("screen_position");
            // After clearing, a later onCreate with these arguments finds no key; a restored page
            // takes its position from the saved state below.
            getArguments().clear();
        }
        // The two-argument getInt falls back to the position taken from the arguments when the
        // saved bundle lacks the key.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("screen_position", position);
        }
        mHeaders = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tutorial_header)));
        mDescription = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tutorial_description)));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screen_position", position);
    }

    /**
     * The position goes into the arguments so that the framework carries it into onCreate, which
     * reads it and then clears it.
     */
    public static FragmentTutorial newInstance(int screenPosition) {
        FragmentTutorial fragment = new FragmentTutorial();
        Bundle args = new Bundle();
        args.putInt("screen_position", screenPosition);
        fragment.setArguments(args);
        return fragment;
    }
}
