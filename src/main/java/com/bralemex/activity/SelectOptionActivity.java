/*
 * Shows the option groups of one dish, fetched from the restaurant API, as a flat list of sticky
 * headers and items, and adds the chosen combination to the shared cart. onCreate wires the views,
 * builds the adapter, starts the fetch and fills the bottom bar, and the response then fills the
 * adapter's items and group list. Checkout checks each group's selection rule, then
 * addOrUpdateItem merges into DetailRestaurantsActivity.preparedCartItemList, mirrors it into
 * Constants, posts a RefreshCartCount event and logs analytics. The screen then returns RESULT_OK
 * with "showToast", while refresh reprices the bottom bar as selections change.
 */
package com.bralemex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.SelectOptionAdapter;
import com.bralemex.interfaces.RefreshListener;
import com.bralemex.modal.CardItemModel;
import com.bralemex.modal.DishOptionsModel;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.OptionItem;
import com.bralemex.modal.SelectDishItem;
import com.bralemex.modal.SelectDishOptionHeader;
import com.bralemex.modal.eventbus.RefreshCartCount;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.Constants;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectOptionActivity extends AppCompatActivity implements RefreshListener {

    RecyclerView recycleViewBasket;
    SelectOptionAdapter mAdapter;
    DishesModal dishesModal;
    DishOptionsModel dishOption;
    TextView tv_check_out, tv_price, tv_bucket_value;
    private ApiInterface apiInterface;
    private ProgressDialog mProgressDialog;
    private Call<ResponseBody> optionsCall;
    private String restaurantID="";
    private String restaurantName="";
    /**
     * Checkout verdict; it keeps its value across groups and clicks, and a group whose rule string
     * matches no branch leaves it as the previous group set it.
     */
    boolean addOptions = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_option);

        recycleViewBasket = findViewById(R.id.recycleViewBasket);
        tv_check_out = findViewById(R.id.tv_check_out);
        tv_price = findViewById(R.id.tv_price);
        tv_bucket_value = findViewById(R.id.tv_bucket_value);

        // The whole dish arrives serialized; its id feeds the cart id and its amount and currency
        // feed the bottom bar.
        dishesModal = (DishesModal) getIntent().getSerializableExtra("dish_item");

        tv_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Groups are checked in list order and the loop breaks at the first failure, so
                // only that group's toast shows and addOptions stays false; with no groups it
                // keeps its prior value, false on a first click.
                for (int i = 0; i < mAdapter.getOptionsModelList().size(); i++) {

                    DishOptionsModel dishOptionsModel = (DishOptionsModel) mAdapter.getOptionsModelList().get(i);

                    if (dishOptionsModel.getSelction().equalsIgnoreCase("chooseMinAndMaxGroupSelection")) {

                        // Both bounds are inclusive: with min 1 and max 3, selecting 0 or 4 fails
                        // and 1 to 3 passes.
                        if (dishOptionsModel.getSelectedList().size() >=dishOptionsModel.getGroupMin() && dishOptionsModel.getSelectedList().size() <=dishOptionsModel.getGetGroupMax() ) {
                            addOptions = true;
                        } else {
                            addOptions = false;
                            String message="Choose at least "+dishOptionsModel.getGroupMin() +" up to "+dishOptionsModel.getGetGroupMax();
                            Toast.makeText(SelectOptionActivity.this, message, Toast.LENGTH_SHORT).show();
                            recycleViewBasket.smoothScrollToPosition(0);
                            break;
                        }

                        continue;
                    }
                    if (dishOptionsModel.getSelction().equalsIgnoreCase("minRequiredGroupSelection")) {
                        if (dishOptionsModel.getSelectedList().size() >=dishOptionsModel.getGroupMin() ) {
                            addOptions = true;
                        } else {
                            addOptions = false;
                            String message="Min "+dishOptionsModel.getGroupMin() +" required";
                            Toast.makeText(SelectOptionActivity.this, message, Toast.LENGTH_SHORT).show();
                            recycleViewBasket.smoothScrollToPosition(0);
                            break;
                        }
                        continue;
                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("groupSingleSelection")) {
                        // Only emptiness is checked for this rule.
                        if (dishOptionsModel.getSelectedList().isEmpty()) {
                            addOptions = false;
                            Toast.makeText(SelectOptionActivity.this, "Min 1 required", Toast.LENGTH_SHORT).show();
                            recycleViewBasket.smoothScrollToPosition(0);
                            break;
                        } else {
                            addOptions = true;
                        }
                        continue;
                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("defaultGroupSelection")) {
                        // Default groups pass whatever is selected.
                        addOptions = true;
                        continue;
                    } else if (dishOptionsModel.getSelction().equalsIgnoreCase("chooseMaxGroupSelection")) {
                        // No lower bound here, so zero picks pass.
                        if (dishOptionsModel.getSelectedList().size() <=dishOptionsModel.getGetGroupMax() ) {
                            addOptions = true;
                        } else {
                            addOptions = false;
                            String message="Choose up to "+dishOptionsModel.getGetGroupMax();
                            Toast.makeText(SelectOptionActivity.this, message, Toast.LENGTH_SHORT).show();
                            recycleViewBasket.smoothScrollToPosition(0);
                            break;
                        }
                        continue;
                    }
                }

                if (addOptions) {
                    addDishOptions();
                }
            }
        });

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_option_));
        // The client and the request header both use the language stored under "KEY_LANGUAGE".
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);

        recycleViewBasket.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectOptionAdapter(this, this, dishesModal);
        recycleViewBasket.setAdapter(mAdapter);

        // The decorator takes the adapter so the current section's header stays pinned while the
        // list scrolls.
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(mAdapter);
        decorator.attachToRecyclerView(recycleViewBasket);

        // The fetch is asynchronous, so updateBottomBar below runs before any options arrive and
        // prices only the cart plus whatever the adapter already reports selected.
        getDishOptions(getIntent().getStringExtra("id"), getIntent().getStringExtra("dish_id"));
        updateBottomBar();

        // Read only for the analytics event; "id" is the same restaurant id sent to
        // getDishOptions.
        restaurantName=getIntent().getStringExtra("restaurant_name");
        restaurantID=getIntent().getStringExtra("id");

    }

    private void addDishOptions() {
        addOrUpdateItem();
        // The fresh intent carries only "showToast"; the cart itself travels through the shared
        // static list.
        Intent intent = new Intent();
        intent.putExtra("showToast", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void addOrUpdateItem() {

        // Cart identity is the dish id followed by each selected option id in adapter order, e.g.
        // dish "12" with options "3" and "7" gives "1237"; the same dish with a different option
        // set becomes a separate cart line.
        StringBuilder builder = new StringBuilder(dishesModal.getId());

        ArrayList<OptionItem> selectedOptionItems = mAdapter.getSelectedOption();

        for (OptionItem OptionItem : selectedOptionItems) {
            builder.append(OptionItem.getId());
        }

        // A line with the same id and no special request just gains one unit; the early return
        // skips the Constants mirror, the count event and the analytics call below.
        for (CardItemModel cardItemModel : DetailRestaurantsActivity.preparedCartItemList) {
            if (cardItemModel.getCartId().equalsIgnoreCase(String.valueOf(builder.toString()))
                    && cardItemModel.getSpecialRequest().equalsIgnoreCase("")) {
                int pQty;
                pQty = cardItemModel.getQtyPro() + 1;
                cardItemModel.setQtyPro(pQty);
                return;
            }
        }

        CardItemModel cardItemProduct = new CardItemModel();
        cardItemProduct.setDishesModal(dishesModal);
        cardItemProduct.setQtyPro(1);
        cardItemProduct.setCartId(String.valueOf(builder.toString()));
        cardItemProduct.setProductId(dishesModal.getId());
        cardItemProduct.setOptionList(selectedOptionItems);
        cardItemProduct.setSpecialRequest("");

        DetailRestaurantsActivity.preparedCartItemList.add(cardItemProduct);

        // Constants keeps a snapshot of the cart with the restaurant and location it belongs to;
        // clearing before addAll keeps the snapshot equal to preparedCartItemList instead of
        // accumulating lines.
        Constants.mStoreCartItemList.clear();
        Constants.mStoredRestaurantModal = Constants.mCurrentRestaurantModal;
        Constants.mStoreLatLng = Constants.mCurrentLatLng;
        Constants.mStoreCartItemList.addAll(DetailRestaurantsActivity.preparedCartItemList);
        EventBus.getDefault().post(new RefreshCartCount(true, true));

        // Logs the bar texts as last set by updateBottomBar, which this method does not call.
        getOptionSelected();

    }

    /**
     * Leaves through back handling with no result set, so the caller gets the default cancelled
     * result.
     */
    public void GoBack(View view) {
        onBackPressed();
    }

    private void getDishOptions(String id, String dish_id) {
        mProgressDialog.show();

        // Authorisation sends the token saved under "token1" in Bearer form.
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        String token_format = "Bearer " + token;
        Call<ResponseBody> Call_option = apiInterface.getRestaurantDishOptions(id, dish_id, token_format,
                SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        optionsCall = Call_option;
        Call_option.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res_data) {
                if (res_data.body() != null) {
                    try {
                        String s = res_data.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        Log.d("opening_hour", "" + jsonObject);
                        // The value is discarded, but a response without meta.requestId throws
                        // here and the catch skips all option parsing.
                        jsonObject.getJSONObject("meta").getString("requestId");

                        JSONObject optionsJsonObject = jsonObject.getJSONObject("options");
                        if (optionsJsonObject != null) {

                            Gson gson = new Gson();
                            // Each key of "options" is a group name whose value is that group's
                            // item array, decoded by Gson into OptionItem objects.
                            Iterator<String> iterator = optionsJsonObject.keys();
                            DishOptionsModel dishOptionsModel = new DishOptionsModel();
                            List<DishOptionsModel> dishOptionsModelList = new ArrayList<>();
                            int position =0;
                            while (iterator.hasNext()) {
                                String optionName = iterator.next();
                                JSONArray options = optionsJsonObject.getJSONArray(optionName);

                                Type type = new TypeToken<List<OptionItem>>() {
                                }.getType();

                                ArrayList<OptionItem> optionItemList = gson.fromJson(options.toString(), type);
                                dishOptionsModel = new DishOptionsModel();
                                dishOptionsModel.setGroupName(optionName);
                                dishOptionsModel.setOptionItems(optionItemList);
                                dishOptionsModelList.add(dishOptionsModel);

                                //add group names
                                int sectionPosition =position;
                                // A header and its children share sectionPosition, the header's
                                // own index in items when items starts empty: group A with two
                                // items and group B with one put A at 0, its items at 1 and 2, and
                                // B at 3.
                                mAdapter.items.add(new SelectDishOptionHeader(sectionPosition, optionName));

                                //add child element
                                for (OptionItem optionItem : optionItemList) {
                                    mAdapter.items.add(new SelectDishItem(sectionPosition,optionItem));
                                    position++;
                                }
                                // This extra step accounts for the header's own slot.
                                position++;

                            }

                            if (!dishOptionsModelList.isEmpty()) {
                                // The first group is also handed to the adapter on its own, apart
                                // from the full list.
                                dishOption = dishOptionsModelList.get(0);
                                mAdapter.dishOption = dishOption;
                            }

                            // Adapter fields are set directly, and one notifyDataSetChanged
                            // redraws the whole list.
                            mAdapter.dishOptionsList = dishOptionsModelList;
                            mAdapter.notifyDataSetChanged();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Dismissing in finally closes the dialog even when parsing throws.
                        mProgressDialog.dismiss();
                    }
                } else {
                    try {
                        // Error details are only logged; the user sees no message and the option
                        // list stays empty.
                        String s = res_data.errorBody().string();
                        JSONObject jsonObject = new JSONObject(s);
                        Log.d("error_dishes", "" + jsonObject);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        jsonObjectMeta.getString("errorCategory");
                        jsonObjectMeta.getString("message");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mProgressDialog.dismiss();
            }
        });
    }

    public void updateBottomBar() {
        // Recomputed from scratch on each call from the cart's lines plus the options picked on
        // this screen.
        double totalAmount = 0.00;
        int outputQtyRes = 0;

        for (CardItemModel cardProductModel : DetailRestaurantsActivity.preparedCartItemList) {
            outputQtyRes += cardProductModel.getQtyPro();
            // The dish price and each option fee are multiplied by quantity.
            totalAmount += cardProductModel.getDishesModal().getAmount() * cardProductModel.getQtyPro();

            // Fees are truncated by intValue before multiplying, so a 1.75 fee adds 1 per unit.
            for (OptionItem optionsItem : cardProductModel.getOptionList()) {
                // Dish 10.0, quantity 2, option fee 2 gives 24.0.
                totalAmount += optionsItem.getExtraFee().intValue() * cardProductModel.getQtyPro();
            }
        }

        // Options picked here but not yet added count once, unmultiplied, and add nothing to the
        // item count shown.
        for (OptionItem optionsItem : mAdapter.getSelectedOption()) {
            totalAmount += optionsItem.getExtraFee().intValue();
        }


        tv_bucket_value.setText(String.valueOf(outputQtyRes));
        tv_price.setText(totalAmount + " " + dishesModal.getCurrency());

    }

    @Override
    public void refresh() {
        // Each refresh reprices the bar from the current cart and selection.
        updateBottomBar();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending fetch keeps onResponse from filling the adapter after the screen
        // is gone.
        if (optionsCall != null) {
            optionsCall.cancel();
        }
        // Dismissing here stops the dialog from outliving its window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void getOptionSelected() {
        // Sends a Mixpanel event with the restaurant and the bar's displayed count and price; any
        // JSON or tracking error is printed and ignored.
        try {
            JSONObject properties9 = new JSONObject();
            properties9.put("restaurant name", restaurantName);
            properties9.put("restaurant id", restaurantID);
            properties9.put("option selected", tv_bucket_value.getText().toString());
            properties9.put("option_price", tv_price.getText().toString());
            ApplicationAkly.mixpanel.track("Select Dish Option", properties9);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
