/*
 * A RecyclerView adapter that draws the calendar grid from a CalendarData list and a Calendar,
 * both owned by CustomCalendar and changed in place. View type 0 cells show week names. View type
 * 1 cells show a day number, hidden when the day lies outside the month of that shared Calendar.
 * While binding, setSelectionUI colours each day and sets its after-date flag. A tap counts only
 * on a visible day with that flag set; it calls the ItemClickListener, moves the selected flag to
 * the tapped cell, records the position in mLastSelectedDatePosition and rebinds the grid.
 */
package com.bralemex.utills.calender;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.CalendarData;
import com.bralemex.utills.DateUtilsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ItemClickListener mItemClickListener;
    private ArrayList<CalendarData> mArrayList = new ArrayList<>();
    private final Context context;
    Date currentDate = new Date();
    /**
     * Index in mArrayList of the selected cell, -1 for none; CustomCalendar resets and reads it
     * directly.
     */
    int mLastSelectedDatePosition = -1;
    /**
     * Reused on each bind to split a cell's date into fields without allocating a new Calendar.
     */
    private final Calendar dateCal = Calendar.getInstance();

    private final Calendar currentCalendarDate;

    public DateAdapter(Context context, ArrayList<CalendarData> data,
                       Calendar currentCalendar, ItemClickListener itemClickListener) {
        this.context = context;
        // Keeps the caller's list itself, so changes CustomCalendar makes appear after
        // notifyDataSetChanged.
        this.mArrayList = data;
        // The month being shown, read again on every bind.
        this.currentCalendarDate = currentCalendar;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mainViewHolder = null;
        // The types match getItemViewType: 0 for week names, 1 for dates, the only two
        // CustomCalendar builds.
        if (viewType == 0) {
            View mView = LayoutInflater.from(context).inflate(R.layout.list_days, parent, false);
            mainViewHolder = new DaysViewHolder(mView);
        } else if (viewType == 1) {
            View mView = LayoutInflater.from(context).inflate(R.layout.list_date, parent, false);
            mainViewHolder = new DateViewHolder(mView);
        }

        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof DaysViewHolder) {

            ((DaysViewHolder) holder).bind(mArrayList.get(position).getmDays());

        } else if (holder instanceof DateViewHolder) {

            DateViewHolder itemHolder = ((DateViewHolder) holder);
            dateCal.setTime(mArrayList.get(position).getMonthlyDates());

            // Calendar months are zero-based, so both sides add one; bind only compares them with
            // each other.
            itemHolder.bind(dateCal.get(Calendar.DAY_OF_MONTH),
                    dateCal.get(Calendar.MONTH) + 1,
                    dateCal.get(Calendar.YEAR),
                    currentCalendarDate.get(Calendar.MONTH) + 1,
                    currentCalendarDate.get(Calendar.YEAR));

            // Runs before the click listener is set, so the after-date flag it writes is current
            // when the cell is tapped.
            setSelectionUI(itemHolder.txtDate, position);

            itemHolder.clDate.setOnClickListener(v -> {
                // Hidden cells from neighbouring months and days outside the allowed range ignore
                // taps.
                if (mArrayList.get(position).getAfterDate()
                        && itemHolder.txtDate.getVisibility() == View.VISIBLE) {
                    // The listener receives the raw list index, with the week-name cells counted
                    // in.
                    mItemClickListener.itemClick(position);
                    // Clears the old selection unless it is the same cell; for example, tapping
                    // index 20 after 17 unflags 17 and flags 20.
                    if (mLastSelectedDatePosition != -1 && mLastSelectedDatePosition != position) {
                        mArrayList.get(mLastSelectedDatePosition).setDateSelected(false);
                    }
                    mLastSelectedDatePosition = position;
                    mArrayList.get(position).setDateSelected(true);
                    // Rebinds all cells so both the old and the new selected cell redraw.
                    notifyDataSetChanged();
                }
            });
        }
    }

    private void setSelectionUI(AppCompatTextView txtDate, int position) {
        // A selected cell keeps the after-date flag from its earlier bind, since only the else
        // branch sets it.
        if (mArrayList.get(position).getDateSelected()) {
            txtDate.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_selected_date_bg));
            txtDate.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            txtDate.setBackground(null);

            // A day is tappable only when it is strictly after DateUtilsHelper.getCurrentDate()
            // and strictly before DateUtilsHelper.get45DaysDate(); both ends are excluded.
            if (mArrayList.get(position).getMonthlyDates().after(DateUtilsHelper.getCurrentDate())) {

                if (mArrayList.get(position).getMonthlyDates().before(DateUtilsHelper.get45DaysDate())) {
                    mArrayList.get(position).setAfterDate(true);
                    txtDate.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                } else {
                    mArrayList.get(position).setAfterDate(false);
                    txtDate.setTextColor(ContextCompat.getColor(context, R.color.days_color));
                }
            } else {
                mArrayList.get(position).setAfterDate(false);
                txtDate.setTextColor(ContextCompat.getColor(context, R.color.days_color));
            }
        }

    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mArrayList.get(position).getViewType();
    }

    private static class DateViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView txtDate;
        private final ConstraintLayout clDate;

        public DateViewHolder(View view) {
            super(view);
            txtDate = view.findViewById(R.id.txt_Date);
            clDate = view.findViewById(R.id.cl_main);
        }

        void bind(int currentDate, int currentMonth, int currentYear, int monthNumber, int year) {

            // Month and year must both match, so the same month number in another year is hidden
            // too; the hidden cell still fills its grid slot.
            if (currentMonth == monthNumber && currentYear == year) {
                txtDate.setVisibility(View.VISIBLE);
            } else {
                txtDate.setVisibility(View.GONE);
            }

            txtDate.setText(String.valueOf(currentDate));

        }

    }

    public static class DaysViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView txtDays;

        public DaysViewHolder(View view) {
            super(view);
            txtDays = view.findViewById(R.id.txt_Days);
        }

        void bind(String days) {
            txtDays.setText(days);
        }

    }

    // Offset past the row of week-day names at the top of the grid
    public void currentSelectedDatePosition(int currentDatePosition) {
        // For example, the date at index 10 of the month's dates is cell 17.
        mLastSelectedDatePosition = currentDatePosition + 7;
    }

    /**
     * Receives the tapped cell's index in the adapter list.
     */
    interface ItemClickListener {
        void itemClick(int position);
    }

}
