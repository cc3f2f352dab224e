/*
 * Shows a sectioned checklist for filtering a restaurant's dishes and returns the matching dishes
 * to the caller. The section labels and names come from the string-list extra "menu_filter_list".
 * An entry equal to the cuisine, meal-type or dish-type resource string becomes a header, and any
 * other entry becomes an item under the most recent header. On apply, filterList keeps the dishes
 * that match every checked section, and sendData logs an analytics event and snapshots the adapter
 * state. sendData then returns the dishes with a "clear" marker under result code 141 and
 * finishes.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.FilterMenuAdapter;
import com.bralemex.interfaces.Section;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.SectionHeader;
import com.bralemex.modal.SectionItem;
import com.bralemex.utills.BlurAsyncTask;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FilterMenuActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBackFilterMenu, imvApplyFiltersMenu;
    private TextView tvApplyFiltersMenu;
    private Dialog mdialog;
    private RelativeLayout rlDialogOk;
    private TextView tvErrorMessage;
    /**
     * Clone of FilterMenuAdapter's checked state, taken in sendData; it is static, so it outlives
     * this activity instance.
     */
    public static SparseBooleanArray itemMainStateArrayForMenu = new SparseBooleanArray();

    private RecyclerView recyclerView;
    private FilterMenuAdapter madapter;

    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayList<String> arrayListCheck = new ArrayList<>();
    private List<DishesModal> dishesMenuList = new ArrayList<>();
    private int size = 0;
    /**
     * filterList clears and refills this list and returns this same instance, which sendData then
     * puts in the result intent.
     */
    private List<DishesModal> mlistDishMenu = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_menu);
        init();
        initMessageDialog();
    }

    private void init() {
        ivBackFilterMenu = findViewById(R.id.iv_back_filter_menu);
        imvApplyFiltersMenu = findViewById(R.id.imv_apply_filters_menu);
        tvApplyFiltersMenu = findViewById(R.id.tv_apply_filters_menu);
        recyclerView = findViewById(R.id.recl_filter_menu);

        ivBackFilterMenu.setOnClickListener(this);
        imvApplyFiltersMenu.setOnClickListener(this);
        tvApplyFiltersMenu.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        madapter = new FilterMenuAdapter(this);
        recyclerView.setAdapter(madapter);

        StickyHeaderItemDecorator sticyHeader = new StickyHeaderItemDecorator(madapter);
        sticyHeader.attachToRecyclerView(recyclerView);

        arrayList = (ArrayList<String>) getIntent().getStringArrayListExtra("menu_filter_list");
        // init requires this extra: if it is missing, the cast yields null and the size log below
        // throws NullPointerException.
        dishesMenuList = (List<DishesModal>) getIntent().getSerializableExtra("menuDishes_list");

        Log.e("TAG", "Filter list :: --->" + dishesMenuList.size());

        // Double-brace initialization: the anonymous ArrayList subclass fills itself in its
        // instance initializer. Example: if entries 0 and 3 equal header strings, entries 1 and 2
        // become items pointing to 0, and entry 4 points to 3. Items before any header point to 0.
        madapter.items = new ArrayList<Section>() {
            {


                int mainPosition = 0;

                // Items point to the position of the header above them
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).equalsIgnoreCase(getResources().getString(R.string.cusines)) || arrayList.get(i).equalsIgnoreCase(getResources().getString(R.string.meal_types)) || arrayList.get(i).equalsIgnoreCase(getResources().getString(R.string.dish_types))) {
                        add(new SectionHeader(i, arrayList.get(i)));
                        mainPosition = i;
                    } else {
                        add(new SectionItem(mainPosition, arrayList.get(i)));
                    }
                }
            }
        };
        // The items list was replaced outright, so the adapter is told to redraw everything.
        madapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_filter_menu:
                finish();
                break;

            case R.id.imv_apply_filters_menu:
                List<DishesModal> restaurantList = new ArrayList<>();

                // Both inner branches send an empty marker, so only an empty selection reaches the
                // "clear" marker, and then it comes with an empty dish list.
                if (madapter.returnList().size() > 0) {
                    restaurantList = filterList(madapter.returnList());

                    if (restaurantList.size() > 0) {
                        sendData(restaurantList, "");
                    } else {
                        sendData(restaurantList, "");
                    }
                } else {
                    sendData(restaurantList, "clear");
                }

                break;

            case R.id.rl_dialog_ok:
                if (mdialog.isShowing()) {
                    mdialog.dismiss();
                }
                break;

            case R.id.tv_apply_filters_menu:
                List<DishesModal> restaurantListText = new ArrayList<>();
                if (madapter.returnList().size() > 0) {
                    restaurantListText = filterList(madapter.returnList());

                    if (restaurantListText.size() > 0) {
                        sendData(restaurantListText, "");
                    } else {
                        sendData(restaurantListText, "");
                    }
                } else {
                    sendData(restaurantListText, "clear");
                }
                break;


        }
    }

    /**
     * All three flags start true, and a checked row under a section resets that section's flag, so
     * only sections with a checked row must match. Example: only "Lunch" is checked under meal
     * types; a dish whose meal type is "lunch" passes, whatever its cuisine and type. The checked
     * names are compared against all three attributes, and getCuisine, getMealType and getType
     * must be non-null.
     */
    private List<DishesModal> filterList(ArrayList<String> mylist) {
        mlistDishMenu.clear();

        for (DishesModal item : dishesMenuList) {

            boolean flag = false;
            boolean flagNutri = false;
            boolean flagDishMeal = false;
            flag = true;
            flagNutri = true;
            flagDishMeal = true;

            // A checked section requires a match in that section
            for (int i = 0; i < madapter.getItemCount(); i++) {

                // Finds the header above each checked position and resets the flag for that
                // header's section.
                if (madapter.itemStateArray.get(i)) {
                    String data = madapter.items.get(madapter.getHeaderPositionForItem(i)).getName();

                    if (data.equalsIgnoreCase(getResources().getString(R.string.cusines))) {
                        flag = false;
                    } else if (data.equalsIgnoreCase(getResources().getString(R.string.meal_types))) {
                        flagNutri = false;
                    } else if (data.equalsIgnoreCase(getResources().getString(R.string.dish_types))) {
                        flagDishMeal = false;
                    }

                }

            }

            for (int k = 0; k < mylist.size(); k++) {
                if (item.getCuisine().getName().equalsIgnoreCase(mylist.get(k))) {
                    flag = true;
                    break;
                }

            }

            for (int k = 0; k < mylist.size(); k++) {
                if (item.getMealType().getName().equalsIgnoreCase(mylist.get(k))) {
                    flagNutri = true;
                    break;
                }
            }

            for (int k = 0; k < mylist.size(); k++) {
                if (item.getType().getName().equalsIgnoreCase(mylist.get(k))) {
                    flagDishMeal = true;
                    break;
                }
            }
            if (flag && flagNutri && flagDishMeal) {
                mlistDishMenu.add(item);

            }


        }

        return mlistDishMenu;
    }

    /**
     * Case-insensitive linear scan; aList must be non-null.
     */
    boolean contains(List<String> aList, String normalTag) {
        for (String item : aList) {
            if (normalTag.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    private void initMessageDialog() {
        mdialog = new Dialog(this);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mdialog.setContentView(R.layout.login_error_dialog);
        mdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.setCancelable(false);
        if (Build.VERSION.SDK_INT >= 21) {
            mdialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mdialog.getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }

        rlDialogOk = mdialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mdialog.findViewById(R.id.tv_error_message);
        rlDialogOk.setOnClickListener(this);
    }

    /**
     * Unlike FilterByActivity, this hands the dialog to BlurAsyncTask without checking any started
     * state.
     */
    private void showmDialog(String message) {
        tvErrorMessage.setText(message);
        new BlurAsyncTask(mdialog, this).execute();
    }


    /**
     * Order: log analytics, snapshot the checked state, then return the list. clear is an empty
     * string unless nothing was checked, in which case it is "clear".
     */
    private void sendData(List<DishesModal> restaurantList, String clear) {

        filterSelect(restaurantList);
        itemMainStateArrayForMenu = madapter.getData().clone();
        arrayListCheck = madapter.returnList();
        Intent intent = new Intent();
        intent.putExtra("filter_list", (Serializable) restaurantList);
        intent.putExtra("clear", clear);
        setResult(141, intent);
        finish();
    }

    /**
     * Collects one name per dish for meal type, then cuisine, then type, with "," between groups,
     * so repeated names stay. Only the JSON building and tracking sit inside the try; the
     * collection loops run outside it. The event also records FindRestaurantsActivity.selectedTab
     * as "mode".
     */
    private void filterSelect(List<DishesModal> mylist) {
        List<String> ListFilters = new ArrayList<>();


        for (int i = 0; i < mylist.size(); i++) {
            ListFilters.add(mylist.get(i).getMealType().getName());
        }
        ListFilters.add(",");

        for (int i = 0; i < mylist.size(); i++) {
            ListFilters.add(mylist.get(i).getCuisine().getName());

        }
        ListFilters.add(",");
        for (int i = 0; i < mylist.size(); i++) {
            ListFilters.add(mylist.get(i).getType().getName());

        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("selected_filters", ListFilters);
            jsonObject.put("mode", FindRestaurantsActivity.selectedTab);

            ApplicationAkly.mixpanel.track("Filter Dishes", jsonObject);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
