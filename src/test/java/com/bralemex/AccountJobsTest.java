/*
 * Drives the account screens end to end under Robolectric against the API server that AppTestBase
 * starts. Each test launches the app through the splash, types into and clicks real views, follows
 * every started activity with next(), and then checks the saved preferences, the dialogs and the
 * queue of started intents. The private helpers chain these steps (openLogin, signUp,
 * openResetWith, openMyAccount), and every test reaches its screen from a splash launch.
 * Tokens.lifetime is a static that one test changes, so restore() puts its captured value back
 * after each test.
 */
package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralemex.activity.ForgotPasswordActivity;
import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MainActivity;
import com.bralemex.activity.MyAccountActivity;
import com.bralemex.activity.ResetPasswordActivity;
import com.bralemex.activity.SendCodeActivity;
import com.bralemex.activity.SignUpActivity;
import com.bralemex.activity.WelcomeGiftActivity;
import com.bralemex.fragments.CardFragment;
import com.bralemex.stub.AccountRoutes;
import com.bralemex.stub.Tokens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.core.app.ApplicationProvider;

import java.util.Arrays;

/** Jobs 1-6: launch with a saved login, log in, sign up, reset and change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    /**
     * Read when the test instance is built, before any test body runs, so it holds the value
     * Tokens.lifetime had before the test.
     */
    private final long tokenLifetime = Tokens.lifetime;

    @After
    public void restore() {
        // anExpiredTokenIsRefusedAndTheLaunchGoesToLogin sets a negative lifetime; without this
        // reset, later tests in the same JVM would run with it.
        Tokens.lifetime = tokenLifetime;
    }

    @Test
    public void launchWithASavedLoginOpensHomeAndAnAppLinkItsScreen() {
        // Home is finished after the login, so the next splash launch can only decide from what
        // was stored in preferences.
        loginAsSara().finish();
        // Home starts a location permission request at once; left in the started-activity queue,
        // it could be returned by the next next() instead of the screen under test.
        dropPermissionRequests();

        Activity splash = launchApp();
        // Advancing the looper clock 2.5 s runs the splash's delayed forward.
        idleFor(2500);
        assertTrue(next(splash) instanceof MainActivity);
        dropPermissionRequests();

        // A VIEW intent carrying an https link to /account, aimed at the splash, stands for an app
        // link; it must land on MyAccountActivity and the splash must finish itself.
        Activity linked = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://foodapp.example/account"))
                .setClassName("com.bralemex", "com.bralemex.activity.SplashActivity"));
        idleFor(2500);
        assertTrue(next(linked) instanceof MyAccountActivity);
        assertTrue(linked.isFinishing());
    }

    @Test
    public void logInWithEmailAndPasswordOpensHome() {
        loginAsSara();
        assertTrue(prefs().getBoolean("is_login"));
        assertEquals("u1", prefs().getString("uid"));
        assertEquals("sara@example.com", prefs().getString("email"));
        // The token made from the email and password, with its first six characters cut off, must
        // not appear anywhere in the dump of all preferences; finding it would mean the
        // password-derived value was saved in readable form.
        assertFalse(storedPreferences().contains(LoginActivity.getAuthToken("sara@example.com", "secret1").substring(6)));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = openLogin();
        type(login, R.id.edt_email, "sara@example.com");
        type(login, R.id.edt_password, "wrong12");
        login.findViewById(R.id.rl_login).performClick();
        TextView message = login.findViewById(R.id.tv_message);
        // The message only shows when the server's reply arrives, so the looper is spun until the
        // view is shown, for up to 5 s.
        idleUntil(() -> message.isShown(), 5000);
        assertEquals("The email or password is incorrect", message.getText().toString());
        assertFalse(prefs().getBoolean("is_login"));
        // A refused login starts no activity, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void continueAsGuestOpensHomeWithoutASession() {
        LoginActivity login = openLogin();
        // The skip button is the guest path: home opens, but is_login stays false.
        login.findViewById(R.id.rl_skip).performClick();
        assertTrue(next(login) instanceof MainActivity);
        assertFalse(prefs().getBoolean("is_login"));
    }

    @Test
    public void signUpShowsTheWelcomeGiftThenHome() {
        SignUpActivity signUp = signUp("Omar Khalil", "omar@example.com");
        WelcomeGiftActivity gift = next(signUp);
        // The first argument is the full list of shown texts, so a failing test prints what the
        // gift screen showed.
        assertTrue(texts(gift).toString(), texts(gift).toString().contains("Omar"));
        assertTrue(prefs().getBoolean("is_login"));
        assertEquals("omar@example.com", prefs().getString("email"));
        // usersDataModal holds the user as JSON; the exact "firstName":"Omar" pair shows that the
        // first name was taken from the full name typed.
        assertTrue(prefs().getString("usersDataModal").contains("\"firstName\":\"Omar\""));
        assertFalse(storedPreferences().contains(LoginActivity.getAuthToken("omar@example.com", "secret9").substring(6)));
        gift.findViewById(R.id.btn_enter_app).performClick();
        assertTrue(next(gift) instanceof MainActivity);
    }

    @Test
    public void signUpWithAUsedEmailShowsTheServersMessage() {
        signUp("Sara Two", "sara@example.com");
        // The server refuses a duplicate email; its message appears in the error dialog, and no
        // session is saved.
        assertEquals("This email is already registered", dialogMessage());
        assertFalse(prefs().getBoolean("is_login"));
    }

    @Test
    public void aNewUserSeesAnEmptyBodyProfileInMyAccount() {
        WelcomeGiftActivity gift = next(signUp("Omar Khalil", "omar@example.com"));
        gift.findViewById(R.id.btn_enter_app).performClick();
        MyAccountActivity account = Screens.openMyAccount(next(gift));
        // A new account has no body data, so its rows read "0cm", "0kg" and a bare "0";
        // containsAll ignores the row order and any other rows.
        assertTrue(Screens.rowTexts(account.findViewById(R.id.recyl_basic_info)).containsAll(Arrays.asList("Omar Khalil", "0cm", "0kg", "0")));
    }

    @Test
    public void forgotPasswordResetsWithTheEmailedCodeAndOpensHomeLoggedIn() {
        // null means the code the server issued for this reset request is used.
        ResetPasswordActivity reset = openResetWith(null);
        type(reset, R.id.edt_pass, "newpass1");
        type(reset, R.id.edt_fconfpass, "newpass1");
        reset.findViewById(R.id.rl_reset).performClick();

        assertTrue(next(reset) instanceof MainActivity);
        assertTrue(prefs().getBoolean("is_login"));
        assertEquals("u1", prefs().getString("uid"));
        assertEquals("sara@example.com", prefs().getString("email"));
        // A successful reset also logs the user in, so a non-empty token1 is saved along with uid
        // and email.
        assertFalse(prefs().getString("token1").isEmpty());
    }

    @Test
    public void wrongResetCodeShowsTheServersMessage() {
        // A code the server never issued must be refused with the server's own message.
        ResetPasswordActivity reset = openResetWith("000000x");
        type(reset, R.id.edt_pass, "newpass1");
        type(reset, R.id.edt_fconfpass, "newpass1");
        reset.findViewById(R.id.rl_reset).performClick();
        assertEquals("The reset code is not valid", dialogMessage());
        assertFalse(prefs().getBoolean("is_login"));
    }

    @Test
    public void changePasswordInMyAccount() {
        MyAccountActivity account = openMyAccount();
        account.findViewById(R.id.rl_password_card).performClick();
        // The password form is swapped in after the click, so the wait lasts until its button
        // exists before any field is typed into.
        idleUntil(() -> account.findViewById(R.id.tv_change_password) != null, 2000);
        type(account, R.id.edt_old_pass, "secret1");
        type(account, R.id.edt_new_password, "secret2");
        type(account, R.id.edt_confirm_new_password, "secret2");
        account.findViewById(R.id.tv_change_password).performClick();
        assertEquals("Password change successfully", dialogMessage());
        // After a successful change the old-password field is emptied, so a second change needs it
        // typed again.
        assertEquals("", ((EditText) account.findViewById(R.id.edt_old_pass)).getText().toString());
    }

    @Test
    public void logOutFromTheProfileHeader() {
        MyAccountActivity account = openMyAccount();
        // rl_logout is used by both the header and the card tab, so only a shown view with that id
        // is searched for; findViewById could return a hidden one.
        visible(account, R.id.rl_logout).performClick();
        assertTrue(next(account) instanceof LoginActivity);
        assertFalse(prefs().getBoolean("is_login"));
        // Logging out leaves token1 empty, and is_login false.
        assertEquals("", prefs().getString("token1"));
    }

    @Test
    public void logOutFromTheCardTab() {
        MyAccountActivity account = openMyAccount();
        account.findViewById(R.id.rl_card).performClick();
        // The card tab is a platform fragment; the wait ends once it fills frame_container and its
        // own logout row is on screen.
        idleUntil(() -> account.getFragmentManager().findFragmentById(R.id.frame_container) instanceof CardFragment
                && visible(account, R.id.rl_logout) != null, 5000);
        visible(account, R.id.rl_logout).performClick();
        assertTrue(next(account) instanceof LoginActivity);
        assertFalse(prefs().getBoolean("is_login"));
        assertEquals("", prefs().getString("token1"));
    }

    @Test
    public void anExpiredTokenIsRefusedAndTheLaunchGoesToLogin() {
        // With a negative lifetime, tokens issued from now on are already past their end.
        Tokens.lifetime = -60000;
        LoginActivity login = openLogin();
        type(login, R.id.edt_email, "sara@example.com");
        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.rl_login).performClick();
        // The login call still succeeds and saves uid and is_login, but no screen is started; the
        // wait ends once uid is set and the latest dialog has closed.
        idleUntil(() -> !prefs().getString("uid").isEmpty() && !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertTrue(prefs().getBoolean("is_login"));
        assertNull(shadowOf(login).getNextStartedActivity());

        Activity splash = launchApp();
        idleFor(2500);
        // The stored session looks logged in, yet the launch goes to login because the saved token
        // is no longer accepted.
        assertTrue(next(splash) instanceof LoginActivity);
    }

    @Test
    public void aSavedTokenTheServerRefusesSendsTheLaunchToLogin() {
        loginAsSara().finish();
        dropPermissionRequests();
        // A token the server doesn't know replaces the saved one while is_login stays true, so
        // only the server's refusal can send the launch to login.
        prefs().putString("token1", "revoked");

        Activity splash = launchApp();
        idleFor(2500);
        assertTrue(next(splash) instanceof LoginActivity);
    }

    private static LoginActivity openLogin() {
        // With the tutorial marked as seen, the splash forwards to LoginActivity, which the cast
        // in next() relies on.
        prefs().putBoolean("is_shown_tutorial", true);
        Activity splash = launchApp();
        idleFor(2500);
        return next(splash);
    }

    private static MyAccountActivity openMyAccount() {
        MainActivity home = loginAsSara();
        // A condition that is never true spins the looper for the whole 500 ms, so home's startup
        // replies land before the menu is used.
        idleUntil(() -> false, 500);
        // Item 1 of the side menu opens My Account.
        home.lvMenu.performItemClick(null, 1, 1);
        MyAccountActivity account = next(home);
        // The profile tab loads behind a progress dialog; a user switches tabs once it is gone.
        idleUntil(() -> visible(account, R.id.rl_logout) != null && !ShadowDialog.getLatestDialog().isShowing(), 5000);
        // An extra 300 ms of idling after the progress dialog closes lets the tab's remaining
        // posts run before the caller clicks.
        idleUntil(() -> false, 300);
        return account;
    }

    /** Forgot password from login: the email, then the code "emailed" (or the given one). */
    private static ResetPasswordActivity openResetWith(String code) {
        LoginActivity login = openLogin();
        login.findViewById(R.id.rl_forgot_pswd).performClick();
        ForgotPasswordActivity forgot = next(login);
        type(forgot, R.id.edt_femail, "sara@example.com");
        forgot.findViewById(R.id.rl_send_link).performClick();
        SendCodeActivity sendCode = next(forgot);
        // With no code given, the first key of AccountRoutes.resetCodes is typed, which is taken
        // as the one just sent for this email.
        type(sendCode, R.id.edt_femail, code != null ? code : AccountRoutes.resetCodes.keySet().iterator().next());
        sendCode.findViewById(R.id.rl_send_link).performClick();
        return next(sendCode);
    }

    /** Home asks for the location at once; the request is left unanswered. */
    private static void dropPermissionRequests() {
        // Idling 200 ms first lets home start its permission request before the queue is drained.
        idleUntil(() -> false, 200);
        ShadowApplication application = shadowOf((Application) ApplicationProvider.getApplicationContext());
        // Each call removes one started intent; the empty body keeps looping until the queue is
        // empty.
        while (application.getNextStartedActivity() != null) {
        }
    }

    /** Sign-up from login: the form filled and sent. */
    private static SignUpActivity signUp(String name, String email) {
        LoginActivity login = openLogin();
        login.findViewById(R.id.rl_no_acconut).performClick();
        SignUpActivity signUp = next(login);
        type(signUp, R.id.edt_sname, name);
        type(signUp, R.id.edt_semail, email);
        type(signUp, R.id.edt_spassword, "secret9");
        signUp.findViewById(R.id.rl_create_account).performClick();
        return signUp;
    }

    /** Every value the app keeps in its preferences file, where the password must not be readable. */
    private static String storedPreferences() {
        // 0 is Context.MODE_PRIVATE; getAll().toString() turns every key and value into one string
        // for a substring search.
        return ApplicationProvider.getApplicationContext().getSharedPreferences("bralemex_preferences", 0).getAll().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the error dialog that shows next. */
    private static String dialogMessage() {
        // The wait goes on while the latest dialog is missing, not showing, or lacks
        // tv_error_message, so a dialog without that view doesn't end it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_error_message) != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_error_message)).getText().toString();
    }

    private static View visible(Activity activity, int id) {
        return visible(activity.getWindow().getDecorView(), id);
    }

    private static View visible(View view, int id) {
        // isShown is false when the view or any ancestor is hidden or detached, so the whole
        // subtree is skipped; the search returns the first shown match in depth-first order.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = visible(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
