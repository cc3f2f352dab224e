/*
 * Shows the cuisines a user can still add, lets them filter the list by name, and sends the chosen
 * ones to the server. init wires the views and starts a fetch, or shows the network dialog when
 * offline, and onResume fetches again. Each fetch refills cuisinesList and drops names already
 * stored in ProfileFragment.hasMapPreferences under the cuisines string key. Typing passes the
 * text to filter. Add posts the adapter's selected items; when the response has a body, the
 * returned cuisines go back to the caller in the "Cusines" extra with result code 11 and the
 * activity closes.
 */
package com.bralemex.activity;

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
import com.bralemex.adapters.RestaurantsSearchAdapter;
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
 * Serves as the click listener for every tappable view here, including the OK button inside the
 * message dialog, so onClick dispatches on the view id.
 */
public class SearchCuisinesActivity extends BaseDiloagActivity implements View.OnClickListener {
    private RelativeLayout rlToolbar, rlErrorDialogOk;
    private EditText edtSearch;
    private TextView tvAdd, tvCancel;
    private RestaurantsSearchAdapter restaurantsSearchAdapter;
    private RecyclerView reclerViewresturants;
    private ImageView imvSearch, imvCross, imvBack;
    private LinearLayoutManager mLayoutManager;
    /**
     * Read once in init from the "uid" preference and sent with the add request.
     */
    private String userID = "";
    private Dialog mMessageDialog;
    private ApiInterface apiInterface;
    /**
     * Full, unfiltered set of cuisines that can still be added. Each fetch clears and refills it
     * in place, and filter reads it to build its subsets.
     */
    private List<PreferenceModal> cuisinesList = new ArrayList<>();
    /**
     * Cuisines parsed from the add response. It is cleared before each parse and returned to the
     * caller as a Serializable extra.
     */
    private List<PreferenceModal> cuisinesListAdd = new ArrayList<>();
    private TextView tvErrrrorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cuisines);
        // Keeps the keyboard closed when the screen opens, and pans the window rather than
        // resizing it when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
        // Built after init. showmDialog writes into this dialog's text view, and the callbacks
        // that call it run only after the user taps Add.
        initMessageDialog();
    }

    private void init() {
        rlToolbar =findViewById(R.id.rl_toolbar);
        // The client is built with the stored language value, which getPreferencesCuisines also
        // sends as a request argument.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        userID = SharedPreferenceUtility.getInstance(this).getString("uid");
        edtSearch =findViewById(R.id.edt_search);
        imvSearch =findViewById(R.id.imv_search);
        imvBack =findViewById(R.id.imv_back);
        tvAdd =findViewById(R.id.tv_add);
        imvCross =findViewById(R.id.imv_cross);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        imvCross.setOnClickListener(this);
        imvCross.setVisibility(View.GONE);
        tvAdd.setOnClickListener(this);
        imvSearch.setOnClickListener(this);
        imvBack.setOnClickListener(this);
        reclerViewresturants =findViewById(R.id.recylerview_resturants);
        // When offline, no fetch is made here; the network dialog is shown through BlurAsyncTask
        // unless it is already visible.
        if(NetworkRecognizer.isNetworkAvailable(this)){
            getPreferencesCuisines();
        }
        else {
            if (!nwDialog.isShowing()) {
                new BlurAsyncTask(nwDialog, this).execute();
            }

        }
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        reclerViewresturants.setLayoutManager(mLayoutManager);
        reclerViewresturants.setItemAnimator(new DefaultItemAnimator());
        // The adapter is created once with cuisinesList. Fetch callbacks later change that list
        // and call notifyDataSetChanged, and filter passes subsets through updateList.
        restaurantsSearchAdapter = new RestaurantsSearchAdapter(this,cuisinesList);
        reclerViewresturants.setAdapter(restaurantsSearchAdapter);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while there is text. Cancel becomes visible on
                // any change, including the change to empty that the Cancel and clear buttons make
                // themselves.
                if(editable.toString().length()>0)
                {
                    imvCross.setVisibility(View.VISIBLE);
                }
                else
                {
                    imvCross.setVisibility(View.GONE);
                }
                tvCancel.setVisibility(View.VISIBLE);
                filter(editable.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the list is fetched on each
        // resume regardless of the connectivity check in init.
        getPreferencesCuisines();
    }

    /**
     * Keeps entries whose lowercased name contains the lowercased text. An empty text keeps every
     * entry. cuisinesList itself is never changed here; only the matches go to the adapter.
     */
    void filter(String text){
        List<PreferenceModal> temp = new ArrayList();
        for(PreferenceModal d: cuisinesList){
                if( d.getName().toLowerCase().contains(text.toLowerCase())){
                    temp.add(d);
                }
            }
        restaurantsSearchAdapter.updateList(temp);
    }
    private void getPreferencesCuisines()
    {
        String oauthToken = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        // Dismissed on every callback path, either in a finally block or in onFailure.
        progressDialog.show();
        apiInterface.getAllCusines("Bearer " + token, SharedPreferenceUtility.getInstance(SearchCuisinesActivity.this).getString("KEY_LANGUAGE")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-null body means a successful response. The else branch reads meta from
                // errorBody instead.
                if (response.body() != null) {
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        // Both keys are read before cuisinesList is cleared, so a response lacking
                        // either one throws into the catch and leaves the previous list in place.
                        JSONArray jsonArrayData = jsonObject.getJSONArray("cuisines");
                        Log.d("PreferrencewResponse", "" + responseString);
                        Gson gson = new Gson();
                        PreferenceModal item;
                        cuisinesList.clear();
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject jsonObjectCategoryList = jsonArrayData.getJSONObject(i);
                            // Each array element is turned back into a JSON string and mapped onto
                            // PreferenceModal by Gson.
                            item = gson.fromJson(jsonObjectCategoryList.toString(), PreferenceModal.class);
                            cuisinesList.add(item);
                        }
                        List<PreferenceModal> renovatedRestaurantsListAdd = new ArrayList<>();
                        // Cuisines the user already has come from the static map on
                        // ProfileFragment, keyed by the localized cuisines string. The empty
                        // ArrayList is replaced by whatever the map holds.
                        renovatedRestaurantsListAdd = ProfileFragment.hasMapPreferences.get(getResources().getString(R.string.cusines));
                       // Drop cuisines the user has already added
                       for (int i=0; i<cuisinesList.size();i++)
                       {
                           // Names are compared case-insensitively. After a removal, i is stepped
                           // back so the element that shifted into slot i is checked next, and
                           // break ends the inner loop. Example: with [Thai, Indian, Greek] and
                           // Indian already added, i=1 removes Indian, i drops to 0, and the loop
                           // increment returns it to 1, where Greek is now checked.
                           for (int j=0; j<renovatedRestaurantsListAdd.size();j++)
                           if(cuisinesList.get(i).getName().equalsIgnoreCase(renovatedRestaurantsListAdd.get(j).getName()))
                           {
                               cuisinesList.remove(i);
                               i--;
                               break;
                           }
                       }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                        // Runs even after a parse failure, so the adapter always refreshes with
                        // whatever cuisinesList holds.
                        restaurantsSearchAdapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        String responseString = response.errorBody().string();

                        JSONObject jsonObject = new JSONObject(responseString);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectMeta.getString("errorCategory");
                        String message = jsonObjectMeta.getString("message");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_error_dialog_ok:
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;
            case R.id.imv_back:
                finish();
                break;
            case R.id.tv_cancel: {
                // setText fires afterTextChanged synchronously. That makes Cancel visible and
                // reruns filter with an empty string, which restores every entry. The GONE calls
                // that follow must therefore come after setText.
                edtSearch.setText("");
                imvCross.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                // The toolbar is made focusable and the keyboard hidden only when
                // isKeyboardVisible reports true; otherwise only the text and the two buttons are
                // reset.
                if(isKeyboardVisible()) {
                    // Removing focus from EditText
                    rlToolbar.setFocusableInTouchMode(true);
                    rlToolbar.setFocusable(true);
                    hideKeyboard();
                }
            }

            break;
            case R.id.imv_cross: {
                edtSearch.setText("");
                imvCross.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_add: {
                // Add needs at least one selected item in the adapter. Otherwise the message
                // dialog asks for a selection and no request is made.
                if (restaurantsSearchAdapter.getSelectedItem().size()>0) {
                    addCusines();
                } else {

                    showmDialog(getResources().getString(R.string.please_select_ant_new_entry));
                }
            }
            break;
        }
    }

    private void hideKeyboard()
        {
            // Hiding uses the focused view's window token; when no view has focus, nothing
            // happens.
            View view = this.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
    private boolean isKeyboardVisible() {
        InputMethodManager imm = (InputMethodManager) SearchCuisinesActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isAcceptingText is true while the input method is connected to a text editor, and that
        // is taken here as the sign that the keyboard is up.
        if(imm.isAcceptingText()) {
            return true;
        } else {
            return false;
        }
    }
    private void addCusines()
    {
        String oauthToken = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");        progressDialogCuisines.show();
        // Sends the adapter's current selection with the bearer token and userID.
        // progressDialogCuisines is dismissed on every callback path.
        apiInterface.addCusines("Bearer " + token, userID,restaurantsSearchAdapter.getSelectedItem()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    // Cleared before parsing, so a parse failure returns an empty or partial list
                    // rather than the result of an earlier add.
                    cuisinesListAdd.clear();
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        JSONArray jsonArrayData = jsonObject.getJSONArray("cuisines");
                        PreferenceModal item;
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject jsonObjectCategoryList = jsonArrayData.getJSONObject(i);
                            item = new Gson().fromJson(jsonObjectCategoryList.toString(), PreferenceModal.class);
                            cuisinesListAdd.add(item);
                        }
                        Log.d("AddPreferrencewResponse", "" + responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Everything in this finally block runs for any non-null body, even when
                        // parsing failed: analytics, setting the result and finishing. Example: if
                        // the cuisines key is missing, cuisinesListAdd stays empty and the caller
                        // receives an empty list with code 11.
                        progressDialogCuisines.dismiss();
                        restaurantsSearchAdapter.notifyDataSetChanged();
                        try {
                            List<String> renovatedRestaurantsListAdd = new ArrayList<>();
                            List<PreferenceModal> renovatedRestaurantsListAdd2 = new ArrayList<>();
                            // The analytics event carries the names of the selected items, not the
                            // cuisines the server returned. Any exception thrown while building or
                            // tracking it is caught, so it cannot stop the result from being
                            // returned.
                            renovatedRestaurantsListAdd2.addAll(restaurantsSearchAdapter.getSelectedItem());
                            for(PreferenceModal renovatedRestaurantListAdd2: renovatedRestaurantsListAdd2) {
                                renovatedRestaurantsListAdd.add(renovatedRestaurantListAdd2.getName());
                            }
                            JSONObject props = new JSONObject();
                            props.put("cuisines", renovatedRestaurantsListAdd);
                            ApplicationAkly.mixpanel.track("Add Cuisine Preferences", props);
                        }
                        catch (Exception exception){
                            exception.printStackTrace();
                        }
                        // The launching intent is reused to carry the result back to the caller.
                        Intent intent = getIntent();
                        intent.putExtra("Cusines", (Serializable) cuisinesListAdd);
                        setResult(11, intent);
                        finish();

                    }
                } else {
                    try {
                        String responseString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject jsonObjectMeta = jsonObject.getJSONObject("meta");
                        String errorCategory = jsonObjectMeta.getString("errorCategory");
                        String message = jsonObjectMeta.getString("message");
                        // Only this path shows the server's meta message to the user; onFailure
                        // shows the generic network string instead.
                        showmDialog(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDialogCuisines.dismiss();

                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressDialogCuisines.dismiss();
                showmDialog(getResources().getString(R.string.network));
            }
        });
    }
    private void initMessageDialog() {
        // Built once and reused. It has no title, a transparent background, full width and height,
        // and cannot be cancelled, so only the OK button, routed through onClick, closes it.
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlErrorDialogOk =  mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk.setOnClickListener(this);
    }

    private void showmDialog(String string) {
        tvErrrrorMessage.setText(string);
        // The text is set even while finishing, but the dialog is shown only if the activity is
        // not finishing, because network callbacks can arrive after finish.
        if (!isFinishing()) {
            new BlurAsyncTask(mMessageDialog, this).execute();
        }
    }
}
