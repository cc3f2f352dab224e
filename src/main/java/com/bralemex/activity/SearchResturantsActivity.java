/*
 * Lets the user choose restaurants to add to their preferences, then sends the choice to the
 * server and hands the server's reply back to the caller. At start, init wires the views and, when
 * a network is available, getPreferencesRestaurants fills restList. Entries whose brand already
 * matches a name in ProfileFragment.hasMapPreferences are removed before the list is shown. Typing
 * in the search box runs filter over restList. The add button sends the adapter's selected items
 * through addRestaurants, which returns the parsed reply with result code 22 and finishes.
 * Failures go to the reusable mMessageDialog, which showmDialog only blurs in while isActive
 * holds.
 */
package com.bralemex.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.GetRestaurantListAdapter;
import com.bralemex.fragments.ProfileFragment;
import com.bralemex.modal.PreferenceModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles the toolbar views and also the OK button of the message dialog, because
 * initMessageDialog registers this activity as that button's listener.
 */
public class SearchResturantsActivity extends BaseDiloagActivity implements View.OnClickListener {

    private EditText edtSearch;
    private ImageView imvBack, imvSearch, imvCross;
    private TextView tvAdd;
    private RecyclerView reclerViewresturants;
    private GetRestaurantListAdapter getRestaurantListAdapter;
    private LinearLayoutManager mLayoutManager;
    private ApiInterface apiInterface;
    private String userID = "";
    /**
     * Passed to the adapter at construction and refilled in place with clear and add rather than
     * reassigned; filter reads it as the full, unfiltered set.
     */
    private List<PreferenceModal> restList = new ArrayList<>();
    /**
     * Restaurants parsed from the add response; it is returned to the caller as the "Restaurants"
     * extra.
     */
    private List<PreferenceModal> restListAdd = new ArrayList<>();
    private RelativeLayout rlErrorDialogOk, rlToolbar;
    private TextView tvErrrrorMessage, tvCancel;

    private Dialog mMessageDialog;
    /**
     * Static, so every instance of this activity shares it; it is true from onStart until onStop
     * and gates showmDialog.
     */
    private static boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_resturants);
        // The keyboard stays closed when the screen opens, and the window pans rather than resizes
        // when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
        initMessageDialog();

    }

    private void init() {
        rlToolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        // The client is built for the stored language key, and the same key is also sent with
        // getAllRestaurants.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        userID = SharedPreferenceUtility.getInstance(this).getString("uid");
        edtSearch = (EditText) findViewById(R.id.edt_search);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        imvSearch = (ImageView) findViewById(R.id.imv_search);
        imvBack = (ImageView) findViewById(R.id.imv_back);
        imvCross = (ImageView) findViewById(R.id.imv_cross);

        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(this);
        imvCross.setOnClickListener(this);
        imvCross.setVisibility(View.GONE);
        imvSearch.setOnClickListener(this);
        imvBack.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        reclerViewresturants = findViewById(R.id.recylerview_resturants);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        reclerViewresturants.setLayoutManager(mLayoutManager);
        reclerViewresturants.setItemAnimator(new DefaultItemAnimator());
        getRestaurantListAdapter = new GetRestaurantListAdapter(this, restList);
        reclerViewresturants.setAdapter(getRestaurantListAdapter);
        // The restaurant list is only requested when online; otherwise the list stays empty.
        if (NetworkRecognizer.isNetworkAvailable(SearchResturantsActivity.this)) {
            getPreferencesRestaurants();
        } else {
            // The network dialog is only blurred in when it is not already up and the activity is
            // not finishing. onStart has not run yet here, so isActive is not read.
            if (!nwDialog.isShowing() && !isFinishing()) {
                new BlurAsyncTask(nwDialog, SearchResturantsActivity.this).execute();
            }
        }
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The cross shows only while there is text, but cancel is made visible on every
                // change, including a change that clears the box.
                if (s.toString().length() > 0) {
                    imvCross.setVisibility(View.VISIBLE);
                } else {
                    imvCross.setVisibility(View.GONE);
                }
                tvCancel.setVisibility(View.VISIBLE);
                String text = s.toString();
                // Also runs when cancel or the cross calls setText(""), so clearing re-filters
                // against the empty string.
                filter(text);

            }
        });
    }

    /**
     * Always scans the full downloaded restList, not the rows on screen, so each keystroke starts
     * from every restaurant. The brand and the text are both lower-cased before the contains test.
     * An empty string matches every brand, so clearing the box restores the whole list.
     */
    void filter(String text) {
        List<PreferenceModal> temp = new ArrayList();
        for (PreferenceModal d : restList) {
            if (d.getBrand().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        //update recyclerview
        getRestaurantListAdapter.updateList(temp);
    }

    private void getPreferencesRestaurants() {
        String auth_key = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        // Every path through the callback dismisses this dialog: the finally blocks on both
        // branches and onFailure.
        progressDialog.show();
        apiInterface.getAllRestaurants("Bearer " + token, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // In Retrofit, body() is non-null only for a successful response, so the else
                // branch handles HTTP error codes.
                if (response.body() != null) {
                    try {
                        String responsestr = response.body().string();
                        JSONObject object = new JSONObject(responsestr);
                        JSONObject meta = object.getJSONObject("meta");
                        Log.d("RestaurantsResponse:", responsestr + "");
                        JSONArray jarray = object.getJSONArray("restaurants");
                        Gson gson = new Gson();
                        PreferenceModal FooroPreferenceModal = new PreferenceModal();
                        // Cleared before refilling so a repeated request does not duplicate rows.
                        restList.clear();
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonObject1 = jarray.getJSONObject(i);
                            // Gson maps each JSON element of "restaurants" onto a new
                            // PreferenceModal.
                            FooroPreferenceModal = gson.fromJson(jsonObject1.toString(), PreferenceModal.class);
                            restList.add(FooroPreferenceModal);
                        }
                        ArrayList<PreferenceModal> arrayListCategories = new ArrayList<>();
                        arrayListCategories = ProfileFragment.hasMapPreferences.get(getResources().getString(R.string.restaurants));
                        // drop restaurants that are already among the user's preferences
                        for (int i = 0; i < restList.size(); i++) {
                            for (int j = 0; j < arrayListCategories.size(); j++) {
                                if (restList.get(i).getBrand().equalsIgnoreCase(arrayListCategories.get(j).getName())) {
                                    // After a removal the next item shifts into index i, so i--
                                    // makes the outer loop check that index again. Example:
                                    // [A,B,C] with A matching gives [B,C], i goes from 0 to -1 and
                                    // back to 0, so B is checked next. The break stops comparing
                                    // an item that has already been removed.
                                    restList.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // This runs even when parsing throws, so the adapter is refreshed with
                        // whatever restList holds at that point.
                        progressDialog.dismiss();
                        getRestaurantListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The error body is parsed and logged here, and nothing else is done with its
                    // fields.
                    try {
                        String error = response.errorBody().string();
                        JSONObject errorBody = new JSONObject(error);
                        Log.d("error_login", "" + errorBody);
                        JSONObject meta = errorBody.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only closes the progress dialog and logs the error.
                progressDialog.dismiss();
                t.printStackTrace();
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The order matters here. setText("") fires the watcher, which makes cancel visible
            // again, so the two hide calls must come after it.
            case R.id.tv_cancel:
                edtSearch.setText("");
                imvCross.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                // The keyboard is only hidden when an editor is connected to the input method.
                if (isKeyboardVisible()) {
                    rlToolbar.setFocusableInTouchMode(true);
                    rlToolbar.setFocusable(true);
                    hideKeyboard();
                }
                break;
            case R.id.imv_back:
                finish();
                break;
            case R.id.imv_cross:
                // Here the watcher has already made cancel visible, so cancel stays on screen
                // after the cross is tapped.
                edtSearch.setText("");
                imvCross.setVisibility(View.GONE);
                break;

            case R.id.rl_error_dialog_ok:
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;

            case R.id.tv_add:
                // An empty selection shows a message instead of sending a request.
                if (getRestaurantListAdapter.getSelectedItem().size() > 0) addRestaurants();
                else
                    showmDialog(getResources().getString(R.string.please_select_ant_new_entry));
                break;

        }
    }

    /**
     * Uses the window token of the focused view; if nothing has focus, the keyboard is left as it
     * is.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }


    /**
     * isAcceptingText reports whether an editor is connected to the input method, and that answer
     * is used as the test for a visible keyboard.
     */
    private boolean isKeyboardVisible() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isAcceptingText();
    }

    private void addRestaurants() {
        String auth_key = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        progressDialogRestuarant.show();
        // Sends the user id read in init together with the adapter's current selection.
        apiInterface.addRestaurants("Bearer " + token, userID, getRestaurantListAdapter.getSelectedItem()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    // Cleared first so only this response's items are returned.
                    restListAdd.clear();
                    try {
                        String responsestr = response.body().string();
                        JSONObject object = new JSONObject(responsestr);
                        JSONObject meta = object.getJSONObject("meta");
                        JSONArray jarray = object.getJSONArray("restaurants");
                        Gson gson = new Gson();
                        PreferenceModal pressModel = new PreferenceModal();
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject jsonObject1 = jarray.getJSONObject(i);
                            pressModel = gson.fromJson(jsonObject1.toString(), PreferenceModal.class);
                            restListAdd.add(pressModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block runs after a parse error as well, so the caller still
                        // receives a result, possibly with an empty or partial restListAdd.
                        progressDialogRestuarant.dismiss();
                        getRestaurantListAdapter.notifyDataSetChanged();
                        List<PreferenceModal> list = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        // The names of the selected items are sent as the "Restaurants" property
                        // of a Mixpanel event. Any failure there is caught so it cannot block the
                        // result below.
                        list.addAll(getRestaurantListAdapter.getSelectedItem());
                        try {
                            JSONObject prop = new JSONObject();
                            for (int i = 0; i < list.size(); i++) {
                                names.add(list.get(i).getName());
                            }
                            prop.put("Restaurants", names);
                            ApplicationAkly.mixpanel.track("Add Restaurant Preferences", prop);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The launching intent is reused as the result data, carrying restListAdd
                        // and result code 22.
                        Intent intent = getIntent();
                        intent.putExtra("Restaurants", (Serializable) restListAdd);
                        setResult(22, intent);
                        finish();
                        finish();
                    }
                } else {
                    try {
                        String error = response.errorBody().string();
                        JSONObject errorBody = new JSONObject(error);
                        Log.d("error_login", "" + errorBody);
                        JSONObject meta = errorBody.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");
                        // The server's meta message is shown to the user.
                        showmDialog(message);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        progressDialogRestuarant.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialogRestuarant.dismiss();
                t.printStackTrace();
                // A transport failure shows the localized network string.
                showmDialog(getResources().getString(R.string.network));
            }
        });

    }

    /**
     * Built once in onCreate and reused; showmDialog only swaps the text. Because it is not
     * cancelable, only the OK button, handled in onClick, can dismiss it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        // Full-screen window with a transparent background, so the blurred activity shows around
        // the dialog layout.
        mMessageDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlErrorDialogOk = (RelativeLayout) mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = (TextView) mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk.setOnClickListener(this);
    }

    private void showmDialog(String message) {
        tvErrrrorMessage.setText(message);
        // When the activity is stopped or finishing, the text is still set but the dialog is not
        // shown.
        if (isActive && !(isFinishing())) {
            new BlurAsyncTask(mMessageDialog, this).execute();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the activity as visible for showmDialog.
        isActive = true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Once cleared, later callbacks set the dialog text without showing it.
        isActive = false;
    }
}
