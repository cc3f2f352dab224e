/*
 * Collects gender, age, weight, height, activity level and weight goal on one screen. Depending on
 * the intent extras, it forwards them to a BMI result screen, a searching screen or a plan
 * selection screen, or sends them to the server as a profile update. onCreate reads the extras and
 * the stored user JSON and fills the pager lists; init then builds three horizontal number wheels
 * and two looping ViewPagers and moves them to the stored profile values. Scroll and page
 * listeners write the chosen values into shared fields (ageText, weightText, heightText,
 * activityLevel, currentItem), and checkSaveDetails reads them, filling defaults for any still
 * empty. Validation messages use a dialog that is shown only while the activity is started.
 */
package com.bralemex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.bralemex.R;
import com.bralemex.adapters.ActivityLevelAdapter;
import com.bralemex.adapters.CustomPagerAdapter;
import com.bralemex.adapters.PickerAdapter;
import com.bralemex.adapters.PickerAdapterAge;
import com.bralemex.adapters.PickerAdapterWeightKG;
import com.bralemex.modal.ActivityLevelModel;
import com.bralemex.modal.UsersModal;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import travel.ithaka.android.horizontalpickerlib.PickerLayoutManager;

/**
 * progressDialog, used by savDetails, is not declared here, so it comes from BaseDiloagActivity.
 * The class is its own click listener for every button, including the OK button inside the message
 * dialog.
 */
public class EditProfileActivity extends BaseDiloagActivity implements View.OnClickListener {
    private final String TAG = "EditProfileActivity";
    private ViewPager viewPager, viewPagerWei;

    /**
     * Five goal labels filled in onCreate. Page 0 repeats page 3 and page 4 repeats page 1, so the
     * real choices sit at 1 (lose), 2 (maintain) and 3 (gain), and the edges can wrap.
     */
    ArrayList<String> viewPagerWeight = new ArrayList<>();

    ImageView imgLeftPager, imgRightPager, imgRightWeiPager, imgLeftWeiPager;
    private EditText edUserName;

    private RelativeLayout relMemale, relMale;

    private ImageView imvMale, imvFemale, imvBack;

    private RecyclerView recviewAge, recviewWeightKG, reciviewHeight;

    private LatLng mLatLng;
    /**
     * Both come from intent extras and may be null. A non-empty categoryID sends a non-BMI,
     * non-how-it-works save to plan selection instead of the profile update.
     */
    private String categoryID = "", address = "";

    PickerLayoutManager pickerLayoutManagerAge, pickerLayoutManagerWeight, pickerLayoutManagerHeight;
    private PickerAdapterAge adapterAge;
    private NumericWheelAdapter minAdapter;
    private NumericWheelAdapter minAdapter1;
    private NumericWheelAdapter minAdapter11;
    private TextView tvSaveDetails, tvHeader;
    private PickerAdapterWeightKG adapterWeightKG;
    private PickerAdapter heightAdapter;
    /**
     * activityLevel starts as the stored profile's activity id and is overwritten as the activity
     * pager scrolls. from selects the mode, "BMI" or "NONE_BMI"; other values leave the header
     * text and button actions untouched.
     */
    private String activityLevel = "", weightRecomendation, from = "";
    /**
     * Read from the "howitworks" extra with a default of false. When true, a non-BMI save goes to
     * the searching screen with no name check.
     */
    private boolean howItWorks = false;
    private String editProfile = "";
    private String firstName = "", lastName = "", email = "";
    /**
     * gender and newGender are set together everywhere in this class. The BMI path sends newGender
     * and the other paths send gender.
     */
    private String gender = "";
    private String newGender = "";
    /**
     * Seven activity pages. Index 0 repeats index 5 and index 6 repeats index 1; both copies carry
     * an empty id, so only indices 1 to 5 hold real activity ids.
     */
    private ArrayList<ActivityLevelModel> viewPagerItems = new ArrayList<>();
    private ActivityLevelAdapter activityLevelAdapter;
    /**
     * Copied from the stored profile and sent back unchanged as daily_calorie_allowance. It stays
     * null if onCreate found no stored user.
     */
    private Double dailyCal;
    private String userID = "";
    private int agee;
    private Dialog mMessageDialog;
    private TextView tvErrorMessage;
    private RelativeLayout rlDialogOk;
    /**
     * Static, so every instance shares it. It is true between onStart and onStop, and showmDialog
     * displays the dialog only while it is true.
     */
    private static boolean isActive = false;
    private int kg;
    private int hei;
    /**
     * The stored BMI value, sent back by savDetails as bmi_value. It stays 0.0 when the profile
     * has none.
     */
    private double bmi;
    private int heightPosition = 0;
    private int jumpPosition = -1;
    private int weightPosition = 0;
    private String bmiClassification = "";
    /**
     * The goal as "lose", "maintain" or "gain", written by the goal pager listener. It is empty
     * until that pager scrolls, and the save paths then derive it from the shown page.
     */
    private String currentItem = "";
    /**
     * The stored goal. savDetails uses it when the goal pager is on a wrap page and currentItem is
     * still empty.
     */
    private String weightGoal = "";
    private int agePosition = 0;
    private ApiInterface apiInterface;
    private String male = "";
    private String activity_name = "";
    private String activityLevelName = "";
    private UsersModal usersModal;

    private ArrayList<UsersModal> newBmiList = new ArrayList<>();
    /**
     * The three text fields hold the label of the item each wheel last stopped on, or the stored
     * value the wheel was moved to. They are sent on as strings.
     */
    private String weightText;
    private String ageText;
    private String heightText;
    private int newAge;

    /**
     * The order matters: both page lists must be filled before init(), which hands them to
     * adapters and selects pages by index. The dialog is built before any save can show a message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        try {
            from = getIntent().getStringExtra("from");
            howItWorks = getIntent().getBooleanExtra("howitworks", false);

            address = getIntent().getStringExtra("address");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            categoryID = getIntent().getStringExtra("categoryId");
            mLatLng = getIntent().getParcelableExtra("latlong");

            editProfile = getIntent().getStringExtra("editProfile");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Some callers pass the location under "lat_long" instead of "latlong". This reads that
        // key only when the first key gave nothing.
        if (mLatLng == null) {
            mLatLng = getIntent().getParcelableExtra("lat_long");
        }
        // If no user JSON is stored, usersModal stays null. init's profile block then fails at its
        // first access and is caught, so the fields keep their empty defaults and the form shows
        // female and the first pages.
        String userjson = SharedPreferenceUtility.getInstance(this).getString("usersDataModal");
        Gson gson = new Gson();
        if (userjson != null && !userjson.isEmpty()) {
            usersModal = gson.fromJson(userjson, UsersModal.class);
        }
        // Order follows the wrap rule above: the first and last labels copy the entries at indices
        // 3 and 1.
        viewPagerWeight.add("Gain Weight");
        viewPagerWeight.add("Lose Weight");
        viewPagerWeight.add("Maintain Weight");
        viewPagerWeight.add("Gain Weight");
        viewPagerWeight.add("Lose Weight");
        // The first and last entries are empty-id copies of the neighbours across the wrap.
        // Landing on them clears activityLevel until the pager jumps to the real page.
        viewPagerItems.add(new ActivityLevelModel("Very Heavy Exercise: 2x per day", ""));
        viewPagerItems.add(new ActivityLevelModel("Sedentary: ", "91c082199c334065751594ca961e6fd9"));
        viewPagerItems.add(new ActivityLevelModel("Little Exercise: 1-3 days p/week", "598d4db9ff36443c3375e26b6553257e"));
        viewPagerItems.add(new ActivityLevelModel("Moderate Exercise: 3-5 days p/week", "e59d724fac626cefce2a3bd164b5ce1c"));
        viewPagerItems.add(new ActivityLevelModel("Heavy Exercise: 6-7 days p/week", "60310e0499004242abef30721bc7fde0"));
        viewPagerItems.add(new ActivityLevelModel("Very Heavy Exercise: 2x per day", "2d4c3e4c8d32a1b6c0afc880f6316165"));
        viewPagerItems.add(new ActivityLevelModel("Sedentary: ", ""));
        init();
        initMessageDialog();
        setDataByIntent();
    }

    /**
     * Builds the wheels and pagers, fills them from usersModal, then attaches the page listeners.
     * Listeners are attached after the initial setCurrentItem calls, so moving the pagers to the
     * stored values does not overwrite currentItem or activityLevel.
     */
    private void init() {
        edUserName = findViewById(R.id.edt_user_name);
        relMemale = findViewById(R.id.rel_female);
        relMale = findViewById(R.id.rel_male);
        imvMale = findViewById(R.id.imv_male);
        imvFemale = findViewById(R.id.imv_female);
        imvBack = findViewById(R.id.imv_back);
        tvSaveDetails = findViewById(R.id.tv_save_details);
        tvHeader = findViewById(R.id.tv_header);
        imgRightPager = findViewById(R.id.img_right);
        imgLeftPager = findViewById(R.id.img_left);
        imgLeftWeiPager = findViewById(R.id.img_left_wei);
        imgRightWeiPager = findViewById(R.id.img_right_wei);


        imgRightWeiPager.setOnClickListener(this);
        imgLeftWeiPager.setOnClickListener(this);
        imgRightPager.setOnClickListener(this);
        imgLeftPager.setOnClickListener(this);

        imvBack.setOnClickListener(this);
        tvSaveDetails.setOnClickListener(this);
        relMemale.setOnClickListener(this);
        relMale.setOnClickListener(this);
        recviewAge = findViewById(R.id.recview_age);
        // Orientation 0 is RecyclerView.HORIZONTAL and false keeps ascending order, so index 0 is
        // the smallest value at the left.
        pickerLayoutManagerAge = new PickerLayoutManager(this, 0, false);
        pickerLayoutManagerAge.setChangeAlpha(true);

        pickerLayoutManagerAge.setScaleDownBy(0.5f);
        pickerLayoutManagerAge.setScaleDownDistance(0.9f);
        // getDataAge ignores its argument and always yields ages 18 to 89, which are indices 0 to
        // 71.
        adapterAge = new PickerAdapterAge(EditProfileActivity.this, getDataAge(100), recviewAge);
        // The snap helper makes a fling settle with one item centred, which is the point where the
        // stop listener reports a value.
        LinearSnapHelper snapHelperStart = new LinearSnapHelper();
        snapHelperStart.attachToRecyclerView(recviewAge);

        recviewAge.setLayoutManager(pickerLayoutManagerAge);
        recviewAge.setAdapter(adapterAge);
        adapterAge.notifyDataSetChanged();
        // ageText is set when a scroll stops on a view, and below to the stored age the wheel is
        // put at. Without either it stays null and the save code substitutes the lowest list value.
        pickerLayoutManagerAge.setOnScrollStopListener(new PickerLayoutManager.onScrollStopListener() {
            @Override
            public void selectedView(View view) {
                try {
                    ageText = ((TextView) view).getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "pickerLayoutManagerAge: " + e);
                }
            }
        });

        // The weight wheel is set up the same way as age, over 30 to 189 kg. A non-TextView
        // reported view is caught and logged.
        recviewWeightKG = findViewById(R.id.recview_weight);
        pickerLayoutManagerWeight = new PickerLayoutManager(this, 0, false);
        pickerLayoutManagerWeight.setChangeAlpha(true);

        pickerLayoutManagerWeight.setScaleDownBy(0.5f);
        pickerLayoutManagerWeight.setScaleDownDistance(0.9f);
        adapterWeightKG = new PickerAdapterWeightKG(EditProfileActivity.this, getDataWeight(100), recviewWeightKG);
        LinearSnapHelper snapHelperStart2 = new LinearSnapHelper();
        snapHelperStart2.attachToRecyclerView(recviewWeightKG);

        recviewWeightKG.setLayoutManager(pickerLayoutManagerWeight);
        recviewWeightKG.setAdapter(adapterWeightKG);
        adapterWeightKG.notifyDataSetChanged();
        // Records the label of the weight item the wheel stopped on. This is the value sent on
        // save unless the user never scrolls.
        pickerLayoutManagerWeight.setOnScrollStopListener(new PickerLayoutManager.onScrollStopListener() {
            @Override
            public void selectedView(View view) {

                try {
                    weightText = ((TextView) view).getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "pickerLayoutManagerWeight: " + e);
                }
            }
        });


        // The height wheel uses larger scale factors than the other two wheels, over 130 to 250
        // cm.
        reciviewHeight = findViewById(R.id.recview_height);
        pickerLayoutManagerHeight = new PickerLayoutManager(this, 0, false);
        pickerLayoutManagerHeight.setChangeAlpha(true);

        pickerLayoutManagerHeight.setScaleDownBy(2f);
        pickerLayoutManagerHeight.setScaleDownDistance(3f);
        heightAdapter = new PickerAdapter(EditProfileActivity.this, getDataHeight(100), reciviewHeight);
        LinearSnapHelper snapHelperStart3 = new LinearSnapHelper();
        snapHelperStart3.attachToRecyclerView(reciviewHeight);

        reciviewHeight.setLayoutManager(pickerLayoutManagerHeight);
        reciviewHeight.setAdapter(heightAdapter);
        heightAdapter.notifyDataSetChanged();
        // Records the height label on stop. Until then heightText holds the stored height or stays
        // null, and null turns into "130" on save.
        pickerLayoutManagerHeight.setOnScrollStopListener(new PickerLayoutManager.onScrollStopListener() {
            @Override
            public void selectedView(View view) {

                try {
                    heightText = ((TextView) view).getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "pickerLayoutManagerHeight: " + e);
                }
            }
        });

        // viewPager shows activity levels and viewPagerWei shows weight goals. Both use wrap
        // copies at their edges.
        viewPager = (ViewPager) findViewById(R.id.viewPager_weight_recomendation);
        viewPagerWei = (ViewPager) findViewById(R.id.viewPager_weight_goal);
        activityLevelAdapter = new ActivityLevelAdapter(this, viewPagerItems);
        viewPager.setAdapter(activityLevelAdapter);
        viewPagerWei.setAdapter(new CustomPagerAdapter(this, viewPagerWeight));
        // The user id is passed to updateUser in savDetails; it may be null if nothing is stored.
        userID = SharedPreferenceUtility.getInstance(this).getString("uid");

        try {
            firstName = usersModal.getFirstName();
            lastName = usersModal.getLastName();
            email = usersModal.getEmail();
            activityLevel = usersModal.getWeightProfile().getActivityLevel().getId();
            activityLevelName = usersModal.getWeightProfile().getActivityLevel().getName();

            // Only the id is blanked here. activityLevelName keeps whatever the profile held.
            if (activityLevel == null) {
                activityLevel = "";
                activity_name = "";
            }
            gender = usersModal.getWeightProfile().getGender();
            newGender = usersModal.getWeightProfile().getGender();
            agee = usersModal.getWeightProfile().getAge();
            kg = usersModal.getWeightProfile().getWeight();
            hei = usersModal.getWeightProfile().getHeight();
            if (usersModal.getWeightProfile().getBmi().getValue() != null) {
                bmi = usersModal.getWeightProfile().getBmi().getValue();
            }
            dailyCal = usersModal.getWeightProfile().getDailyCalorieAllowance();
            weightRecomendation = usersModal.getWeightProfile().getWeightRecommendation();

            // Maps the stored recommendation to the goal page: lose to 1, maintain to 2, gain to
            // 3. Any other text leaves the pager on page 0.
            if (weightRecomendation.equalsIgnoreCase("lose")) {
                viewPagerWei.setCurrentItem(1);
            } else if (weightRecomendation.equalsIgnoreCase("maintain")) {
                viewPagerWei.setCurrentItem(2);
            } else if (weightRecomendation.equalsIgnoreCase("gain")) {
                viewPagerWei.setCurrentItem(3);
            }
            // Only lastName is replaced, so a null firstName stays null and the name line below is
            // skipped by its catch.
            if (firstName == null || lastName == null) {
                lastName = "";
            }

            // The list index is age minus 18; for example, 35 matches at i = 17. An age with no
            // match leaves agePosition at 0 and ageText null.
            if (agee != 0) {
                int age = 18;
                for (int i = 0; i <= 72; i++) {

                    if (agee == age) {
                        // Jumps straight to the item with a 20 px offset. The smooth scroll after
                        // the loop then settles it on the same index.
                        pickerLayoutManagerAge.scrollToPositionWithOffset(i, 20);

                        agePosition = i;
                        // The wheel reports a value only when a scroll stops: until then its
                        // stored value counts as picked (the same for weight and height).
                        ageText = String.valueOf(agee);
                        break;
                    }
                    age = age + 1;
                }
            } else {
                // With no stored age, the wheel goes to the first item (18). ageText stays null,
                // and the save code substitutes "18" for it.
                recviewAge.smoothScrollToPosition(0);
                agePosition = 0;
            }
            recviewAge.smoothScrollToPosition(agePosition);

            // Index is weight minus 30: for example 70 kg gives m = 40. The loop covers the list's
            // 30 to 189 kg, so a heavier stored weight leaves weightPosition at 0.
            if (kg != 0) {
                int weight = 30;
                for (int m = 0; m <= 159; m++) {
                    if (kg == weight) {
                        pickerLayoutManagerWeight.scrollToPositionWithOffset(m, 20);

                        weightPosition = m;
                        weightText = String.valueOf(kg);
                        break;
                    }
                    weight = weight + 1;
                }
            } else {
                // With no stored weight, the wheel shows the first item, 30 kg, and weightText
                // stays null until a scroll stops.
                recviewWeightKG.smoothScrollToPosition(0);

                weightPosition = 0;
            }
            recviewWeightKG.smoothScrollToPosition(weightPosition);

            // A missing or minimum height puts the wheel at index 1. After 100 ms, so the list has
            // time to lay out, a tap on item 0 (130 cm) is simulated. If that item has no view
            // holder yet, the exception is caught and nothing happens.
            if (hei == 0 || hei == 130) {
                reciviewHeight.scrollToPosition(1);
                heightPosition = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            View view = reciviewHeight.findViewHolderForAdapterPosition(0).itemView;
                            view.performClick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);

            } else {
                // Matches height from 130 cm but positions at jh - 1, one item before the match.
                // For example, 170 cm gives jh = 40 and position 39, while heightText still
                // records 170.
                int height = 130;
                for (int jh = 0; jh <= 120; jh++) {
                    if (hei == height) {
                        pickerLayoutManagerHeight.scrollToPositionWithOffset(jh - 1, 20);

                        heightPosition = jh - 1;
                        heightText = String.valueOf(hei);
                        break;
                    }
                    height = height + 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Outside the try, so it runs even when the profile block failed, and then it scrolls to
        // position 0.
        reciviewHeight.smoothScrollToPosition(heightPosition);

        try {
            // Shown in capitals, for example "ANN LEE". The save paths later split this text on
            // spaces to get the name back.
            edUserName.setText(firstName.toUpperCase() + " " + lastName.toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Any gender other than "male", including an empty one, selects female. The same alpha and
        // background pairs are set in onClick.
        if (gender.equalsIgnoreCase("male")) {
            newGender = "male";
            gender = "male";
            imvMale.setAlpha(1.0f);
            imvFemale.setAlpha(0.5f);
            relMale.setBackground(getResources().getDrawable(R.drawable.ed_two_color_bg));
            relMemale.setBackground(getResources().getDrawable(R.drawable.gender_bg));
        } else {
            newGender = "female";
            gender = "female";
            imvFemale.setAlpha(1.0f);
            imvMale.setAlpha(0.5f);
            relMemale.setBackground(getResources().getDrawable(R.drawable.ed_two_color_bg));
            relMale.setBackground(getResources().getDrawable(R.drawable.gender_bg));
        }
        // Selects the activity page whose id matches the stored one. An empty or unknown id leaves
        // page 0, whose own id is empty.
        if (activityLevel.equalsIgnoreCase("91c082199c334065751594ca961e6fd9")) {
            viewPager.setCurrentItem(1);
        } else if (activityLevel.equalsIgnoreCase("598d4db9ff36443c3375e26b6553257e")) {
            viewPager.setCurrentItem(2);
        } else if (activityLevel.equalsIgnoreCase("e59d724fac626cefce2a3bd164b5ce1c")) {
            viewPager.setCurrentItem(3);
        } else if (activityLevel.equalsIgnoreCase("60310e0499004242abef30721bc7fde0")) {
            viewPager.setCurrentItem(4);
        } else if (activityLevel.equalsIgnoreCase("2d4c3e4c8d32a1b6c0afc880f6316165")) {
            viewPager.setCurrentItem(5);
        }
        // Kept in its own try so a profile without a BMI object still leaves the earlier fields
        // set.
        try {
            weightGoal = usersModal.getWeightProfile().getWeightGoal();
            bmiClassification = usersModal.getWeightProfile().getBmi().getClassification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The goal listener is attached only from API 23 on. Below that, currentItem stays empty
        // and every save path reads the shown goal page directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewPagerWei.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    if (viewPagerWei.getCurrentItem() == 1) {
                        currentItem = "lose";
                    } else if (viewPagerWei.getCurrentItem() == 2) {
                        currentItem = "maintain";
                    } else if (viewPagerWei.getCurrentItem() == 3) {
                        currentItem = "gain";
                    }
                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // The first and last pages duplicate the inner ones, so jump back to make the pager circular
                    if (i == ViewPager.SCROLL_STATE_IDLE) {
                        // The adapter has 5 pages, so an idle stop on index 4 jumps to 1 (Lose)
                        // and on index 0 jumps to 3 (Gain). The copies hold the same labels, so
                        // the jump does not change what is shown.
                        if (viewPagerWei.getCurrentItem() == viewPagerWei.getAdapter().getCount() - 1) {
                            viewPagerWei.setCurrentItem(1, false);
                        }

                        if (viewPagerWei.getCurrentItem() == 0) {
                            viewPagerWei.setCurrentItem(3, false);
                        }
                    }
                }
            });
        }
        // Attached on every API level, unlike the goal listener.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Uses the scroll position, which is the leftmost visible page during a drag. A
                // stop on index 0 or 6 writes an empty id, and the save paths then fall back to
                // the id from the current page.
                activityLevel = viewPagerItems.get(i).getId();
                activityLevelName = viewPagerItems.get(i).getExercise();
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // The first and last pages duplicate the inner ones, so jump back to make the pager circular
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    // The adapter has 7 pages, so index 6 jumps to 1 and index 0 jumps to 5. Each
                    // lands on the page with the same label and a real id.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }

                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(5, false);
                    }
                }
            }
        });
    }

    /**
     * The argument is ignored. The result is 72 strings, "18" to "89", so index = age - 18.
     */
    private List<String> getDataAge(int min) {
        List<String> age = new ArrayList<>();
        for (int i = 18; i <= 89; i++) {
            age.add(String.valueOf(i));
        }
        return age;
    }

    /**
     * The argument is ignored. The result is 160 strings, "30" to "189", so index = weight - 30.
     */
    private List<String> getDataWeight(int min) {
        List<String> weight = new ArrayList<>();
        for (int i = 30; i <= 189; i++) {
            weight.add(String.valueOf(i));
        }
        return weight;
    }

    /**
     * The argument is ignored. The result is 121 strings, "130" to "250", so index = height - 130.
     */
    private List<String> getDataHeight(int min) {
        List<String> height = new ArrayList<>();
        for (int i = 130; i <= 250; i++) {
            height.add(String.valueOf(i));
        }
        return height;
    }

    /**
     * Sets the header, the button text and the name field's visibility from the extras. Visibility
     * matters later, because a hidden name field skips the last-name check in checkSaveDetails.
     */
    private void setDataByIntent() {
        edUserName = findViewById(R.id.edt_user_name);
        if (from.equalsIgnoreCase("BMI")) {
            edUserName.setVisibility(View.GONE);
            tvHeader.setText(getResources().getString(R.string.bmi_calculator));
            tvSaveDetails.setText(getResources().getString(R.string.calculate_my_bmi));
        } else if (from.equalsIgnoreCase("NONE_BMI")) {
            // Only the exact "editProfile" extra shows the name field for editing. Without it, the
            // screen becomes a confirm step that leads to plans.
            if (editProfile != null && editProfile.equalsIgnoreCase("editProfile")) {
                edUserName.setVisibility(View.VISIBLE);
                tvHeader.setText(getResources().getString(R.string.edit_profile));
                tvSaveDetails.setText(getResources().getString(R.string.save_details));
            } else {
                edUserName.setVisibility(View.GONE);
                tvHeader.setText(getResources().getString(R.string.confirm_details));
                tvSaveDetails.setText(getResources().getString(R.string.view_plans));
            }

        }
    }

    /**
     * The arrows move the pagers one page. Their listeners then handle wrapping and the values,
     * except the goal listener below API 23.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_right:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.img_left:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.img_left_wei:
                viewPagerWei.setCurrentItem(viewPagerWei.getCurrentItem() - 1);
                break;
            case R.id.img_right_wei:
                viewPagerWei.setCurrentItem(viewPagerWei.getCurrentItem() + 1);
                break;
            case R.id.imv_back:
                finish();
                break;
            // Both gender branches set gender and newGender together and swap which option looks
            // selected.
            case R.id.rel_female:
                newGender = "female";
                gender = "female";
                imvMale.setAlpha(0.5f);
                imvFemale.setAlpha(1.0f);
                relMemale.setBackground(getResources().getDrawable(R.drawable.ed_two_color_bg));
                relMale.setBackground(getResources().getDrawable(R.drawable.gender_bg));
                break;
            case R.id.rel_male:
                newGender = "male";
                gender = "male";
                imvMale.setAlpha(1.0f);
                imvFemale.setAlpha(0.5f);
                relMemale.setBackground(getResources().getDrawable(R.drawable.gender_bg));
                relMale.setBackground(getResources().getDrawable(R.drawable.ed_two_color_bg));
                break;
            // The OK button inside the message dialog is routed here. The isShowing check makes a
            // second tap do nothing.
            case R.id.rl_dialog_ok:
                if (mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;
            // apiInterface is created on each save tap, using the stored language key. It must
            // exist before checkSaveDetails, because calculateBmi and savDetails both call through
            // it.
            case R.id.tv_save_details:
                apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE")).create(ApiInterface.class);
                checkSaveDetails();
                break;
        }
    }

    /**
     * Picks the action from from, howItWorks and categoryID. In every path, missing wheel values
     * become the lowest list entries (age 18, weight 30, height 130), and an empty goal is taken
     * from the goal page.
     */
    private void checkSaveDetails() {
        if (from.equalsIgnoreCase("BMI")) {
            // Only the first two space-separated words are used. "Ann Marie Lee" gives first "Ann"
            // and last "Marie". While the name field is shown, a single word fails the length check.
            String[] arr = edUserName.getText().toString().split(" ");
            boolean nameHidden = edUserName.getVisibility() == View.GONE;
            if (arr.length > 1 || nameHidden) {
                firstName = arr.length > 0 ? arr[0] : "";
                lastName = arr.length > 1 ? arr[1] : "";
                // Two spaces in a row produce an empty second token: for example "Ann  Lee" splits
                // to ["Ann", "", "Lee"], which fails this check while the field is shown.
                if (!lastName.equalsIgnoreCase("") || nameHidden) {
                    // Stays empty when the activity pager is on wrap page 0 or 6; then no aId
                    // extra is added.
                    String id = "";

                    Intent intent = new Intent(EditProfileActivity.this, BMIResultActivity.class);
                    // The defaults equal index 0 of each wheel list, which is what an untouched
                    // wheel with no stored value shows.
                    if (ageText == null) {
                        ageText = "18";
                    }
                    if (weightText == null || weightText.equalsIgnoreCase("")) {
                        weightText = "30";
                    }
                    if (heightText == null) {
                        heightText = "130";
                    }
                    // Used when the goal listener never fired. Pages 1 to 3 map to their goals,
                    // and the wrap pages 0 and 4 fall back to "lose".
                    if (currentItem == null || currentItem.equalsIgnoreCase("")) {
                        if (viewPagerWei.getCurrentItem() == 1) {
                            currentItem = "lose";
                        } else if (viewPagerWei.getCurrentItem() == 2) {
                            currentItem = "maintain";
                        } else if (viewPagerWei.getCurrentItem() == 3) {
                            currentItem = "gain";
                        } else {
                            currentItem = "lose";
                        }
                    }
                    intent.putExtra("weiGoal", currentItem);
                    intent.putExtra("gen", newGender);
                    intent.putExtra("age", ageText);
                    intent.putExtra("wei", weightText);
                    intent.putExtra("hei", heightText);
                    // Rebuilds the activity id from the page index, using the same ids as
                    // viewPagerItems. This path ignores the activityLevel field.
                    if (viewPager.getCurrentItem() == 1) {
                        intent.putExtra("aId", "91c082199c334065751594ca961e6fd9");
                        id = "91c082199c334065751594ca961e6fd9";
                    } else if (viewPager.getCurrentItem() == 2) {
                        intent.putExtra("aId", "598d4db9ff36443c3375e26b6553257e");
                        id = "598d4db9ff36443c3375e26b6553257e";
                    } else if (viewPager.getCurrentItem() == 3) {
                        intent.putExtra("aId", "e59d724fac626cefce2a3bd164b5ce1c");
                        id = "e59d724fac626cefce2a3bd164b5ce1c";
                    } else if (viewPager.getCurrentItem() == 4) {
                        intent.putExtra("aId", "60310e0499004242abef30721bc7fde0");
                        id = "60310e0499004242abef30721bc7fde0";
                    } else if (viewPager.getCurrentItem() == 5) {
                        intent.putExtra("aId", "2d4c3e4c8d32a1b6c0afc880f6316165");
                        id = "2d4c3e4c8d32a1b6c0afc880f6316165";
                    }

                    // calculateBmi is asynchronous, so the result screen starts at once without
                    // waiting for it. Request code 1 lets onActivityResult close this screen when
                    // the result screen returns RESULT_OK.
                    calculateBmi(newGender, ageText, weightText, heightText, id);
                    startActivityForResult(intent, 1);
                } else {
                    showmDialog(getResources().getString(R.string.please_enter_last_name));
                }
            } else {
                showmDialog(getResources().getString(R.string.please_enter_last_name));
            }
        } else if (from.equalsIgnoreCase("NONE_BMI")) {

            // The how-it-works path skips name validation, sends the inputs and location to the
            // searching screen, and closes this screen.
            if (howItWorks) {
                String id = "";
                if (ageText == null) {
                    ageText = "18";
                }

                if (weightText == null || weightText.equalsIgnoreCase("")) {
                    weightText = "30";
                }

                if (heightText == null) {
                    heightText = "130";
                }

                // Page-derived id, used only when activityLevel is empty.
                if (viewPager.getCurrentItem() == 1) {
                    id = "91c082199c334065751594ca961e6fd9";
                } else if (viewPager.getCurrentItem() == 2) {
                    id = "598d4db9ff36443c3375e26b6553257e";
                } else if (viewPager.getCurrentItem() == 3) {
                    id = "e59d724fac626cefce2a3bd164b5ce1c";
                } else if (viewPager.getCurrentItem() == 4) {
                    id = "60310e0499004242abef30721bc7fde0";
                } else if (viewPager.getCurrentItem() == 5) {
                    id = "2d4c3e4c8d32a1b6c0afc880f6316165";
                }
                Intent intent = new Intent(EditProfileActivity.this, SearchingActivity.class);
                intent.putExtra("active", "1");
                intent.putExtra("latlong", mLatLng);
                intent.putExtra("weight", weightText);
                intent.putExtra("height", heightText);
                if (currentItem == null || currentItem.equalsIgnoreCase("")) {
                    if (viewPagerWei.getCurrentItem() == 1) {
                        currentItem = "lose";
                    } else if (viewPagerWei.getCurrentItem() == 2) {
                        currentItem = "maintain";
                    } else if (viewPagerWei.getCurrentItem() == 3) {
                        currentItem = "gain";
                    } else {
                        currentItem = "lose";
                    }
                }
                intent.putExtra("weightGoal", currentItem);
                intent.putExtra("age", ageText);
                // Prefers the id the activity listener recorded. An empty value, for example after
                // a stop on a wrap page, falls back to the page-derived id.
                if (activityLevel != null && !activityLevel.equalsIgnoreCase("")) {
                    intent.putExtra("activity_level_id", activityLevel);
                } else {
                    intent.putExtra("activity_level_id", id);
                }
                intent.putExtra("gender", gender);
                intent.putExtra("address", address);
                startActivity(intent);
                finish();

            } else {
                String id = "";
                if (ageText == null) {
                    ageText = "18";
                }

                if (weightText == null || weightText.equalsIgnoreCase("")) {
                    weightText = "30";
                }

                if (heightText == null) {
                    heightText = "130";
                }

                if (viewPager.getCurrentItem() == 1) {
                    id = "91c082199c334065751594ca961e6fd9";
                } else if (viewPager.getCurrentItem() == 2) {
                    id = "598d4db9ff36443c3375e26b6553257e";
                } else if (viewPager.getCurrentItem() == 3) {
                    id = "e59d724fac626cefce2a3bd164b5ce1c";
                } else if (viewPager.getCurrentItem() == 4) {
                    id = "60310e0499004242abef30721bc7fde0";
                } else if (viewPager.getCurrentItem() == 5) {
                    id = "2d4c3e4c8d32a1b6c0afc880f6316165";
                }
                // A category in the extras sends the inputs to plan selection. This screen is not
                // finished, so going back returns here.
                if (categoryID != null && !categoryID.equalsIgnoreCase("")) {
                    Intent intent1 = new Intent(EditProfileActivity.this, SelectPlanActivity.class);
                    intent1.putExtra("categoryId", categoryID);
                    intent1.putExtra("latlong", mLatLng);
                    intent1.putExtra("weight", weightText);
                    intent1.putExtra("height", heightText);
                    intent1.putExtra("age", ageText);
                    if (currentItem == null || currentItem.equalsIgnoreCase("")) {
                        if (viewPagerWei.getCurrentItem() == 1) {
                            currentItem = "lose";
                        } else if (viewPagerWei.getCurrentItem() == 2) {
                            currentItem = "maintain";
                        } else if (viewPagerWei.getCurrentItem() == 3) {
                            currentItem = "gain";
                        } else {
                            currentItem = "lose";
                        }
                    }
                    intent1.putExtra("weight_goal", currentItem);
                    intent1.putExtra("gender", gender);
                    if (activityLevel != null && !activityLevel.equalsIgnoreCase("")) {
                        intent1.putExtra("activity_level_id", activityLevel);
                    } else {
                        intent1.putExtra("activity_level_id", id);
                    }


                    startActivity(intent1);

                } else {
                    // Same name rule as the BMI path: while the field is shown, two non-empty
                    // words are needed, and only the first two are used.
                    String[] arr = edUserName.getText().toString().split(" ");
                    boolean nameHidden = edUserName.getVisibility() == View.GONE;
                    if (arr.length > 1 || nameHidden) {
                        firstName = arr.length > 0 ? arr[0] : "";
                        lastName = arr.length > 1 ? arr[1] : "";
                        if (!lastName.equalsIgnoreCase("") || nameHidden) {
                            // Disabled to block a second submit while the request runs. The
                            // response and failure branches each turn it back on.
                            tvSaveDetails.setEnabled(false);
                            // The stored goal is passed in so savDetails can fall back to it when
                            // the goal pager sits on a wrap page.
                            savDetails(ageText, weightText, heightText, firstName, lastName, weightGoal);
                        } else {
                            showmDialog(getResources().getString(R.string.please_enter_last_name));
                        }
                    } else {
                        showmDialog(getResources().getString(R.string.please_enter_last_name));
                    }
                }
            }
        }
    }

    /**
     * Asks the server for a weight profile. currentItem is sent as the weight goal. Null inputs
     * get the same defaults as checkSaveDetails.
     */
    private void calculateBmi(String gender, String age, String weight, String height, String activityLevel) {
        // The token goes into a "Bearer " header. The call also carries currentItem as the goal
        // and the stored language key.
        String auth_key = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        HashMap<String, String> bmiParams = new HashMap<>();
        bmiParams.put("gender", gender);
        if (age == null) {
            age = "18";
        }
        if (height == null) {
            height = "130";
        }
        if (weight == null) {
            weight = "30";
        }
        bmiParams.put("age", "" + age);
        bmiParams.put("weight", "" + weight);
        bmiParams.put("height", "" + height);
        bmiParams.put("activity_level", activityLevel);
        Call<ResponseBody> call2 = apiInterface.getweightprofile("Bearer " + token, weight, height, age, gender, activityLevel, currentItem, SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 2xx response with a body is parsed as JSON with "meta" and "profile" objects.
                // Anything else is read from the error body's "meta".
                if (response.body() != null) {
                    try {
                        String strResponse = response.body().string();
                        JSONObject jsonResponse = new JSONObject(strResponse);
                        Log.d("ResponseeBmi", jsonResponse.toString());
                        JSONObject jsonObject = jsonResponse.getJSONObject("meta");
                        String age1 = jsonObject.optString("age");
                        String gender1 = jsonObject.optString("gender");
                        String weight1 = jsonObject.optString("weight");
                        String height1 = jsonObject.optString("height");
                        String activityLevel1 = jsonObject.optString("activityLevel");
                        JSONObject jsonObject1 = jsonResponse.getJSONObject("profile");
                        String score = jsonObject1.optString("score");
                        String classification = jsonObject1.optString("classification");
                        String recommendation = jsonObject1.optString("recommendation");
                        String bmr = jsonObject1.optString("bmr");
                        String daily = jsonObject1.optString("dailyCalorieIntakeRecommendation");
                    } catch (Exception e) {
                        Log.d("Error", "" + e);
                        e.printStackTrace();
                    }
                } else {

                    try {
                        String strResponse = response.errorBody().string();
                        JSONObject error = new JSONObject(strResponse);
                        Log.d("error_login", "" + error);
                        JSONObject meta = error.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");
                    } catch (Exception e) {
                        Log.d("Error1", "" + e);
                        e.printStackTrace();
                    }
                }
            }

            // A network or conversion failure only prints the stack trace; the user sees nothing.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends the edited profile. On a successful parse it refreshes the stored user and the
     * in-memory model, then closes the screen. The progress dialog is dismissed in both response
     * branches and on failure.
     */
    private void savDetails(String age, String weight, String height, String firstName, String lastName, String weightGoal) {
        // The token becomes the "Bearer " header of updateUser.
        String auth_key = SharedPreferenceUtility.getInstance(this).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(this).getString("token1");
        // The progress dialog cannot be cancelled, so the user waits until a response or failure
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Values are Objects so dailyCal can be sent as a Double next to the string fields.
        HashMap<String, Object> profileParams = new HashMap<>();
        profileParams.put("file", "");
        profileParams.put("first_name", firstName);
        profileParams.put("last_name", lastName);
        profileParams.put("email", email);
        if (age == null) {
            age = "18";
        }
        profileParams.put("age", "" + age);
        profileParams.put("gender", gender);
        if (height == null) {
            height = "130";
        }
        profileParams.put("height", "" + height);
        if (weight == null) {
            weight = "30";
        }
        profileParams.put("weight", "" + weight);
        profileParams.put("daily_calorie_allowance", dailyCal);
        profileParams.put("activity_level_id", activityLevel);
        // A goal pager may have reported no page (its listener is set only from API 23 on): the
        // shown page is read, and off pages 1 to 3 the stored goal stays.
        if (currentItem.equalsIgnoreCase("")) {
            if (viewPagerWei.getCurrentItem() == 1) {
                currentItem = "lose";
            } else if (viewPagerWei.getCurrentItem() == 2) {
                currentItem = "maintain";
            } else if (viewPagerWei.getCurrentItem() == 3) {
                currentItem = "gain";
            } else {
                currentItem = weightGoal;
            }
        }
        // The same goal is sent as both weight_recommendation and weight_goal.
        profileParams.put("weight_recommendation", currentItem);
        // Sent as text, for example "24.5", or "0.0" when the profile had no BMI.
        profileParams.put("bmi_value", "" + bmi);
        profileParams.put("bmi_classification", bmiClassification);
        profileParams.put("weight_goal", currentItem);

        // userID identifies the user being updated. profileParams is the request data.
        Call<ResponseBody> call2 = apiInterface.updateUser(userID, "Bearer " + token, profileParams);

        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {
                    tvSaveDetails.setEnabled(true);

                    try {
                        String strResponse = response.body().string();
                        JSONObject jsonResponse = new JSONObject(strResponse);
                        JSONObject jsonObject = jsonResponse.getJSONObject("meta");
                        // Each returned user is parsed, set as LoginActivity.usersDataModal and
                        // written to preferences, so with several entries the last one wins.
                        JSONArray users = jsonResponse.getJSONArray("users");
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject jsonObject1 = users.getJSONObject(i);
                            UsersModal usersDataModal = new Gson().fromJson(jsonObject1.toString(), UsersModal.class);
                            LoginActivity.usersDataModal = usersDataModal;
                            SharedPreferenceUtility.getInstance(EditProfileActivity.this).putString("usersDataModal", jsonObject1.toString());
                        }
                        Log.d("Responsee", jsonResponse.toString());
                        // Copies the saved fields from the returned user into this screen's
                        // usersModal, which was parsed separately in onCreate.
                        usersModal.setFirstName(LoginActivity.usersDataModal.getFirstName());
                        usersModal.setLastName(LoginActivity.usersDataModal.getLastName());

                        usersModal.getWeightProfile().setAge(LoginActivity.usersDataModal.getWeightProfile().getAge());
                        usersModal.getWeightProfile().setGender(LoginActivity.usersDataModal.getWeightProfile().getGender());
                        usersModal.getWeightProfile().setWeight(LoginActivity.usersDataModal.getWeightProfile().getWeight());
                        usersModal.getWeightProfile().setHeight(LoginActivity.usersDataModal.getWeightProfile().getHeight());
                        usersModal.getWeightProfile().setWeightGoal(LoginActivity.usersDataModal.getWeightProfile().getWeightGoal());

                        if(activityLevelName != null && !activityLevelName.equalsIgnoreCase("") && activityLevelName.contains(":")){
                            String[] separated = activityLevelName.split(":");
                            if (separated.length > 0){
                                String adiveName = separated[0];

                            }
                        }

                        // Copies the activity level name and id from the response into the local
                        // model.
                        usersModal.getWeightProfile().getActivityLevel().setName(LoginActivity.usersDataModal.getWeightProfile().getActivityLevel().getName());
                        usersModal.getWeightProfile().getActivityLevel().setId(LoginActivity.usersDataModal.getWeightProfile().getActivityLevel().getId());

                        // Goal and recommendation are set to the value that was sent, replacing
                        // the goal copied from the response.
                        usersModal.getWeightProfile().setWeightGoal(currentItem);

                        usersModal.getWeightProfile().getBmi().setValue(LoginActivity.usersDataModal.getWeightProfile().getBmi().getValue());
                        usersModal.getWeightProfile().setWeightRecommendation(currentItem);
                        // Reached only after every copy succeeds. An exception on the way keeps
                        // the screen open with the button enabled, and finally still dismisses the
                        // progress dialog.
                        EditProfileActivity.this.finish();
                    } catch (Exception e) {
                        Log.d("Error", "" + e);
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                } else {
                    // Shows the server's meta message as a toast. A body that cannot be parsed
                    // only re-enables the button.
                    try {
                        String strResponse = response.errorBody().string();
                        JSONObject error = new JSONObject(strResponse);
                        Log.d("error_login", "" + error);
                        JSONObject meta = error.getJSONObject("meta");
                        String errorCategory = meta.getString("errorCategory");
                        String message = meta.getString("message");

                        Toast.makeText(EditProfileActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        tvSaveDetails.setEnabled(true);

                    } catch (Exception e) {
                        tvSaveDetails.setEnabled(true);
                        Log.d("Error1", "" + e);
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                    }
                }
            }

            // On a network failure, the button is re-enabled and the progress dialog closed, with
            // no message to the user.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tvSaveDetails.setEnabled(true);
                progressDialog.dismiss();

                t.printStackTrace();
            }
        });
        // Runs right after enqueue, before any response arrives, and logs the field values as they
        // are at that moment.
        Log.d("agee", ageText + "height " + heightText + "weight" + weightText);
    }

    /**
     * Handles the BMI result screen started with request code 1. RESULT_OK closes this screen too;
     * any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                finish();
            }
        }
    }

    /**
     * Builds the message dialog once: no title, full screen, transparent background, and not
     * cancelable, so only its OK button, routed through onClick, closes it.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog);
        mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlDialogOk = (RelativeLayout) mMessageDialog.findViewById(R.id.rl_dialog_ok);
        tvErrorMessage = (TextView) mMessageDialog.findViewById(R.id.tv_error_message);
        rlDialogOk.setOnClickListener(this);
    }

    /**
     * The text is always updated. The dialog is handed to BlurAsyncTask only while isActive is
     * true, so calls while the activity is stopped show nothing.
     */
    private void showmDialog(String errorMsg) {
        tvErrorMessage.setText(errorMsg);
        if (isActive)
            new BlurAsyncTask(mMessageDialog, this).execute();
    }

    /**
     * Marks the screen as visible so showmDialog may display the dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    /**
     * Clears the flag so a late validation message does not try to show the dialog while the
     * screen is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }
}
