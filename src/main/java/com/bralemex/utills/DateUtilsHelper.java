package com.bralemex.utills;

import android.content.Context;
import android.os.Handler;

import com.bralemex.modal.eventbus.EventBusUpdateDish;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the order, review and meal-plan screens, and the timer of the stored basket.
 */
public class DateUtilsHelper {

    private static final long ONE_MINUTE = 60 * 1000;
    private static Handler basketHandler;
    private static Runnable basketRunnable;

    /**
     * "yyyy-MM-dd HH:mm" (delivery date and expected time joined by a space; seconds, if any, are
     * ignored) to a clock time such as "07:30 PM". A value that does not parse is returned as it is.
     */
    public static String changeDateFormat(String dateTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(dateTime);
            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTime;
        }
    }

    /**
     * Milliseconds from now until the given "yyyy-MM-dd HH:mm" time, negative once it has passed
     * (the order screens run a CountDownTimer over it). 0 when the value does not parse.
     */
    public static long findDifferenceOrderInMinute(String dateTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(dateTime);
            return date.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Review date: "yyyy-MM-dd HH:mm:ss" (or only the date) to "d MMM yyyy". A value that does not
     * parse is returned as it is.
     */
    public static String getConvertTime(String createdAt) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(createdAt);
            return new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return createdAt;
        }
    }

    /**
     * Short day text of the confirm button, e.g. "05 Mar".
     */
    public static String convertDate(Date date) {
        return new SimpleDateFormat("dd MMM", Locale.getDefault()).format(date);
    }

    /**
     * Key of a day in the custom meal plan, "EEE dd MMM yyyy" in the default locale, the pattern
     * ViewPlanActivity parses it with.
     */
    public static String convertDateFormat(Date date) {
        return new SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd", as the API sends and expects delivery dates.
     */
    public static String convertDateYearFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * Now plus 45 days: the end of the window the delivery calendar offers.
     */
    public static Date get45DaysDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 45);
        return calendar.getTime();
    }

    /**
     * Called when a dish goes into the basket: records the time in Constants.storeDate and starts
     * the basket timer again from 0. Each minute Constants.maxMinuteReached goes up by one; when it
     * reaches Constants.Minutes an EventBusUpdateDish(true) is posted, so the restaurant screens
     * close and the find-restaurants screen empties the basket. The timer stops by itself when the
     * basket has been emptied meanwhile.
     */
    public static void getCurrentDateTime(Context context) {
        if (basketHandler != null) {
            basketHandler.removeCallbacks(basketRunnable);
        }
        basketHandler = new Handler(context.getMainLooper());
        Constants.storeDate = new Date();
        Constants.maxMinuteReached = 0;
        basketRunnable = new Runnable() {
            @Override
            public void run() {
                if (Constants.mStoreCartItemList.isEmpty() || Constants.maxMinuteReached == -1) {
                    Constants.maxMinuteReached = -1;
                    Constants.storeDate = null;
                    return;
                }
                Constants.maxMinuteReached = Constants.maxMinuteReached + 1;
                if (Constants.maxMinuteReached >= Constants.Minutes) {
                    EventBus.getDefault().post(new EventBusUpdateDish(true));
                } else {
                    basketHandler.postDelayed(this, ONE_MINUTE);
                }
            }
        };
        basketHandler.postDelayed(basketRunnable, ONE_MINUTE);
    }
}
