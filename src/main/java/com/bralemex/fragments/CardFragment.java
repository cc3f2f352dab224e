/*
 * Shows the signed-in user's saved payment cards, adds a card through the FortSdk tokenization
 * flow, deletes a card on a left swipe, and logs the user out. Adding a card goes from a click on
 * the add icon to initPayment, which fetches an SDK token from the server. callSdk then opens the
 * SDK, and onTnxCallBack.onSuccess passes the returned card data to savedCardAPI, which reloads
 * the list through getCardDetails. The shared progress dialog is shown and dismissed across these
 * asynchronous callbacks, and most show/dismiss calls and error dialogs are gated by isActive.
 * cardModelArrayList is the same list object the adapter renders, so every reload mutates it in
 * place and then notifies the adapter.
 */
package com.bralemex.fragments;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MyAccountActivity;
import com.bralemex.adapters.CardAccountAdapter;
import com.bralemex.modal.Card.Card;
import com.bralemex.modal.Card.CardModel;
import com.bralemex.modal.DeliveryAddress;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bralemex.utills.SwipeToDeleteCallBackDelivery;
import com.bralemex.utills.SwipeToDeleteCallback;
import com.bralemex.utills.SwipetoDeleteCallBackNew;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.payfort.fort.android.sdk.base.FortSdk;
import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three swipe listener interfaces; only SwipeToDeleteCallback is attached in this
 * class, and it routes left swipes to onSwiped.
 */
public class CardFragment extends Fragment implements SwipeToDeleteCallback.RecyclerItemTouchHelperListener,SwipetoDeleteCallBackNew.RecyclerItemTouchHelperListener, SwipeToDeleteCallBackDelivery.RecyclerItemTouchHelperDeliveryListener {

    private ImageView ivAddCard, ivProfile;
    private RecyclerView rvCard;
    private TextView tvUserName;
    private CardAccountAdapter cardAccountAdapter;
    private ArrayList<CardModel> cardModelArrayList;
    private ProgressDialog pDialog;
    private ApiInterface apiInterface;
    private String userID;
    /**
     * Set true in onStart and false in onDestroy; network callbacks check it before touching the
     * progress or message dialogs once the fragment may be gone.
     */
    private boolean isActive;
    private Dialog mMessageDialog;
    private RelativeLayout rlDialogOk, rlLogout;
    private TextView tvErrorMessage;

    /**
     * Created in onCreateView and handed to the SDK in callSdk; onActivityResult forwards results
     * to it, so it must exist before any payment screen returns.
     */
    private FortCallBackManager fortCallback = null;
    /**
     * Request code given to the SDK when it is registered; the SDK's result comes back through
     * onActivityResult with this code.
     */
    private  final int PAYFORT_REQUEST_CODE = 1010;


    public CardFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        // The user id is read once here and reused in the save, load and delete URLs, so a later
        // change to "uid" is not seen until the view is recreated.
        userID = SharedPreferenceUtility.getInstance(getActivity()).getString("uid");

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.please_wait_));
        // The API client is built with the stored language key, which the card calls below also
        // pass explicitly.
        apiInterface = ApiClient.getClient((SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"))).create(ApiInterface.class);

        //initPayfort
        fortCallback = FortCallBackManager.Factory.create();

        // This list is handed to the adapter in setCardAdapter and later cleared and refilled in
        // place; replacing it with a new list would disconnect it from the adapter.
        cardModelArrayList = new ArrayList<>();
        init(view);
        initMessageDialog();
        setCardAdapter(cardModelArrayList);
        // isActive is only set in onStart, which runs after onCreateView, so on a first creation
        // the load below runs without showing the progress dialog.
        if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
            getCardDetails();
        } else {
            // When offline, the host activity's network dialog is shown unless it is already
            // visible; the cast means this fragment must be hosted by MyAccountActivity.
            if (!((MyAccountActivity) getActivity()).nwDialog.isShowing()) {
                new BlurAsyncTask(((MyAccountActivity) getActivity()).nwDialog, getActivity(), isActive).execute();
            }
        }
        // The profile header comes from the static user held by HomeFragment; any exception while
        // filling it is printed and the header is left as inflated.
        if (HomeFragment.usersModal.getId() != null) {
            try {
                // The avatar is loaded only when its URL is non-null and non-empty, so the default
                // image stays for users without one.
                if (HomeFragment.usersModal.getAvatar() != null && !HomeFragment.usersModal.getAvatar().equalsIgnoreCase(""))
                    Glide.with(getActivity())
                            .load(HomeFragment.usersModal.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivProfile);
                tvUserName.setText(HomeFragment.usersModal.getFirstName() + " " + HomeFragment.usersModal.getLastName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ivAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPayment();
            }
        });
        rlLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout does nothing unless the "is_login" flag is set.
                if (SharedPreferenceUtility.getInstance(getActivity()).getBoolean("is_login")) {

                    SharedPreferenceUtility.getInstance(getActivity()).putString("token", "");
                    SharedPreferenceUtility.getInstance(getActivity()).putString("uid", "");
                    SharedPreferenceUtility.getInstance(getActivity()).putBoolean("is_login", false);
                    SharedPreferenceUtility.getInstance(getActivity()).putString("email", "");
                    // Individual keys are blanked first and then the whole preference store is
                    // cleared, so no session data survives.
                    SharedPreferenceUtility.getInstance(getActivity()).clearSharedPreference();
                    // The app locale and layout direction are reset to English before the login
                    // screen starts, whatever language the user had chosen.
                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    Resources resources = getResources();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    Configuration configuration = resources.getConfiguration();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        configuration.setLayoutDirection(locale);
                    }
                    configuration.locale = locale;
                    resources.updateConfiguration(configuration, displayMetrics);
                    // LoginActivity is started, the static delivery address and address list are
                    // reset, and finishAffinity closes every activity in the task so the back
                    // button cannot reopen the account screens.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
                    HomeFragment.myAddressArrayList = new ArrayList<>();
                    getActivity().finishAffinity();


                }
            }
        });
        return view;
    }
    /**
     * Step one of adding a card: the progress dialog is shown here and stays up until an error
     * path, a cancel or failure from the SDK, or the three-second timer in callSdk dismisses it.
     */
    private void initPayment() {
        try {
            pDialog.show();
            String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
            // The SDK's device id is sent to the server as the "deviceId" query value; the server
            // answers with the token that the SDK request needs.
            String deviceId = FortSdk.getDeviceId(getActivity());
            Log.d("pay_fortToken", deviceId);
            HashMap<String, String> queryMap = new HashMap<>();
            queryMap.put("deviceId", deviceId);
            apiInterface = ApiClient.getClient((SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"))).create(ApiInterface.class);
            // The client is rebuilt with the current language before the token call, authorised
            // with the "token1" bearer value.
            Call<ResponseBody> call5 = apiInterface.genratePayFortToken("Bearer " + token, queryMap);
            call5.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.body() != null) {
                        try {
                            JSONObject object;
                            String str = response.body().string();
                            object = new JSONObject(str);
                            // optJSONObject returns null when "data" is missing; the resulting
                            // NullPointerException is caught below and only dismisses the dialog.
                            String fortToken = object.optJSONObject("data").optString("token");
                            FortRequest fortRequest = new FortRequest();
                            fortRequest.setRequestMap(collectRequestMap(fortToken));
                            // With the response page turned off, the result reaches onTnxCallBack
                            // without the SDK showing its own result screen.
                            fortRequest.setShowResponsePage(false);
                            Log.d("pay_fortToken", fortRequest.getRequestMap().get("merchant_reference") + "");
                            try {
                                callSdk(fortRequest);
                            } catch (Exception e) {
                                pDialog.dismiss();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Log.d("payfortToken", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // A response with no body means an HTTP error; its error body is only
                        // logged and the dialog is closed.
                        try {
                            pDialog.dismiss();
                            Log.d("payfortToken", response.errorBody().string());
                        } catch (Exception e) {
                            pDialog.dismiss();
                            e.printStackTrace();
                        } finally {
                            pDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // A network failure dismisses the dialog only while the fragment is active.
                    if (isActive) {
                        pDialog.dismiss();
                    }
                }
            });


        } catch (Exception e) {
            pDialog.dismiss();
        }
    }

    /**
     * Registers the request with the SDK under PAYFORT_REQUEST_CODE, using fortCallback for
     * activity results and onTnxCallBack for the outcome.
     */
    private void callSdk(FortRequest fortRequest) {
        try {
            FortSdk.getInstance().registerCallback(getActivity(), fortRequest,
                    "https://checkout.payfort.com", PAYFORT_REQUEST_CODE, fortCallback, false, onTnxCallBack);
            // The progress dialog is dismissed three seconds after registration regardless of the
            // outcome, so it does not stay over the SDK's own screen.
            Handler mHandler1 = new Handler();
            mHandler1.postDelayed(() -> {
                pDialog.dismiss();
            }, 3000);

        } catch (Exception e) {
            Log.e("pay_fortToken", "call FortSdk", e);
            pDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what lets the SDK finish a transaction; without it onTnxCallBack
        // would never be called.
        fortCallback.onActivityResult(requestCode, resultCode, data);

    }

    private void showMessage(String str) {
        Toast.makeText(getActivity(), "" + str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the reusable full-screen, title-less, non-cancelable error dialog once; its only way
     * out is the OK area, which dismisses it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(getActivity());
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlDialogOk = mMessageDialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = mMessageDialog.findViewById(R.id.tv_error_message);
        rlDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
            }
        });

    }

    /**
     * The message text is always updated, but the dialog is passed to BlurAsyncTask to be shown
     * only while the fragment is active.
     */
    private void showmDialog(String message) {
        tvErrorMessage.setText(message);
        if (isActive) {
            new BlurAsyncTask(mMessageDialog, getActivity(), isActive).execute();
        }
    }

    /**
     * Saves the tokenized card returned by the SDK; the five values go in the request body under
     * the keys listed below, with userID and the language key alongside.
     */
    private void savedCardAPI(String token, String number, String brand, String expiry, String merchantReference) {
        if (isActive) {
            pDialog.show();
        }
        String token1 = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");

        HashMap map = new HashMap();
        map.put("token", token);
        map.put("number", number);
        map.put("brand", brand);
        map.put("expiry", expiry);
        map.put("merchantReference", merchantReference);
        Call<ResponseBody> call34 = apiInterface.saveCard("Bearer " + token1, userID,
                map, SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"));
        call34.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        if (isActive) {
                            pDialog.dismiss();
                        }
                        showMessage("Added successfully");
                        // On success the list is reloaded from the server rather than updated
                        // locally, so it reflects what was actually stored.
                        getCardDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Server errors are expected as JSON with a "meta" object whose "message"
                        // is shown to the user; any other shape is only printed.
                        String str = response.errorBody().string();
                        JSONObject object = new JSONObject(str);
                        JSONObject meta = object.optJSONObject("meta");
                        showmDialog(meta.optString("message"));
                        Log.d("error_login", object + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            pDialog.dismiss();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (isActive) {
                    pDialog.dismiss();
                }
            }
        });

    }
    /**
     * Builds the SDK request with a fixed amount, command, currency and language, and the email of
     * the user held by LoginActivity.
     */
    private Map<String, Object> collectRequestMap(String deviceId) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("amount", "100");
        requestMap.put("command", "AUTHORIZATION");
        requestMap.put("currency", "QAR");
        requestMap.put("customer_email", LoginActivity.usersDataModal.getEmail());
        requestMap.put("language", "en");
        // A new random UUID is used for each attempt, so every card-add request carries a distinct
        // merchant reference, which comes back in the SDK response and is saved with the card.
        requestMap.put("merchant_reference", String.valueOf(UUID.randomUUID()));
        // The value received, despite the parameter name, is the token returned by the server in
        // initPayment, stored under "sdk_token".
        requestMap.put("sdk_token",deviceId);

        return requestMap;
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * Loads the saved cards for userID and replaces the list contents; callers use it for the
     * first load, after a save and after a delete.
     */
    private void getCardDetails() {
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (isActive) {
            pDialog.show();
        }
        Call<ResponseBody> call34 = apiInterface.getCardDetails("Bearer " + token, userID,
                SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"));
        call34.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        // The whole response becomes one CardModel, and the list is cleared just
                        // before it is added, so the list holds at most one element.
                        String str = response.body().string();
                        JSONObject object = new JSONObject(str);
                        CardModel cardModel = new Gson().fromJson(object.toString(), CardModel.class);
                        cardModelArrayList.clear();
                        cardModelArrayList.add(cardModel);
                        cardAccountAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            pDialog.dismiss();
                        }
                    }
                } else {
                    // On an error response the current list is left unchanged and the error JSON
                    // is only logged.
                    try {
                        String str = response.errorBody().string();
                        JSONObject object = new JSONObject(str);
                        Log.d("error_login", object + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            pDialog.dismiss();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (isActive) {
                    pDialog.dismiss();
                }
            }
        });

    }

    /**
     * The adapter gets the same list object as the field, which is why the in-place clear and add
     * in the loaders show up after notifyDataSetChanged.
     */
    private void setCardAdapter(ArrayList<CardModel> cardModelArrayList) {
        rvCard.setLayoutManager(new LinearLayoutManager(getActivity()));
        cardAccountAdapter = new CardAccountAdapter(getActivity(), cardModelArrayList);
        rvCard.setAdapter(cardAccountAdapter);
        // Drag is disabled (0) and only left swipes are reported, to this fragment's onSwiped.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new SwipeToDeleteCallback(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(rvCard);
    }
    private void init(View view) {
        ivAddCard = view.findViewById(R.id.imv_add_delive);
        tvUserName =  view.findViewById(R.id.tv_user_name);
        rvCard =  view.findViewById(R.id.rv_cards);
        ivProfile =  view.findViewById(R.id.imv_profile_image);
        rlLogout =  view.findViewById(R.id.rl_logout);
    }


    /**
     * The card is read at the position the callback passes, not at the adapter position computed
     * above it.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof CardAccountAdapter.Holder) {
            int adapterPosition = viewHolder.getAdapterPosition();
            ArrayList<CardModel> modelArrayList = new ArrayList<>();
            Card cardModel = (Card) cardAccountAdapter.getData().get(position);
            // Rebinding the row puts the swiped view back; the card stays visible until the server
            // confirms the delete and the list is reloaded.
            cardAccountAdapter.notifyItemChanged(position);
            // The delete uses the card's id; the position is passed along but deleteCardApi does
            // not read it.
            deleteCardApi(cardModel.getId(), position);
            Log.d("profile", "onSwiped: " + cardModel.getNumber());
        }
    }

    /**
     * Deletes the card on the server for userID and, on success, empties the list, redraws it and
     * reloads it from the server.
     */
    private void deleteCardApi(String cardID, int position) {
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (isActive) {
            pDialog.show();
        }
        Call<ResponseBody> call34 = apiInterface.deleteCard("Bearer " + token, userID,cardID);
        call34.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String str = response.body().string();
                        JSONObject object = new JSONObject(str);
                        // The response body is parsed as JSON only so that a non-JSON body throws
                        // into the catch and skips the reload.
                        cardModelArrayList.clear();
                        cardAccountAdapter.notifyDataSetChanged();
                        getCardDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            pDialog.dismiss();
                        }
                    }
                } else {
                    try {
                        String str = response.errorBody().string();
                        JSONObject object = new JSONObject(str);
                        Log.d("error_login", object + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            pDialog.dismiss();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (isActive) {
                    pDialog.dismiss();
                }
            }
        });

    }

    /**
     * Listener for SwipetoDeleteCallBackNew; it only looks up and logs the swiped card and makes
     * no server call.
     */
    @Override
    public void onSwipeddd(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof CardAccountAdapter.Holder) {
            int adapterPosition = viewHolder.getAdapterPosition();
            ArrayList<CardModel> modelArrayList = new ArrayList<>();
            Card cardModel = (Card) cardAccountAdapter.getData().get(position);
            Log.d("profile", "onSwiped: " + cardModel.getNumber());
        }
    }
    /**
     * Receives the SDK outcome: cancel and failure close the progress dialog, while success hands
     * the card data on to be saved.
     */
    public FortInterfaces.OnTnxProcessed onTnxCallBack = new FortInterfaces.OnTnxProcessed() {

        public void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
            pDialog.dismiss();
        }

        // The response keys are read as strings; if one is missing, null is passed to savedCardAPI
        // for that field.
        public void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
            //payfort success callback
            String token_name = (String) fortResponseMap.get("token_name");
            String number = (String) fortResponseMap.get("card_number");
            String brand = (String) fortResponseMap.get("payment_option");
            String expiry = (String) fortResponseMap.get("expiry_date");
            String merchantRefrence = (String) fortResponseMap.get("merchant_reference");
            // Saving starts a new server call that shows the progress dialog again while it is
            // active and dismisses it when the call ends.
            savedCardAPI(token_name, number, brand, expiry, merchantRefrence);
        }

        // The SDK's "response_message" is shown in the error dialog after the progress dialog is
        // closed.
        public void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> fortResponseMap) {
            pDialog.dismiss();
            showmDialog(fortResponseMap.get("response_message").toString());

        }
    };

}
