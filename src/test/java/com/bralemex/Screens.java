package com.bralemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.activity.MainActivity;
import com.bralemex.activity.MyAccountActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps a user takes on the account screens (lists, swipes, results, messages), for the job tests of issue 4. */
final class Screens {

    private Screens() {
    }

    /** Opens My Account from the drawer and waits until its profile lists are built. */
    static MyAccountActivity openMyAccount(MainActivity home) {
        home.lvMenu.performItemClick(null, 1, 1);
        MyAccountActivity account = AppTestBase.next(home);
        RecyclerView basicInfo = account.findViewById(R.id.recyl_basic_info);
        AppTestBase.idleUntil(() -> basicInfo.getAdapter() != null && basicInfo.getAdapter().getItemCount() > 2, 5000);
        return account;
    }

    /** Follows the activity that the shown one started for a result. */
    static <T extends Activity> T nextForResult(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity for a result");
        }
        return AppTestBase.launch(started.intent);
    }

    /** Hands the result the finished activity set back to the one that started it. */
    static void returnResult(Activity finished, Activity to) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppTestBase.idleUntil(() -> false, 0);
    }

    /** The row at the position, scrolled into view and laid out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppTestBase.idleFor(50);
        relayout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " in a list of " + list.getAdapter().getItemCount());
        }
        return holder;
    }

    /** Swipes the row to the left across the list, finger down to finger up, as a user deletes it. */
    static void swipeLeft(RecyclerView list, int position) {
        View row = row(list, position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            AppTestBase.idleFor(10);
            x -= list.getWidth() * 0.08f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppTestBase.idleFor(1000);
    }

    /** Drags the list to the left by the distance, slowly (no fling), and lets it settle. */
    static void dragLeft(RecyclerView list, float distance) {
        float y = list.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            AppTestBase.idleFor(50);
            x -= distance / 20;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        AppTestBase.idleFor(300);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppTestBase.idleFor(2000);
    }

    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The texts of every row of the list, row by row. */
    static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.addAll(texts(row(list, i).itemView));
        }
        return texts;
    }

    /** The first shown view of the type under the root, or null. */
    static View find(View root, Class<?> type) {
        for (View view : shown(root)) {
            if (type.isInstance(view)) {
                return view;
            }
        }
        return null;
    }

    /** The first shown text view under the root that shows the text, or null. */
    static View withText(View root, String text) {
        for (View view : shown(root)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Whether a dialog showing the message comes up (waiting for it a while). */
    static boolean showsMessage(String message) {
        AppTestBase.idleUntil(() -> shownMessage(message), 5000);
        return shownMessage(message);
    }

    private static boolean shownMessage(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(message)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : shown(root)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The root and the views under it that are shown, depth first. */
    private static List<View> shown(View root) {
        List<View> views = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            views.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    views.addAll(shown(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return views;
    }
}
