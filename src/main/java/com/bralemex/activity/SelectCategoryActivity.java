/*
 * Shows the subscription categories of one restaurant as a swiping pager with a dot indicator and
 * a "current of total" counter. The restaurant and a location arrive as intent extras, and
 * onCreate hands over to init. init sizes the page margin from the screen, wires the views and,
 * when the network is up, starts two independent async requests: one refreshes the shared user
 * model kept on HomeFragment, the other loads the categories. The category callback builds the
 * adapter, configures the pager with the margin worked out earlier, fills the counters and then
 * reports the shown categories to analytics. Each request drives its own progress dialog.
 */
package com.bralemex.activity;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.CategoryPagerAdapter;
import com.bralemex.fragments.HomeFragment;
import com.bralemex.modal.FullDayCategory;
import com.bralemex.modal.RestaurantModal;
import com.bralemex.modal.UsersModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCategoryActivity extends BaseDiloagActivity implements View.OnClickListener{

    private ImageView imvBack, imvRestaurant;
    private TextView tvRestaurantName,tv_to,tv_from;
    private ApiInterface apiInterface;
    private LatLng mLatLng;
   public ViewPager mViewPager;
   public CategoryPagerAdapter mAdapter;
    public static final int FIRST_PAGE = 0;
    List<FullDayCategory> fullDayCategoryList =new ArrayList<>();
    /**
     * Static, so it is shared by every instance and replaced on each onCreate; it stays null when
     * the intent has no "restaurant_modal" extra.
     */
    public static RestaurantModal restaurantModalFormCategory;
    /**
     * Page margin in pixels; checkDeviceResolution sets a negative value for small, normal and
     * large screens and leaves 0 for any other size bucket.
     */
    int margin=0;
   /**
    * Static flag set true in onStart and false in onStop, so it holds the state of whichever
    * instance last passed through either.
    */
   private  static boolean isActive=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        // Both extras are read before init, which needs the restaurant to decide whether to load
        // anything and passes the location on to the pager adapter.
        restaurantModalFormCategory=(RestaurantModal)getIntent().getSerializableExtra("restaurant_modal");
        mLatLng=(LatLng)getIntent().getParcelableExtra("lat_long");
        init();
    }

    private void init(){
         // Must run before the category request, because the response callback applies the margin
         // computed here.
         checkDeviceResolution();
         // The client is built for the stored language, and the same language is sent again with
         // each request.
         apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).
                 getString("KEY_LANGUAGE")).create(ApiInterface.class);
         imvBack = findViewById(R.id.imv_back);
         imvRestaurant = findViewById(R.id.restaurant_img);
         tvRestaurantName = findViewById(R.id.tv_restaurant_name);
         tv_from = findViewById(R.id.tv_from);
         tv_to = findViewById(R.id.tv_to);

        imvBack.setOnClickListener(this);

         mViewPager = (ViewPager) findViewById(R.id.activity_main_view_pager);
        // Without a restaurant only the static views show: no request is made and the pager never
        // gets an adapter.
        if (restaurantModalFormCategory!=null){
            tvRestaurantName.setText(restaurantModalFormCategory.getBrand());
            try {
                // The logo is loaded only when it is non-null and non-empty; DiskCacheStrategy.ALL
                // makes Glide cache it on disk.
                if (restaurantModalFormCategory.getLogo()!=null&&!restaurantModalFormCategory.getLogo().equalsIgnoreCase("")){
                    Glide.with(this).load(restaurantModalFormCategory.getLogo()).
                            diskCacheStrategy(DiskCacheStrategy.ALL).into(imvRestaurant);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // When offline, the blurred network dialog is started only if the activity is not
            // finishing and the dialog is not already up, so it is never stacked.
            if (NetworkRecognizer.isNetworkAvailable(this)) {
                getUserInfo();
                getSubScriptionCategories(restaurantModalFormCategory.getId());
            }else if (!isFinishing()&&!nwDialog.isShowing()) {
                new BlurAsyncTask(nwDialog, SelectCategoryActivity.this, true).execute();
            }
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so selecting page 0 shows "1" next to the total in tv_to.
                tv_from.setText(String.valueOf(position+1));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    private void getSubScriptionCategories(String restaurantID) {

        // This dialog is separate from the one getUserInfo uses, so each of the two parallel
        // requests dismisses only its own.
        progressDilgCatagory.show();
        String token=SharedPreferenceUtility.getInstance(this).getString("token1");
        // The stored token is sent as a bearer token together with the language.
        Call<ResponseBody> call = apiInterface.getSubscriptionCategories(restaurantID,"Bearer "+token,
                SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String body=response.body().string();
                        JSONObject jsonObject=new JSONObject(body);
                        // Cleared before parsing so the list holds only this response's
                        // categories.
                        fullDayCategoryList.clear();
                        // Each array element is an object whose keys each map to an array. Only
                        // the first item of each array becomes a category, and empty arrays and
                        // items without a category are dropped. Example: {"a":[x,y],"b":[z]}
                        // yields x and z.
                        JSONArray jsonArray=jsonObject.getJSONArray("subscriptions");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            Iterator<String> iter = jsonObject1.keys();
                            while(iter.hasNext()){
                                String key = iter.next();
                                JSONArray jsonArrayObject= jsonObject1.getJSONArray(key);
                                if (jsonArrayObject.length()==0) continue;
                                JSONObject jsonObject2= jsonArrayObject.getJSONObject(0);
                                FullDayCategory fullDayCategory = new Gson().fromJson(jsonObject2.toString(),
                                        FullDayCategory.class);
                                if (fullDayCategory!=null&&fullDayCategory.getCategory()!=null){
                                    fullDayCategoryList.add(fullDayCategory);
                                }
                            }


                        }
                        // The adapter is built only after the list is complete; the brand and
                        // location are passed through to it.
                        mAdapter = new CategoryPagerAdapter(SelectCategoryActivity.this, getSupportFragmentManager(),
                                fullDayCategoryList, mLatLng,restaurantModalFormCategory.getBrand());
                        mViewPager.setAdapter(mAdapter);
                        // The adapter is also installed as the page transformer, so it decides how
                        // pages are drawn while scrolling; false keeps the default drawing order.
                        mViewPager.setPageTransformer(false, mAdapter);
                        mViewPager.setCurrentItem(FIRST_PAGE);
                        // Keeps up to three pages on each side of the current one alive, so the
                        // neighbours shown through the negative margin are already laid out.
                        mViewPager.setOffscreenPageLimit(3);
                        // Negative margin so that parts of the neighbouring pages stay visible
                        mViewPager.setPageMargin(margin);

                        CircleIndicator indicator =  findViewById(R.id.indicator);
                        indicator.setViewPager(mViewPager);
                        // The indicator listens to the adapter so its dots follow later data
                        // changes.
                        mAdapter.registerDataSetObserver(indicator.getDataSetObserver());
                        tv_to.setText(String.valueOf(fullDayCategoryList.size()));
                        // Example: 5 categories show "1" of "5"; an empty list shows "0" of "0".
                        tv_from.setText(fullDayCategoryList.size()>0?"1":"0");
                    } catch (Exception e) {
                        e.printStackTrace();

                    }finally {
                        // Runs even when parsing throws, so analytics then gets whatever the list
                        // held at that moment.
                        viewSubscriptionCategories();
                        progressDilgCatagory.dismiss();
                    }

                } else {
                    try {

                        // The error body is parsed only to log it under "error_login"; a toast
                        // appears only when reading or parsing the error body itself throws.
                        String errorMessage = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(errorMessage);
                        Log.d("error_login", jObjError + "");
                        JSONObject metaObject = jObjError.getJSONObject("meta");
                        String errorCategory = metaObject.getString("errorCategory");
                        String message = metaObject.getString("message");


                    } catch (Exception e) {
                       Toast.makeText(SelectCategoryActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                       e.printStackTrace();
                    }finally {
                        progressDilgCatagory.dismiss();

                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                t.printStackTrace();
                // On a network or conversion failure only the dialog is closed, and the pager
                // stays without an adapter.
                progressDilgCatagory.dismiss();
            }

        });
    }

    @Override
    public void onClick(View v) {

        // Only the back arrow has this listener, so it is the single case.
        switch (v.getId()){
            case R.id.imv_back:
                finish();
                break;
        }
    }

    private void checkDeviceResolution(){

        // getSize gives the usable display size in pixels for the current rotation, so the width
        // changes with orientation.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.e("Width", "" + width);
        Log.e("height", "" + height);
        // Masks screenLayout down to its size bucket (small, normal, large, xlarge or undefined).
        int  densityDpi=(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        switch (densityDpi){
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                margin=-400;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                // Example: a normal-size screen 720 px wide gets -240 and one 1080 px wide gets
                // -320; exactly 800 still counts as narrow.
                if (width<=800){
                    margin=-240;
                }else{
                    margin=-320;
                }
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                margin=-200;
                break;

        }
    }
    private void getUserInfo() {
        // The client is rebuilt here from the stored language, replacing the one init made.
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).
                getString("KEY_LANGUAGE")).create(ApiInterface.class);
        String uid=SharedPreferenceUtility.getInstance(this).getString("uid");
        String auth_key=SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token= SharedPreferenceUtility.getInstance(this).getString("token1");
        // This is the general progress dialog, not the category one, so the two requests never
        // close each other's dialog.
        progressDialog.show();
        Call<ResponseBody> call = apiInterface.getUserData("Bearer "+token, uid,
                SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String loginResponse = response.body().string();
                        Log.d("getUserInfoResponse", loginResponse);
                        JSONObject jsonObject = new JSONObject(loginResponse);
                        // A missing "meta" object throws here, and the users array is then never
                        // read.
                        JSONObject metaObject = jsonObject.getJSONObject("meta");
                        JSONArray jsonArray = jsonObject.getJSONArray("users");
                        // Each entry replaces HomeFragment.usersModal, so the last user in the
                        // array wins; an empty array leaves the shared model untouched.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            if (HomeFragment.usersModal == null) {
                                HomeFragment.usersModal = new UsersModal();
                            }
                            HomeFragment.usersModal = gson.fromJson(object.toString(), UsersModal.class);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        progressDialog.dismiss();

                    }

                } else {
                    try {

                        String errorMessage = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(errorMessage);
                        Log.d("error_login", jObjError + "");
                        JSONObject metaObject = jObjError.getJSONObject("meta");
                        String errorCategory = metaObject.getString("errorCategory");
                        String message = metaObject.getString("message");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        progressDialog.dismiss();

                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                t.printStackTrace();
                // A failing dismiss is caught and logged instead of propagating out of the
                // callback.
                try {
                    progressDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    private void viewSubscriptionCategories() {

        // Names are collected in pager order for the analytics event.
        List<String> availableCategories=new ArrayList<>();
        for (int i=0;i<fullDayCategoryList.size();i++){
            availableCategories.add(fullDayCategoryList.get(i).getName());
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("available_categories", availableCategories);
            properties.put("restaurant name", restaurantModalFormCategory.getName());
            properties.put("restaurant id", restaurantModalFormCategory.getId());
            // Any exception while building or sending the event is caught and logged, so tracking
            // never interrupts the screen.
            ApplicationAkly.mixpanel.track("View Subscription Categories", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive=false;

    }
}
