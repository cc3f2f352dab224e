package com.bralemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MainActivity;

import com.bralemex.stub.ApiStandIn;
import com.bralemex.utills.SharedPreferenceUtility;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.test.core.app.ApplicationProvider;

/**
 * Runs the app as a device would, against the API stand-in server: Retrofit answers on the main
 * thread (it does so when java.vm.name is Dalvik), ApiClient points at the stand-in, and started
 * activities are followed screen by screen.
 */
public abstract class AppTestBase {

    protected ApiStandIn api;

    @Before
    public void startApi() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        api = ApiStandIn.start();
        System.setProperty("bralemex.api.url", api.baseUrl());
    }

    @After
    public void stopApi() {
        api.stop();
        ApplicationAkly.pusher.disconnect();
    }

    protected static SharedPreferenceUtility prefs() {
        return SharedPreferenceUtility.getInstance(ApplicationProvider.getApplicationContext());
    }

    /** Runs the main looper until the condition holds (or the time is up), as replies land. */
    protected static void idleUntil(BooleanSupplier done, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, for delayed posts such as the splash's. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts an activity by its intent, as the system does, and shows it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idleUntil(() -> false, 0);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the SplashActivity as the launcher does. */
    protected static Activity launchApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.bralemex", "com.bralemex.activity.SplashActivity");
        return launch(intent);
    }

    /** The activity that the given one started next (waiting for it up to the given time), shown. */
    protected static <T extends Activity> T next(Activity from, long millis) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        if (started[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity; it shows " + texts(from));
        }
        return launch(started[0]);
    }

    protected static <T extends Activity> T next(Activity from) {
        return next(from, 5000);
    }

    /** Logs in as the seed user through the login screen, as a user does; returns home. */
    protected static MainActivity loginAsSara() {
        prefs().putBoolean("is_shown_tutorial", true);
        Activity splash = launchApp();
        idleFor(2500);
        LoginActivity login = next(splash);
        ((EditText) login.findViewById(R.id.edt_email)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret1");
        login.findViewById(R.id.rl_login).performClick();
        return next(login);
    }

    /** The texts the activity shows, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Adds the texts of the visible views under the view, in view order. */
    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
