/*
 * Lets the user give whole-star ratings for an order's food and delivery with an optional comment,
 * and posts the review for the restaurant named in the intent. onCreate reads the restaurant and
 * order ids, wires the two rating bars and builds the message dialog. Tapping add runs isValid,
 * which copies the ratings and comment into fields, then checks the network and calls addReviews.
 * A reply with a body logs an analytics rating event and ends the screen with result code 521. An
 * error reply or a transport failure keeps the screen open and shows a message.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.R;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddReviewActivity extends BaseDiloagActivity implements View.OnClickListener {
    private RelativeLayout rlAddReview;
    private ImageView imvBack;
    private RatingBar ratingBarFoodQuality, ratingBarDelivery;
    private EditText edtComment;
    /**
     * Static, so it is shared by all instances; onStart sets it, onStop clears it, and addReviews
     * checks it before showing the progress dialog.
     */
    private static boolean isActive;
    /**
     * Both come from intent extras in init; resturantID goes to the addReviews call, and orderID
     * goes into the request body and the analytics event.
     */
    private String resturantID = "", orderID = "";
    private ApiInterface apiInterface;
    /**
     * Boxed ratings copied by isValid. reviewEvent unboxes them, so they must be set before a
     * reply arrives, which onClick's order of calls ensures.
     */
    private Float rabFoodQua;
    private Float rabDelivery;
    private String strComment = "";
    private Dialog mMessageDialog;
    private TextView tvErrrrorMessage;
    private RelativeLayout rlErrorDialogOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_review);
        init();
        initMessageDialog();
    }

    private void init() {
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);

        resturantID = getIntent().getStringExtra("resturantID");
        orderID = getIntent().getStringExtra("orderID");
        rlAddReview = (RelativeLayout) findViewById(R.id.rl_add_review);
        imvBack = (ImageView) findViewById(R.id.imv_back);
        ratingBarFoodQuality = (RatingBar) findViewById(R.id.rating_bar_food_quality);
        ratingBarDelivery = (RatingBar) findViewById(R.id.rating_bar_delivery);
        edtComment = (EditText) findViewById(R.id.edt_comment);
        // Step size 1 keeps the bars on whole stars, and the listeners below also snap any value
        // that still lands between stars.
        ratingBarFoodQuality.setStepSize(1.0f);
        ratingBarDelivery.setStepSize(1.0f);
        imvBack.setOnClickListener(this);
        rlAddReview.setOnClickListener(this);
        // Snap partial ratings up to the next whole star
        ratingBarFoodQuality.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Example: a rating of 2.5 falls in (2, 3] and is set to 3, while a rating of 0
                // matches no branch and stays 0, which isValid treats as not chosen.
                if (rating > 0.0 && rating <= 1.0) {
                    ratingBarFoodQuality.setProgress(1);
                    ratingBarFoodQuality.setRating(1.0f);
                } else if (rating > 1.0 && rating <= 2.0) {
                    ratingBarFoodQuality.setProgress(2);
                    ratingBarFoodQuality.setRating(2.0f);
                } else if (rating > 2.0 && rating <= 3.0) {
                    ratingBarFoodQuality.setProgress(3);
                    ratingBarFoodQuality.setRating(3.0f);
                } else if (rating > 3.0 && rating <= 4.0) {
                    ratingBarFoodQuality.setProgress(4);
                    ratingBarFoodQuality.setRating(4.0f);
                } else if (rating > 4.0 && rating <= 5.0) {
                    ratingBarFoodQuality.setProgress(5);
                    ratingBarFoodQuality.setRating(5.0f);
                }

            }
        });
        // The delivery bar's own listener (it was set on the food bar a second time).
        ratingBarDelivery.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same bands as the food bar, so a delivery rating of 4.2 becomes 5.
                if (rating > 0.0 && rating <= 1.0) {
                    ratingBarDelivery.setProgress(1);
                    ratingBarDelivery.setRating(1.0f);
                } else if (rating > 1.0 && rating <= 2.0) {
                    ratingBarDelivery.setProgress(2);
                    ratingBarDelivery.setRating(2.0f);
                } else if (rating > 2.0 && rating <= 3.0) {
                    ratingBarDelivery.setProgress(3);
                    ratingBarDelivery.setRating(3.0f);
                } else if (rating > 3.0 && rating <= 4.0) {
                    ratingBarDelivery.setProgress(4);
                    ratingBarDelivery.setRating(4.0f);
                } else if (rating > 4.0 && rating <= 5.0) {
                    ratingBarDelivery.setProgress(5);
                    ratingBarDelivery.setRating(5.0f);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_review:
                if (isValid()) {
                    if (NetworkRecognizer.isNetworkAvailable(this)) {
                        addReviews();
                    } else {
                        // The network dialog is started only when it is not already on screen.
                        if (!nwDialog.isShowing()) {
                            new BlurAsyncTask(nwDialog, this, isActive).execute();
                        }
                    }
                }
                break;
            case R.id.imv_back:
                finish();
                break;
            // The OK button of mMessageDialog reports here, since initMessageDialog registers this
            // activity as its listener.
            case R.id.rl_error_dialog_ok:
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;
        }
    }

    private boolean isValid() {
        strComment = edtComment.getText().toString();
        rabFoodQua = ratingBarFoodQuality.getRating();
        rabDelivery = ratingBarDelivery.getRating();
        // A zero on either bar blocks submission with a toast; the comment is not checked and may
        // be empty.
        if (rabFoodQua == 0.0) {
            Toast.makeText(this, getResources().getString(R.string.please_select_rating_for_food), Toast.LENGTH_SHORT).show();
            return false;
        } else if (rabDelivery == 0.0) {
            Toast.makeText(this, getResources().getString(R.string.please_select_rating_for_food), Toast.LENGTH_SHORT).show();
            return false;
        } else {

            return true;
        }
    }

    /**
     * Full-window, transparent and not cancellable, so only the OK button handled in onClick
     * closes it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);

        rlErrorDialogOk = (RelativeLayout) mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = (TextView) mMessageDialog.findViewById(R.id.tv_eerror_message);

        rlErrorDialogOk.setOnClickListener(this);
    }

    private void showmDialog(String title) {

        // The message text is set on the shared dialog before it is shown.
        tvErrrrorMessage.setText(title);
        // The dialog is not shown once the screen is finishing.
        if (!isFinishing()) {
            new BlurAsyncTask(mMessageDialog, AddReviewActivity.this).execute();
        }

    }

    private void addReviews() {
        String auth_key = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String strToken = SharedPreferenceUtility.getInstance(this).getString("token1");
        // Ratings go in as floats, e.g. foodRating 4.0 and deliveryRating 5.0, alongside the order
        // number and the comment text.
        HashMap<String, Object> map = new HashMap<>();
        map.put("foodRating", rabFoodQua);
        map.put("deliveryRating", rabDelivery);
        map.put("orderNumber", orderID);
        map.put("comment", strComment);
        // The progress dialog is shown only while the screen is visible.
        if (isActive) {
            progressDialog.show();
        }
        // The saved "token1" value is prefixed with "Bearer " and passed with the restaurant id to
        // addReviews.
        String strToken1 = "Bearer " + strToken;
        final Call<ResponseBody> call = apiInterface.addReviews(strToken1, resturantID, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String jsonString = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // The body is only checked for a "meta" object, and its content is not
                        // used.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("meta");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block runs even when the body fails to parse, so any
                        // non-null body counts as success: the analytics event is logged, result
                        // 521 with "reviews" set to "yes" goes back, and the screen closes.
                        progressDialog.dismiss();
                        reviewEvent();
                        Intent intent = getIntent();
                        intent.putExtra("reviews", "yes");
                        setResult(521, intent);
                        finish();
                    }
                } else {
                    try {

                        // The error body is read for meta.message, which is shown in the message
                        // dialog; if it cannot be read or parsed, nothing is shown.
                        final String jsonString = response.errorBody().string();
                        JSONObject object = new JSONObject(jsonString);
                        Log.d("error_login", "" + object);
                        JSONObject jsonObject = object.getJSONObject("meta");
                        String strErrorCategory = jsonObject.getString("errorCategory");
                        String strErrorMessage = jsonObject.getString("message");
                        showmDialog(strErrorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dismiss runs even if the screen was left, so the spinner is gone on return.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                t.printStackTrace();
                // The dismiss is guarded because addReviews shows the progress dialog only when
                // isActive was true. After it, the network message is shown and the screen stays
                // open.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showmDialog(getResources().getString(R.string.network));
            }
        });

    }

    private void reviewEvent() {
        Map<String, Object> eventValueFlys = new HashMap<String, Object>();
        eventValueFlys.put(AFInAppEventParameterName.CONTENT_ID, orderID);
        // The logged rating is the mean of the two bars, e.g. delivery 4 and food 5 give 4.5, and
        // it is sent with the order id as the content id of an AppsFlyer rate event.
        Float afValue = (rabDelivery + rabFoodQua) / 2;
        eventValueFlys.put(AFInAppEventParameterName.RATING_VALUE, afValue);
        AppsFlyerLib.getInstance().logEvent(this, AFInAppEventType.RATE, eventValueFlys);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }
}
