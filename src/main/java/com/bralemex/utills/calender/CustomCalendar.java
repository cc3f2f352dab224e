/*
 * A compound LinearLayout that shows one month: a header label, previous and next arrows, and a
 * seven-column grid in a RecyclerView. The field cal holds the shown month. The arrows move it,
 * and setUpCalenderData rebuilds calendarData, the list DateAdapter reads by reference, as seven
 * week-name cells followed by date cells starting on the Sunday on or before the first of the
 * month. A tap on a date cell reaches the lambda in setRecyclerView, which reports that date to
 * customCalenderListener with true. A month change reports the current time with false. The grid
 * stays empty until setCalendar or an arrow rebuilds it.
 */
package com.bralemex.utills.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.modal.CalendarData;
import com.bralemex.utills.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class CustomCalendar extends LinearLayout {

    /**
     * Header label pattern: abbreviated English month name followed by a four-digit year.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
    private final SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd MMM ", Locale.ENGLISH);
    /**
     * The adapter reads this same object, so moving it here changes which cells the adapter shows
     * as in-month.
     */
    private final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    /**
     * Shared by reference with DateAdapter, so it is changed in place and then notified rather
     * than replaced.
     */
    private final ArrayList<CalendarData> calendarData = new ArrayList<>();
    private final ArrayList<String> mWeekName = new ArrayList<>();
    private TextView currentDate;
    private ImageView previousButton, nextButton;
    private RecyclerView rvCalender;
    private LinearLayoutCompat llYear;
    private DateAdapter mDateAdapter;
    /**
     * Called on every day tap and every month change with no check, so it must be set before the
     * user can interact.
     */
    public CustomCalenderListener customCalenderListener;
    private Date mUserSelectedDate;

    public CustomCalendar(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor, and it is the one that builds the view; the order
     * matters because the grid and button setup need the views found by initializeUILayout.
     */
    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWeekName();
        initializeUILayout();
        setRecyclerView();
        getPreviousMonth();
        getNextMonth();
    }

    public CustomCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCalendar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setWeekName() {
        mWeekName.clear();
        mWeekName.add("SUN");
        mWeekName.add("MON");
        mWeekName.add("TUE");
        mWeekName.add("WED");
        mWeekName.add("THU");
        mWeekName.add("FRI");
        mWeekName.add("SAT");
    }

    private void initializeUILayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated views as children of the calendar.
        View view = inflater.inflate(R.layout.calendar_layout, this);

        previousButton = view.findViewById(R.id.previous_month);
        nextButton = view.findViewById(R.id.next_month);
        currentDate = view.findViewById(R.id.display_current_date);
        rvCalender = view.findViewById(R.id.rv_CustomCalender);
        llYear = view.findViewById(R.id.ll_change_year);
    }


    private void setRecyclerView() {
        // Seven columns make each row one week, Sunday first, matching the order of mWeekName.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 7, GridLayoutManager.VERTICAL, false);
        rvCalender.setLayoutManager(mLayoutManager);
        mDateAdapter = new DateAdapter(getContext(), calendarData, cal, itemPosition -> {
            // The position counts the seven week-name cells, which calendarData also holds, so it
            // indexes the list directly.
            mUserSelectedDate = calendarData.get(itemPosition).getMonthlyDates();
            customCalenderListener.calendarSelectedDate(calendarData.get(itemPosition).getMonthlyDates(), true);
        });
        rvCalender.setAdapter(mDateAdapter);
    }


    private void getPreviousMonth() {
        previousButton.setOnClickListener(v -> {
            // Calendar.add carries into the year, so one month back from January gives December of
            // the year before.
            cal.add(Calendar.MONTH, -1);
            setUpCalenderData();
            // The current time is sent with false so the listener knows no day is picked in the
            // new month.
            customCalenderListener.calendarSelectedDate(new Date(), false);

        });
    }

    private void getNextMonth() {
        nextButton.setOnClickListener(v -> {
            cal.add(Calendar.MONTH, 1);
            setUpCalenderData();
            customCalenderListener.calendarSelectedDate(new Date(), false);
        });
    }

    private void getNextYear() {
        llYear.setOnClickListener(v -> {
            cal.add(Calendar.YEAR, 1);
            setUpCalenderData();
        });
    }

    private void setUpCalenderData() {

        calendarData.clear();
        ArrayList<Date> monthlyDate = new ArrayList<>();
        Date date = null;

        // Create a calendar object and set month and year
        Calendar mCal = (Calendar) cal.clone();

        // Start at the first day of the month
        mCal.set(Calendar.DAY_OF_MONTH, 1);

        // Step back to the start of that week
        mCal.add(Calendar.DAY_OF_MONTH, -(mCal.get(Calendar.DAY_OF_WEEK) - 1));

        // DAY_OF_WEEK counts Sunday as 1, so when the 1st is a Wednesday (4) the start moves back
        // three days to Sunday; this loop then adds Constants.MAX_CALENDAR_COLUMN consecutive days
        // from there, running into the next month.
        while (monthlyDate.size() < Constants.MAX_CALENDAR_COLUMN) {
            date = mCal.getTime();
            monthlyDate.add(date);
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        String sDate = formatter.format(cal.getTime());
        currentDate.setText(sDate);


        // Week names go first with view type 0 and no date, so date cells begin at index 7.
        for (int i = 0; i < mWeekName.size(); i++) {
            CalendarData DayModel = new CalendarData(null,
                    mWeekName.get(i),
                    0, false);
            calendarData.add(DayModel);
        }

        for (int i = 0; i < monthlyDate.size(); i++) {

            // Date cells use view type 1 and start unselected; the adapter sets their after-date
            // flag while binding.
            CalendarData DayModel = new CalendarData(monthlyDate.get(i),
                    null,
                    1, false);
            calendarData.add(DayModel);

        }

        // The new cells carry no selection, so the adapter's index is cleared with them.
        mDateAdapter.mLastSelectedDatePosition = -1;

        // Rebinds every cell because the whole list was replaced.
        mDateAdapter.notifyDataSetChanged();
    }

    /**
     * Compares year, month and day in the default time zone, so two times on the same local day
     * count as equal.
     */
    private Boolean isSameDay(Date date1, Date date2) {
        Boolean sameDate = false;
        if (getCalendar(date1).get(Calendar.YEAR) == getCalendar(date2).get(Calendar.YEAR) &&
                getCalendar(date1).get(Calendar.MONTH) == getCalendar(date2).get(Calendar.MONTH) &&
                getCalendar(date1).get(Calendar.DAY_OF_MONTH) == getCalendar(date2).get(Calendar.DAY_OF_MONTH)) {
            sameDate = true;
        }
        return sameDate;
    }

    private Calendar getCalendar(Date date) {
        Calendar cal = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());
        cal.setTime(date);
        return cal;
    }

    /**
     * Throws if no cell of the shown grid is selected, because the position is then -1.
     */
    public Date getCurrentSelectedDate() {
        return calendarData.get(mDateAdapter.mLastSelectedDatePosition).getMonthlyDates();
    }

    /**
     * Copies only the instant, so cal keeps its own locale. The rebuilt grid has no selected cell.
     */
    public void setCalendar(Calendar updateCalendar) {
        mUserSelectedDate = updateCalendar.getTime();
        cal.setTime(updateCalendar.getTime());
        setUpCalenderData();
    }

    /**
     * Receives a date and whether it is a day the user tapped (true) or a month change (false).
     */
    public interface CustomCalenderListener {
        void calendarSelectedDate(Date selectedDate, Boolean isSelected);
    }
}
