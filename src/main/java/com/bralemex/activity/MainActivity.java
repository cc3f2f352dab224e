/*
 * Hosts one fragment in the main container, either the home screen or an order confirmation,
 * beside a drawer whose row positions are the MENU_ constants. openMenuItem handles every row tap
 * and the start position from "whereTOGoFragment", sending a guest to LoginActivity for rows that
 * need an account. Start extras are read only on the first creation, so a recreated activity keeps
 * its restored fragment. The drawer's login row logs out by clearing the stored session, and
 * returning from settings in another language rebuilds the screen.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.my_coupons.MyCouponActivity;
import com.bralemex.adapters.MenuAdapterr;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.fragments.OrderConfirmationFragment;
import com.bralemex.fragments.OrderConfirmationNewFragment;
import com.bralemex.modal.DeliveryAddress;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Home hub: hosts HomeFragment (or, after checkout, the order confirmation) and a drawer menu that
 * opens the screens nothing else reaches. Extras: "email", "from" (handed to HomeFragment),
 * "reservationNumber" (opens that order in My Orders), "whereTOGoFragment" (a menu position to
 * open, or one of the confirmation codes below).
 */
public class MainActivity extends BaseDiloagActivity {

    /**
     * Both codes lie above the menu positions, so "whereTOGoFragment" can carry either kind of
     * value without a clash.
     */
    public static final int ORDER_CONFIRMATION = 100;
    public static final int ORDER_CONFIRMATION_NEW = 101;

    /**
     * Each value is the index of its row in the titles list; the support row, index 9, is handled
     * as MENU_LOGIN + 1.
     */
    private static final int MENU_HOME = 0, MENU_ACCOUNT = 1, MENU_ORDERS = 2, MENU_SUBSCRIPTIONS = 3,
            MENU_COUPONS = 4, MENU_INVITE = 5, MENU_SETTINGS = 6, MENU_TERMS = 7, MENU_LOGIN = 8;
    private static final int REQUEST_SETTINGS = 40;

    public DrawerLayout drawerLayout;
    public ListView lvMenu;
    private MenuAdapterr menuAdapter;
    /**
     * The language the screen was built in; onActivityResult compares it with the one Settings
     * returns.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        language = getResources().getConfiguration().locale.getLanguage();
        drawerLayout = findViewById(R.id.drawer_layout);
        lvMenu = findViewById(R.id.lv_menu);
        findViewById(R.id.tv_open_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Read once: the row label does not change later while this activity lives.
        boolean isLogin = SharedPreferenceUtility.getInstance(this).getBoolean("is_login");
        ArrayList<String> titles = new ArrayList<>(Arrays.asList(getString(R.string.menu_home), getString(R.string.menu_my_account),
                getString(R.string.menu_my_orders), getString(R.string.menu_my_subscriptions), getString(R.string.menu_my_coupons),
                getString(R.string.menu_invite_friend), getString(R.string.menu_settings), getString(R.string.menu_terms),
                getString(isLogin ? R.string.menu_log_out : R.string.menu_log_in), getString(R.string.support)));
        // Icons pair with titles by index, so both lists must keep the same length and order.
        ArrayList<Integer> icons = new ArrayList<>(Arrays.asList(R.mipmap.ic_home, R.mipmap.ic_lock, R.mipmap.ic_meal,
                R.mipmap.ic_diet, R.mipmap.ic_check_cirecle, R.mipmap.ic_plus, R.mipmap.ic_activity_level, R.mipmap.ic_redirect,
                R.mipmap.ic_password, R.mipmap.ic_suitcase));
        menuAdapter = new MenuAdapterr(titles, icons);
        lvMenu.setAdapter(menuAdapter);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes before the chosen row opens.
                drawerLayout.closeDrawer(GravityCompat.START);
                openMenuItem(position);
            }
        });

        // On recreation the fragment manager restores the shown fragment, so start extras are not
        // applied again.
        if (savedInstanceState == null) {
            int whereTo = getIntent().getIntExtra("whereTOGoFragment", 0);
            if (whereTo == ORDER_CONFIRMATION || whereTo == ORDER_CONFIRMATION_NEW) {
                showFragment(whereTo == ORDER_CONFIRMATION ? new OrderConfirmationFragment() : new OrderConfirmationNewFragment());
            } else {
                showHome();
                // Example: 2 adds the home screen, then opens My Orders on top, or login for a
                // guest; any other value with no matching row opens only the home screen.
                if (whereTo > MENU_HOME) {
                    openMenuItem(whereTo);
                }
            }

            String reservationNumber = getIntent().getStringExtra("reservationNumber");
            // A non-empty reservation number opens My Orders in addition to whatever was chosen
            // above.
            if (reservationNumber != null && !reservationNumber.equalsIgnoreCase("")) {
                Intent intent = new Intent(this, MyOrdersActivity.class);
                intent.putExtra("reservationNumber", reservationNumber);
                startActivity(intent);
            }
        }
    }

    private void showHome() {
        HomeFragment homeFragment = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("from", getIntent().getStringExtra("from"));
        homeFragment.setArguments(arguments);
        showFragment(homeFragment);
    }

    private void showFragment(Fragment fragment) {
        // replace without a back stack, so Back leaves the activity instead of returning to the
        // earlier fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    /**
     * Opens a menu item. Items of a logged-in user send a guest to log in first; LoginActivity
     * hands the position back as "whereTOGoFragment".
     */
    private void openMenuItem(int position) {
        boolean isLogin = SharedPreferenceUtility.getInstance(this).getBoolean("is_login");
        // A guest may open Home, Settings, Terms and support (position 9, above MENU_LOGIN).
        // Example: a guest tapping My Orders (2) is sent to login with 2; the login row (8) sends
        // 0.
        if (!isLogin && position != MENU_HOME && position != MENU_TERMS && position != MENU_SETTINGS && position <= MENU_LOGIN) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("returnCodeFragment", position == MENU_LOGIN ? MENU_HOME : position);
            startActivity(intent);
            return;
        }
        switch (position) {
            case MENU_HOME:
                // After checkout the order confirmation is shown: Home brings the home screen back.
                if (!(getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment)) {
                    showHome();
                }
                break;
            case MENU_ACCOUNT:
                startActivity(new Intent(this, MyAccountActivity.class));
                break;
            case MENU_ORDERS:
                startActivity(new Intent(this, MyOrdersActivity.class));
                break;
            case MENU_SUBSCRIPTIONS:
                startActivity(new Intent(this, MySubscriptionsActivity.class));
                break;
            case MENU_COUPONS:
                startActivity(new Intent(this, MyCouponActivity.class));
                break;
            case MENU_INVITE:
                startActivity(new Intent(this, InviteFriendActivity.class));
                break;
            case MENU_SETTINGS:
                Intent settings = new Intent(this, SettingsActivity.class);
                // Settings gets the stored values; its answer is read in onActivityResult.
                settings.putExtra("currency", SharedPreferenceUtility.getInstance(this).getString("currency"));
                settings.putExtra("unit", SharedPreferenceUtility.getInstance(this).getString("unit"));
                settings.putExtra("language", SharedPreferenceUtility.getInstance(this).getString("language"));
                settings.putExtra("email", SharedPreferenceUtility.getInstance(this).getString("email"));
                startActivityForResult(settings, REQUEST_SETTINGS);
                break;
            case MENU_TERMS:
                Intent terms = new Intent(this, TermsAndConditionsActivity.class);
                terms.putExtra("url", getString(R.string.terms_url));
                startActivity(terms);
                break;
            case MENU_LOGIN:
                // Only a logged-in user reaches this, since a guest tapping row 8 is sent to login
                // above.
                logOut();
                break;
            case MENU_LOGIN + 1:
                startActivity(new Intent(this, ChatAgentActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Clears the session as the account screen does (the analytics id stays) and opens login.
     */
    private void logOut() {
        // The analytics id is read before the preferences are cleared and written back afterwards.
        String distinctID = SharedPreferenceUtility.getInstance(this).getString("mixPanelId");
        SharedPreferenceUtility.getInstance(this).clearSharedPreference();
        SharedPreferenceUtility.getInstance(this).putString("mixPanelId", distinctID);
        ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
        // A new list replaces HomeFragment's static address list; screens already holding the old
        // list keep its rows.
        HomeFragment.myAddressArrayList = new ArrayList<>();
        startActivity(new Intent(this, LoginActivity.class));
        // Finishes every activity of this task below, so Back cannot return to screens of the
        // ended session.
        finishAffinity();
    }

    /**
     * Shows the shared no-network dialog.
     */
    public void showNetworkDialog(boolean active) {
        // Unlike the other screens' network checks, this does not test whether the dialog is
        // already showing.
        new BlurAsyncTask(nwDialog, this, active).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings hands back the stored language code: a language other than the one this screen
        // was built in rebuilds it.
        if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK && data != null
                && !language.equalsIgnoreCase(data.getStringExtra("language"))) {
            // Recreation passes a saved state, so onCreate keeps the current fragment and does not
            // reapply the start extras.
            recreate();
        }
    }
}
