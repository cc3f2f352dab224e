/*
 * Searches the dishes of a restaurant menu stored as JSON in shared preferences under "menuList".
 * init parses that menu twice, into menuMainSearchList and menuSearchList as separate list
 * objects, reads restaurant details from the intent, builds the adapter and focuses the search box
 * with the keyboard shown. Each text change filters the adapter and logs a Mixpanel "Search
 * Dishes" event; tapping a result saves the restaurant name and opens
 * DishDetailDescriptionActivity with the same restaurant extras. updateUI swaps between the
 * results list and the empty-state layout.
 */
package com.bralemex.activity.RestaurantDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.RestaurantDetailsAdapter.MenuSearchAdapter;
import com.bralemex.modal.DishesModal;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class MenuSearchActivity extends AppCompatActivity {
    ConstraintLayout constraintLayout;
    RecyclerView rvMenuSearch;
    AppCompatEditText edtSearch;
    AppCompatTextView txtCancel;
    MenuSearchAdapter menuSearchAdapter;
    ArrayList<DishesModal> menuSearchList = new ArrayList<>();
    ArrayList<DishesModal> menuMainSearchList = new ArrayList<>();
    RelativeLayout rlNoDishFoundLayout;
    AppCompatTextView txtClearSearch;
    public static String dishId = "";
    /**
     * Whether the restaurant is open, read from the "open" extra with false as default and
     * forwarded to the dish detail screen.
     */
    public Boolean open = false;
    private String restaurant_phone = "";
    private String from = "";
    private String restaurantId = "";
    private String restName = "";
    private String deliveryFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_search);
        init();
    }

    /**
     * Views are looked up first because getIntentData calls updateUI, which toggles their
     * visibility, and the lists must be filled before setMenuSearchAdapter hands menuSearchList to
     * the adapter.
     */
    private void init() {

        rvMenuSearch = findViewById(R.id.rv_menu_search);
        edtSearch = findViewById(R.id.edt_search_dish);
        txtCancel = findViewById(R.id.txt_cancel);
        constraintLayout = findViewById(R.id.cl_main);
        rlNoDishFoundLayout = findViewById(R.id.rl_no_dish_found);
        txtClearSearch = findViewById(R.id.tv_clear_search);

        getIntentData();
        setMenuSearchAdapter();
        clickListener();
        showSoftKeyboard(edtSearch);

    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view actually took focus; SHOW_IMPLICIT lets the
        // system decline it.
        if (view.requestFocus()) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void clickListener() {
        txtCancel.setOnClickListener(v -> {
            finish();
        });
        txtClearSearch.setOnClickListener(v -> {
            clearSearch();
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Android's Filter runs the filtering off the main thread, and the adapter reports
                // back through menuSearchUpdateUI.
                if (menuSearchAdapter != null)
                    menuSearchAdapter.getFilter().filter(s.toString());
                // Logs on every keystroke, sending the whole current query each time.
                searchDishEvent(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });
    }

    /**
     * Refills the working list from the master copy, then empties the box; setting "" fires
     * onTextChanged, which re-filters with an empty query and logs an event.
     */
    private void clearSearch() {
        menuSearchList.clear();
        menuSearchList.addAll(menuMainSearchList);
        edtSearch.setText("");
    }

    /**
     * Missing string extras come back as null and are passed on as such when a dish is opened.
     */
    private void getIntentData() {
        menuMainSearchList = getMenuList();
        menuSearchList = getMenuList();
        restaurant_phone = getIntent().getStringExtra("restaurant_phone");
        restaurantId = getIntent().getStringExtra("restaurentID");
        open = getIntent().getBooleanExtra("open", false);
        restName = getIntent().getStringExtra("restName");
        deliveryFrom = getIntent().getStringExtra("deliveryFrom");
        from = getIntent().getStringExtra("from");
        // Runs before the adapter exists; it depends only on menuSearchList, so the first view
        // reflects the stored menu.
        updateUI();
    }

    /**
     * Parses the stored menu into a new list of DishesModal on every call.
     */
    public ArrayList<DishesModal> getMenuList() {
        Gson gson = new Gson();
        String temp = SharedPreferenceUtility.getInstance(this.getApplicationContext()).getString("menuList");
        Type type = new TypeToken<ArrayList<DishesModal>>() {
        }.getType();
        ArrayList<DishesModal> temp1 = gson.fromJson(temp, type);
        return temp1;
    }

    private void setMenuSearchAdapter() {
        menuSearchAdapter = new MenuSearchAdapter(this, menuSearchList, new MenuSearchAdapter.MenuSearchItem() {
            @Override
            public void menuSearchItemClick(DishesModal dishesModal) {
                // Saves restName under a key that is the text of the R.string.restaurant_name
                // resource before opening the dish details.
                SharedPreferenceUtility.getInstance(getApplicationContext()).putString(getResources().getString(R.string.restaurant_name), restName);
                Intent intent = new Intent(getApplicationContext(), DishDetailDescriptionActivity.class);
                intent.putExtra("dishesModal", dishesModal);
                intent.putExtra("restaurant_phone", restaurant_phone);
                intent.putExtra("restaurentID", restaurantId);
                intent.putExtra("open", open);
                intent.putExtra("restName", restName);
                intent.putExtra("deliveryFrom", deliveryFrom);
                // "from" is always sent as "r" here, whatever this activity itself received in its
                // "from" extra.
                intent.putExtra("from", "r");
                startActivity(intent);
            }

            @Override
            public void menuSearchUpdateUI(Boolean isData) {
                updateUI();
            }
        });
        rvMenuSearch.setLayoutManager(new LinearLayoutManager(this));
        rvMenuSearch.setAdapter(menuSearchAdapter);
    }

    /**
     * Sends the restaurant id and query to Mixpanel; any failure, including a JSONException from
     * put, is printed and swallowed so typing is never interrupted.
     */
    private void searchDishEvent(String dishName) {
        try {
            JSONObject properties;
            properties = new JSONObject();
            properties.put("restaurant id", restaurantId);
            properties.put("dishName", dishName);
            ApplicationAkly.mixpanel.track("Search Dishes", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUI() {
        if (menuSearchList.isEmpty()) {
            rvMenuSearch.setVisibility(View.GONE);
            rlNoDishFoundLayout.setVisibility(View.VISIBLE);
        } else {
            rvMenuSearch.setVisibility(View.VISIBLE);
            rlNoDishFoundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_slide_in_down, R.anim.activity_slide_out_down);
    }

}
