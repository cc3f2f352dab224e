/*
 * Shows the allergen catalogue fetched from the server, minus the allergens already stored under
 * the user's allergen exclusions in ProfileFragment's shared map, and lets the user narrow it by
 * typing and pick entries to add. onCreate builds the views and the message dialog; init starts
 * the fetch when a network is available and otherwise shows the base class's network dialog. The
 * text watcher passes each edit to filter, which hands the adapter a subset while allergensList
 * keeps the full set. Tapping add posts the adapter's selection, tracks an analytics event,
 * returns the server's allergens to the caller with result code 33 and finishes. The static
 * isActive flag, set in onStart and cleared in onStop, decides whether error dialogs may be shown.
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
import com.bralemex.adapters.AllergensSearchAdapter;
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

public class SearchMealAllegensActivity extends BaseDiloagActivity implements View.OnClickListener {
    private EditText edtSearch;
    private ImageView imvBack, imvSearch, imvCross;
    private RecyclerView reclerViewresturants;
    private LinearLayoutManager mLayoutManager;
    private AllergensSearchAdapter allegrensSearchAdapter;
    private ApiInterface apiInterface;
    private String userID = "";
    /**
     * Full, unfiltered list, given to the adapter at construction; filter only reads it, so it
     * must always hold every fetched allergen that is not already excluded.
     */
    private List<PreferenceModal> allergensList = new ArrayList<>();
    /**
     * Allergens parsed from the add response; this list, not the adapter's selection, is what goes
     * back to the caller as the "Allergen Exclusions" extra.
     */
    private List<PreferenceModal> allgerenExcluListAdd = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen; it is true only between onStart
     * and onStop.
     */
    private static boolean isActive = false;
    private Context context;
    private TextView tvAdd, tvCancel;
    private RelativeLayout rlToolbar;
    private Dialog mMessageDialog;
    private TextView tvErrrrorMessage;
    private RelativeLayout rlErrorDialogOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_allergens);
        // Keeps the keyboard hidden on entry and pans instead of resizing, so the list layout is
        // not shrunk when the search field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
        initMessageDialog();


    }

    private void init() {
        rlToolbar = findViewById(R.id.rl_toolbar);
        // The client is built for the language stored under KEY_LANGUAGE, and the same value is
        // also sent as a parameter in getAlergens.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(SearchMealAllegensActivity.this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        userID = SharedPreferenceUtility.getInstance(SearchMealAllegensActivity.this).getString("uid");
        edtSearch = findViewById(R.id.edt_search);
        imvSearch = findViewById(R.id.imv_search);
        imvBack = findViewById(R.id.imv_back);
        tvAdd = findViewById(R.id.tv_add);
        imvCross = findViewById(R.id.imv_cross);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        imvCross.setOnClickListener(this);
        // The cross stays hidden until the search text has more than one character.
        imvCross.setVisibility(View.GONE);
        tvAdd.setOnClickListener(this);
        imvSearch.setOnClickListener(this);
        imvBack.setOnClickListener(this);
        reclerViewresturants = findViewById(R.id.recylerview_resturants);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        reclerViewresturants.setLayoutManager(mLayoutManager);
        reclerViewresturants.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same list object that getPreferencesAllergens later clears and
        // refills, so notifyDataSetChanged there is enough to show the loaded data.
        allegrensSearchAdapter = new AllergensSearchAdapter(SearchMealAllegensActivity.this, allergensList);
        reclerViewresturants.setAdapter(allegrensSearchAdapter);
        // Without a network nothing is fetched and the list stays empty; the network dialog is
        // shown through BlurAsyncTask unless it is already showing or the activity is finishing.
        if (NetworkRecognizer.isNetworkAvailable(SearchMealAllegensActivity.this)) {
            getPreferencesAllergens();

        } else {
            if (!nwDialog.isShowing() && !isFinishing()) {
                new BlurAsyncTask(nwDialog, SearchMealAllegensActivity.this).execute();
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
            public void afterTextChanged(Editable editable) {
                // The cross appears only for two or more characters: "e" hides it, "eg" shows it.
                // The cancel label becomes visible on any edit, including clearing the field.
                if (editable.toString().length() > 1) {
                    imvCross.setVisibility(View.VISIBLE);
                } else {
                    imvCross.setVisibility(View.GONE);

                }
                tvCancel.setVisibility(View.VISIBLE);
                // Runs on every change, including the setText("") from the cross and cancel; an
                // empty query matches every name, which restores the full list.
                filter(editable.toString());
            }
        });
    }

    /**
     * Case-insensitive substring match over the full list, e.g. "MIL" keeps "Milk" and
     * "Buttermilk"; results go into a new list, so allergensList itself is never narrowed.
     */
    void filter(String text) {
        List<PreferenceModal> temp = new ArrayList();
        String query = text.toLowerCase();
        for (PreferenceModal d : allergensList) {
            if (d.getName().toLowerCase().contains(query)) {
                temp.add(d);
            }
        }
        //update recyclerview
        allegrensSearchAdapter.updateList(temp);
    }


    /**
     * Loads the catalogue with the bearer token stored under "token1"; the progress dialog stays
     * up until either onResponse or onFailure dismisses it.
     */
    private void getPreferencesAllergens() {
        final String authKey = SharedPreferenceUtility.getInstance(SearchMealAllegensActivity.this).getString("auth_key");
        final String token = SharedPreferenceUtility.getInstance(SearchMealAllegensActivity.this).getString("token1");
        progressDialog.show();
        Call<ResponseBody> call = apiInterface.getAlergens("Bearer " + token, SharedPreferenceUtility.getInstance(SearchMealAllegensActivity.this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {
                    try {
                        String strResponse = response.body().string();
                        JSONObject joResponse = new JSONObject(strResponse);
                        JSONObject meta = joResponse.getJSONObject("meta");
                        // Each element of the "allergens" array is mapped by Gson into a
                        // PreferenceModal; a parse error jumps to the catch, and whatever was
                        // added before it stays in the list.
                        JSONArray jsonArray = joResponse.getJSONArray("allergens");
                        Gson gson = new Gson();
                        Log.d("allegensResponse:", "" + strResponse);
                        PreferenceModal biddingProject = new PreferenceModal();
                        // Cleared before refilling so a repeated fetch does not duplicate entries.
                        allergensList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PreferenceModal catList = gson.fromJson(jsonObject.toString(), PreferenceModal.class);
                            allergensList.add(catList);
                        }
                        ArrayList<PreferenceModal> prefAlergens = new ArrayList<>();
                        // Existing exclusions come from ProfileFragment's static map, keyed by the
                        // localized allergen_exclusions string, so the key follows the current
                        // locale's resources.
                        prefAlergens = ProfileFragment.hasMapPreferences.get(getResources().getString(R.string.allergen_exclusions));
                        // Drop allergens that are already in the user's exclusions
                        for (int i = 0; i < allergensList.size(); i++) {
                            for (int j = 0; j < prefAlergens.size(); j++) {
                                if (allergensList.get(i).getName().equalsIgnoreCase(prefAlergens.get(j).getName())) {
                                    // After removing index i, i-- makes the loop revisit the same
                                    // index, which now holds the next element, and break stops
                                    // comparing the removed one. Example: list [Egg, Milk, Soy],
                                    // exclusions [milk]: at i=1 Milk is removed, i drops to 0,
                                    // then returns to 1 and checks Soy.
                                    allergensList.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                        // Notifying in finally refreshes the adapter even after a partial parse.
                        allegrensSearchAdapter.notifyDataSetChanged();

                    }

                } else {
                    // The error body's meta category and message are read and logged but not
                    // displayed; only the progress dialog is dismissed and the list is left as it
                    // was.
                    try {
                        String strErrorResponse = response.errorBody().string();
                        JSONObject joErrorResponse = new JSONObject(strErrorResponse);
                        Log.d("error_login", "" + joErrorResponse);
                        JSONObject joErrorMeta = joErrorResponse.getJSONObject("meta");
                        String errorCode = joErrorMeta.getString("errorCategory");
                        String errorMessage = joErrorMeta.getString("message");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a transport failure only the progress dialog is dismissed; the list keeps its
                // previous contents.
                t.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // rl_error_dialog_ok lives in the message dialog and reaches this method because
        // initMessageDialog registers this activity as its listener.
        switch (v.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.imv_cross:
                edtSearch.setText("");
                imvCross.setVisibility(View.GONE);
                break;

            case R.id.rl_error_dialog_ok:
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();

                }
                break;
            case R.id.tv_add:
                // Adding requires at least one selected item; otherwise the message dialog
                // explains that something must be chosen.
                if (allegrensSearchAdapter.getSelectedItem().size() > 0) {
                    addAllegens();
                } else {
                    showmDialog(getResources().getString(R.string.please_select_ant_new_entry));

                }
                break;
            case R.id.tv_cancel:
                edtSearch.setText("");
                imvCross.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                // The keyboard is hidden only when the input method reports an active text
                // connection; making the toolbar focusable gives focus somewhere other than the
                // search field.
                if (isKeyboardVisible()) {
                    rlToolbar.setFocusableInTouchMode(true);
                    rlToolbar.setFocusable(true);
                    hideKeyboard();
                }
                break;
        }
    }


    /**
     * Hiding needs the window token of the focused view, so with no focused view nothing happens.
     */
    private void hideKeyboard() {
        // Only when some view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * isAcceptingText reports whether the input method has an active text connection, used here as
     * the test for a visible keyboard.
     */
    private boolean isKeyboardVisible() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //Following code will validate if keyboard shown or not
        return imm.isAcceptingText();
    }

    /**
     * Sends the adapter's selected items with the stored user id; a response with a body ends the
     * screen, while an error body or failure leaves it open.
     */
    private void addAllegens() {
        final String authKey = SharedPreferenceUtility.getInstance(SearchMealAllegensActivity.this).getString("auth_key");
        final String token = SharedPreferenceUtility.getInstance(SearchMealAllegensActivity.this).getString("token1");
        progressDialog.show();
        Call<ResponseBody> call = apiInterface.addAllergens("Bearer " + token, userID, allegrensSearchAdapter.getSelectedItem());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {
                    // Cleared first so the returned list holds only this response's allergens.
                    allgerenExcluListAdd.clear();
                    try {
                        String strResponse = response.body().string();
                        JSONObject joResponse = new JSONObject(strResponse);
                        JSONObject meta = joResponse.getJSONObject("meta");
                        JSONArray jsonArray = joResponse.getJSONArray("allergens");
                        PreferenceModal catList1 = new PreferenceModal();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PreferenceModal catList = new Gson().fromJson(jsonObject.toString(), PreferenceModal.class);
                            allgerenExcluListAdd.add(catList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This finally block runs whether parsing succeeded or threw, so tracking,
                        // the result and finish happen whenever a body arrived, possibly with a
                        // partial or empty list.
                        progressDialog.dismiss();
                        allegrensSearchAdapter.notifyDataSetChanged();
                        try {
                            List<PreferenceModal> selectedDietaryList = new ArrayList<>();
                            List<String> selectedDietaryStringList = new ArrayList<>();
                            selectedDietaryList.addAll(allegrensSearchAdapter.getSelectedItem());
                            for (PreferenceModal str : selectedDietaryList) {
                                selectedDietaryStringList.add(str.getName());
                            }
                            JSONObject jsonObject = new JSONObject();
                            // The selected items' names go under "allergens" in the event
                            // properties; any exception here is caught so it cannot stop the
                            // result from being returned.
                            jsonObject.put("allergens", selectedDietaryStringList);
                            ApplicationAkly.mixpanel.track("Add Allergen Exclusions", jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The launching intent is reused to carry the extra; the caller receives
                        // it with result code 33.
                        Intent i = getIntent();
                        i.putExtra("Allergen Exclusions", (Serializable) allgerenExcluListAdd);
                        setResult(33, i);
                        finish();

                    }

                } else {
                    try {
                        String strErrorResponse = response.errorBody().string();
                        JSONObject joErrorResponse = new JSONObject(strErrorResponse);
                        Log.d("error_login", "" + joErrorResponse);
                        JSONObject joErrorMeta = joErrorResponse.getJSONObject("meta");
                        String errorCode = joErrorMeta.getString("errorCategory");
                        String errorMessage = joErrorMeta.getString("message");
                        // The server's message is shown and the screen stays open, so the user can
                        // change the selection and retry.
                        showmDialog(errorMessage);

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
                // A transport failure shows the network message instead of the server's text.
                showmDialog(getResources().getString(R.string.network));
            }
        });

    }


    /**
     * Built once in onCreate, full screen with a transparent background and not cancelable, so
     * only the OK button handled in onClick closes it. It must run before showmDialog, which
     * writes into tvErrrrorMessage.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(SearchMealAllegensActivity.this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlErrorDialogOk = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);
        rlErrorDialogOk.setOnClickListener(this);
    }


    private void showmDialog(String message) {

        // The text is set even when the dialog is not shown.
        tvErrrrorMessage.setText(message);
        // The dialog is shown through BlurAsyncTask only while the screen is started and not
        // finishing, so a reply that arrives after onStop shows nothing.
        if (isActive && !isFinishing()) {
            new BlurAsyncTask(mMessageDialog, SearchMealAllegensActivity.this, isActive).execute();

        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the screen as visible for showmDialog.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here so responses arriving while the screen is stopped do not open dialogs.
        isActive = false;

    }


}
