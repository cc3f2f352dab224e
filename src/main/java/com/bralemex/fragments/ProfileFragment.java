/*
 * Drives the account profile screen: three RecyclerViews with sticky headers show basic body info,
 * food preferences (cuisines, restaurants, allergen exclusions) and delivery info (addresses,
 * phone numbers), and only one of them is visible at a time. Loading starts in init, which sends
 * the user, preference and address requests; any address response chains the phone request, and
 * the phone response creates all three adapters and builds their rows in a fixed chain: basic
 * info, then preferences, then delivery. Preference and delivery rows are rebuilt from the static
 * maps hasMapPreferences and hasMapDelivery, which the fetch callbacks, child activity results and
 * swipe-to-delete responses update. Header clicks log out, pick a profile image from camera or
 * gallery that is cropped and uploaded, or switch lists, and the static isActive flag, true
 * between onStart and onStop, guards most dialog calls.
 */
package com.bralemex.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.activity.EditProfileActivity;
import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.MapAddAddressActivity;
import com.bralemex.activity.MyAccountActivity;
import com.bralemex.activity.SearchCuisinesActivity;
import com.bralemex.activity.SearchMealAllegensActivity;
import com.bralemex.activity.SearchResturantsActivity;
import com.bralemex.activity.SelectCountryActivity;
import com.bralemex.adapters.BasicInfoAdapter;
import com.bralemex.adapters.DeliveryAdapter;
import com.bralemex.adapters.PreferenceAdapter;
import com.bralemex.interfaces.BasicInfoHeaderListener;
import com.bralemex.interfaces.BasicInfoItemListener;
import com.bralemex.interfaces.DeliveryHeaderListener;
import com.bralemex.interfaces.DeliveryInfoHeaderListener;
import com.bralemex.interfaces.PrefItemHeaderListener;
import com.bralemex.interfaces.PreferencesHeaderListener;
import com.bralemex.interfaces.SectionBasicInfo;
import com.bralemex.interfaces.SectionDelivery;
import com.bralemex.interfaces.SectionPreferences;
import com.bralemex.location.GPSTracker;
import com.bralemex.modal.AddressPhoneModal;
import com.bralemex.modal.BasicInfoCustomHeader;
import com.bralemex.modal.BasicInfoModal;
import com.bralemex.modal.DeliveryAddress;
import com.bralemex.modal.DeliveryCustomHeader;
import com.bralemex.modal.DishesModal;
import com.bralemex.modal.PreferenceModal;
import com.bralemex.modal.PreferencesCustomHeader;
import com.bralemex.modal.SectionBasicInfoHeader;
import com.bralemex.modal.SectionBasicInfoItem;
import com.bralemex.modal.SectionDeliveryHeader;
import com.bralemex.modal.SectionDeliveryItem;
import com.bralemex.modal.SectionPreferencesHeader;
import com.bralemex.modal.SectionPreferencesItem;
import com.bralemex.modal.UsersModal;
import com.bralemex.receiver.NetworkRecognizer;
import com.bralemex.rest.ApiClient;
import com.bralemex.rest.ApiInterface;
import com.bralemex.utills.BlurAsyncTask;
import com.bralemex.utills.FileUtil;
import com.bralemex.utills.SharedPreferenceUtility;
import com.bralemex.utills.SwipeToDeleteCallBackDelivery;
import com.bralemex.utills.SwipetoDeleteCallBackNew;
import com.bugsnag.android.Bugsnag;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own listener for all three adapters and both swipe callbacks: the setup methods
 * pass this as both listener arguments, and the ItemTouchHelper callbacks report swipes to
 * onSwiped and onSwipeddd. The adapter fields stay null until the phone-number response has run
 * those setup methods; onResume wraps its notify calls in a try/catch for that window.
 */
public class ProfileFragment extends Fragment implements DeliveryInfoHeaderListener, PreferencesHeaderListener, BasicInfoHeaderListener, BasicInfoItemListener
        , PrefItemHeaderListener, DeliveryHeaderListener, SwipetoDeleteCallBackNew.RecyclerItemTouchHelperListener,
        SwipeToDeleteCallBackDelivery.RecyclerItemTouchHelperDeliveryListener {
    /**
     * The three lists share one screen area; the header click handlers toggle their visibility so
     * only one shows, and scroll all three to the top on every switch.
     */
    private RecyclerView recylViewBasicInfo, recylViewDelivery, recylViewPreferences;

    private BasicInfoAdapter basicInfoAdapter;
    private PreferenceAdapter preferenceAdapter;
    private DeliveryAdapter deliveryAdapter;
    /**
     * Built once in init with the language stored under KEY_LANGUAGE, so a later language change
     * reaches this fragment's requests only when init runs again.
     */
    private ApiInterface apiInterface;
    /**
     * Shared by the user, preference, address, phone and delete requests. Each fetch shows it only
     * if it is not already showing, and whichever of the concurrent responses arrives first
     * dismisses it, even while other requests are still outstanding.
     */
    private ProgressDialog pDialog;
    Context context;
    private String userID = "";
    /**
     * Gets the three section titles appended in init, once per init call, so it grows on every
     * view creation.
     */
    private List<String> listPreference = new ArrayList<>();
    /**
     * getUserPreferences clears and refills these field lists and puts the same objects into
     * hasMapPreferences; onActivityResult appends picked items to them, so an add and a later
     * refetch both work on the list the map holds.
     */
    private ArrayList<PreferenceModal> cuisinesList = new ArrayList<>();
    private ArrayList<PreferenceModal> restaurantsList = new ArrayList<>();
    private ArrayList<PreferenceModal> allgerenExcluList = new ArrayList<>();
    /**
     * Play the same role for hasMapDelivery: filled by getUserAddress and getUserPhones and
     * extended by the results of request codes 44 and 55.
     */
    private ArrayList<AddressPhoneModal> addressArrayList = new ArrayList<>();
    private ArrayList<AddressPhoneModal> phonesArrayList = new ArrayList<>();
    /**
     * Static, so the maps outlive this instance and are shared with any other instance.
     * LinkedHashMap keeps insertion order, which becomes the section order on screen; put on an
     * existing key replaces the list but keeps its position, so the order set by the first fill
     * stays until the map is cleared.
     */
    public static LinkedHashMap<String, ArrayList<PreferenceModal>> hasMapPreferences = new LinkedHashMap<>();
    public static LinkedHashMap<String, ArrayList<AddressPhoneModal>> hasMapDelivery = new LinkedHashMap<>();
    private ProgressDialog mprogressDialog;
    private Double dLatitude, dLongitude;
    private LatLng mLatLong;
    private Dialog mMessageDialog;
    private RelativeLayout rlErrorDialogOk;
    private TextView tvErrrrorMessage;
    /**
     * Folder name under external storage that openCamera creates, or clears of earlier temporary
     * captures.
     */
    private String directory_Name = "Akly";
    private String encodeImage = "";
    private DecimalFormat dFormat = new DecimalFormat("#.######");
    /**
     * Bound to Locale.US so its output uses a dot as the decimal point, which Double.valueOf in
     * getFullAddress needs; under a locale with a decimal comma the text would not parse.
     */
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    /**
     * Set by onSwiped and onSwipeddd from the swiped row just before the delete request; each
     * delete callback reads the same field again when its response arrives to find the entry to
     * remove locally.
     */
    private String cuisinesID = "", restaurantID = "", allergenID = "", addressID = "", phoneNumberID = "";
    /**
     * Absolute path of the cache copy of the last cropped image; the upload success handler stores
     * it as the user's avatar.
     */
    private String filePath = "";
    /**
     * Request code for the camera permission.
     */
    public static final int RequestPermissionCode = 1;


    /**
     * Inflates the layout and wires views through init, which also sends the network requests, so
     * every view creation triggers a full reload of the screen data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_proflie, container, false);
        init(view);
        return view;
    }

    /**
     * Refetches user info and preferences only; addresses and phones are fetched from init alone.
     * Together with init, this sends each of those two requests twice when the fragment first
     * appears. The notify calls only redraw existing rows, because getUserPreferences refills
     * hasMapPreferences without rebuilding PreferenceAdapter.cusinesItems. When the adapters are
     * still null, before the phone response has created them, the catch absorbs the
     * NullPointerException.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The connectivity check keeps offline resumes from sending requests; unlike init, no
        // offline dialog is shown here.
        if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
            getUserPreferences();
            getUserInfo();
            try {
                basicInfoAdapter.notifyDataSetChanged();
                preferenceAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Order matters: apiInterface, both dialogs and userID are set first because the fetch methods
     * read them when building their requests. In the offline branches the cast requires the host
     * to be MyAccountActivity, whose nwDialog is shown through BlurAsyncTask. Each branch checks
     * isShowing first so the same dialog is not started three times. The address request goes last
     * and is the one whose chain eventually creates the adapters.
     */
    private void init(View view) {
        apiInterface = ApiClient.getClient(SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE")).create(ApiInterface.class);
        mprogressDialog = new ProgressDialog(getActivity());
        mprogressDialog.setMessage(getResources().getString(R.string.please_wait_));
        // Read once here; every request and delete in this fragment uses this value until init
        // runs again.
        userID = SharedPreferenceUtility.getInstance(getActivity()).getString("uid");
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.please_wait_));
        initMessageDialog();
        recylViewBasicInfo = (RecyclerView) view.findViewById(R.id.recyl_basic_info);
        recylViewDelivery = (RecyclerView) view.findViewById(R.id.recyl_delivery);
        recylViewPreferences = (RecyclerView) view.findViewById(R.id.recyl_preferences);
        // These titles come from the same string resources that getUserPreferences uses as
        // hasMapPreferences keys and that the click and swipe handlers compare section names
        // against.
        listPreference.add(getResources().getString(R.string.cusines));
        listPreference.add(getResources().getString(R.string.restaurants));
        listPreference.add(getResources().getString(R.string.allergen_exclusions));
        if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
            getUserInfo();
        } else if (!((MyAccountActivity) getActivity()).nwDialog.isShowing() && isActive) {
            new BlurAsyncTask(((MyAccountActivity) getActivity()).nwDialog, getActivity(), isActive).execute();
        }
        if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
            getUserPreferences();
        } else if (!((MyAccountActivity) getActivity()).nwDialog.isShowing() && isActive) {
            new BlurAsyncTask(((MyAccountActivity) getActivity()).nwDialog, getActivity(), isActive).execute();
        }
        if (NetworkRecognizer.isNetworkAvailable(getActivity())) {
            getUserAddress();
        } else if (!((MyAccountActivity) getActivity()).nwDialog.isShowing() && isActive) {
            new BlurAsyncTask(((MyAccountActivity) getActivity()).nwDialog, getActivity(), isActive).execute();
        }
    }

    /**
     * Creates a fresh adapter and sticky-header decorator on every call; getUserPhones calls it on
     * each phone response, so a refetch replaces the adapter instead of updating it. The decorator
     * is built from the adapter and must come after it.
     */
    private void setBasicInfoData() {
        recylViewBasicInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
        basicInfoAdapter = new BasicInfoAdapter(getActivity(), this, this);
        recylViewBasicInfo.setAdapter(basicInfoAdapter);
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(basicInfoAdapter);
        decorator.attachToRecyclerView(recylViewBasicInfo);
    }

    /**
     * Same setup as setBasicInfoData plus swipe support: an ItemTouchHelper with no drag
     * directions (0) and left swipe only, whose callback forwards swipes to onSwipeddd. The rows
     * themselves are filled later by setDeliveryAdapter2.
     */
    private void setDeliveryData() {
        recylViewDelivery.setLayoutManager(new LinearLayoutManager(getActivity()));
        deliveryAdapter = new DeliveryAdapter(getActivity(), this, this);
        recylViewDelivery.setAdapter(deliveryAdapter);
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(deliveryAdapter);
        decorator.attachToRecyclerView(recylViewDelivery);
        SwipeToDeleteCallBackDelivery swipeToDeleteCallBackDelivery = new SwipeToDeleteCallBackDelivery(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallBackDelivery);
        itemTouchHelper.attachToRecyclerView(recylViewDelivery);

    }

    /**
     * Same setup for the preference list; its SwipetoDeleteCallBackNew forwards left swipes to
     * onSwiped. cusinesItems is filled later by setPreferencesAdapter.
     */
    private void setPreferenceData() {
        recylViewPreferences.setLayoutManager(new LinearLayoutManager(getActivity()));
        preferenceAdapter = new PreferenceAdapter(getActivity(), this, this);
        recylViewPreferences.setAdapter(preferenceAdapter);
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(preferenceAdapter);
        decorator.attachToRecyclerView(recylViewPreferences);
        SwipetoDeleteCallBackNew swipetoDeleteCallBackNew = new SwipetoDeleteCallBackNew(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipetoDeleteCallBackNew);
        itemTouchHelper.attachToRecyclerView(recylViewPreferences);
    }

    /**
     * Builds a fixed nine-row list: the custom header, one section header and seven items, one per
     * label from sex to BMI, each with the placeholder value "None". The double-brace initializer
     * creates an anonymous ArrayList subclass whose constructor adds the rows. The finally block
     * keeps the chain going, so preference rows, and through them delivery rows, are built even if
     * this step throws.
     */
    private void setBasicInfoAdapter() {
        try {
            String[] bmiName = {getActivity().getResources().getString(R.string.sex),
                    getActivity().getResources().getString(R.string.age),
                    getActivity().getResources().getString(R.string.height),
                    getActivity().getResources().getString(R.string.weight),
                    getActivity().getResources().getString(R.string.weight_goal),
                    getActivity().getResources().getString(R.string.activity_level),
                    getActivity().getResources().getString(R.string.bmi)};
            List<BasicInfoModal> basicInfoModalList = new ArrayList<>();
            for (int i = 0; i < bmiName.length; i++) {
                BasicInfoModal basicInfoModal = new BasicInfoModal();
                basicInfoModal.setName(bmiName[i]);
                basicInfoModal.setInfoValue("None");
                basicInfoModalList.add(basicInfoModal);
            }
            // Every row uses section 1 and the name "abc", so all rows form a single section under
            // the header at index 1.
            basicInfoAdapter.items = new ArrayList<SectionBasicInfo>() {
                {
                    DishesModal dishesModal = new DishesModal();
                    BasicInfoModal basicInfoModal = new BasicInfoModal();
                    add(new BasicInfoCustomHeader());
                    add(new SectionBasicInfoHeader(1, "abc", basicInfoModal));
                    for (int i = 0; i < basicInfoModalList.size(); i++) {
                        BasicInfoModal itemModal = basicInfoModalList.get(i);
                        add(new SectionBasicInfoItem(1, "abc", itemModal));
                    }

                }
            };
            basicInfoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setPreferencesAdapter();
        }
    }


    /**
     * Rebuilds the static PreferenceAdapter.cusinesItems from hasMapPreferences: the custom header
     * first, then for each key, in map order, a header followed by its items. The finally notifies
     * preferenceAdapter so the list redraws even after an exception, then chains
     * setDeliveryAdapter2 as the last step of the build started in getUserPhones. The map is
     * filled by the separate preference request, so the rows show whatever that request has stored
     * by the time the phone response arrives.
     */
    private void setPreferencesAdapter() {
        try {
            PreferenceAdapter.cusinesItems = new ArrayList<SectionPreferences>() {
                {
                    // Example with Cuisines holding 2 items, Restaurants empty and Allergens
                    // holding 1: the headers get sections 1, 4 and 5, their own row positions. A
                    // section advances the counter by its item count + 1 (an empty one by 1, its
                    // header alone), so every row's section is the position of its header.
                    int section = 1;
                    PreferenceModal preferenceModal = new PreferenceModal();
                    List<PreferenceModal> preferenceList = new ArrayList<>();
                    add(new PreferencesCustomHeader());
                    for (String name : hasMapPreferences.keySet()) {
                        ArrayList<PreferenceModal> preferenceModals = hasMapPreferences.get(name);
                        add(new SectionPreferencesHeader(section, name, null));
                        // Items share their header's section; the next header skips past them
                        int nextSection;
                        if (preferenceModals.size() > 0) {
                            nextSection = section;
                            for (int i = 0; i < preferenceModals.size(); i++) {
                                PreferenceModal preferenceModal1 = preferenceModals.get(i);
                                add(new SectionPreferencesItem(section, name, preferenceModal1));
                                nextSection++;
                            }

                        } else {
                            nextSection = section;
                        }
                        section = nextSection + 1;
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            preferenceAdapter.notifyDataSetChanged();
            setDeliveryAdapter2();
        }

    }

    /**
     * Same row construction and section numbering as setPreferencesAdapter, but ends after
     * notifying the adapter without touching delivery rows. The delete callbacks clear
     * cusinesItems before editing the map, and this method then replaces it with a new list built
     * from the edited map.
     */
    public void setPreferencesAdapterAfterDelete() {
        try {
            PreferenceAdapter.cusinesItems = new ArrayList<SectionPreferences>() {
                {
                    int section = 1;
                    PreferenceModal preferenceModal = new PreferenceModal();
                    List<PreferenceModal> preferenceList = new ArrayList<>();
                    add(new PreferencesCustomHeader());
                    for (String name : hasMapPreferences.keySet()) {
                        ArrayList<PreferenceModal> preferenceModals = hasMapPreferences.get(name);
                        add(new SectionPreferencesHeader(section, name, null));
                        int nextSection;
                        if (preferenceModals.size() > 0) {
                            nextSection = section;
                            for (int i = 0; i < preferenceModals.size(); i++) {
                                PreferenceModal preferenceModal1 = preferenceModals.get(i);
                                add(new SectionPreferencesItem(section, name, preferenceModal1));
                                nextSection++;
                            }

                        } else {
                            nextSection = section;
                        }
                        section = nextSection + 1;
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            preferenceAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Same body as setPreferencesAdapterAfterDelete; onActivityResult calls it after appending
     * items picked in the search screens (request codes 11, 22 and 33), so new entries appear at
     * the end of their section.
     */
    public void setPreferencesAdapterAfterAdd() {
        try {
            PreferenceAdapter.cusinesItems = new ArrayList<SectionPreferences>() {
                {
                    int section = 1;
                    PreferenceModal preferenceModal = new PreferenceModal();
                    List<PreferenceModal> preferenceList = new ArrayList<>();
                    add(new PreferencesCustomHeader());
                    for (String name : hasMapPreferences.keySet()) {
                        ArrayList<PreferenceModal> preferenceModals = hasMapPreferences.get(name);
                        add(new SectionPreferencesHeader(section, name, null));
                        int nextSection;
                        if (preferenceModals.size() > 0) {
                            nextSection = section;
                            for (int i = 0; i < preferenceModals.size(); i++) {
                                PreferenceModal preferenceModal1 = preferenceModals.get(i);
                                add(new SectionPreferencesItem(section, name, preferenceModal1));
                                nextSection++;
                            }

                        } else {
                            nextSection = section;
                        }
                        section = nextSection + 1;
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            preferenceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds deliveryAdapter.deliveryItems from hasMapDelivery with the same section numbering
     * as the preference rows. With 2 addresses and 1 phone number, the headers sit at rows 1 and 4
     * with sections 1 and 4; the address items carry section 1 and the phone item section 4, since
     * after the first section the counter becomes 1 + 2 + 1 = 4.
     */
    private void setDeliveryAdapter2() {
        try {
            deliveryAdapter.deliveryItems = new ArrayList<SectionDelivery>() {
                {
                    int section = 1;
                    AddressPhoneModal addressModal = new AddressPhoneModal();
                    List<AddressPhoneModal> addressList = new ArrayList<>();
                    add(new DeliveryCustomHeader());
                    for (String name : hasMapDelivery.keySet()) {
                        ArrayList<AddressPhoneModal> addressModals = hasMapDelivery.get(name);
                        // Each header carries addressModal. For the first header that is the new
                        // empty AddressPhoneModal; for later headers it is the last item of the
                        // nearest preceding non-empty section, because the item loop reassigns the
                        // variable.
                        add(new SectionDeliveryHeader(section, name, addressModal));
                        int nextSection;
                        if (addressModals.size() > 0) {
                            nextSection = section;
                            for (int i = 0; i < addressModals.size(); i++) {
                                addressModal = addressModals.get(i);
                                add(new SectionDeliveryItem(section, name, addressModal));
                                nextSection++;
                            }

                        } else {
                            nextSection = section;
                        }
                        section = nextSection + 1;
                    }
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            deliveryAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same construction as setDeliveryAdapter2; the address and phone delete callbacks call it
     * after removing the entry from the map's list, having cleared deliveryItems first.
     */
    private void setDeliveryAdapter2AfterDelete() {
        try {
            deliveryAdapter.deliveryItems = new ArrayList<SectionDelivery>() {
                {
                    int section = 1;
                    AddressPhoneModal addressModal = new AddressPhoneModal();
                    List<AddressPhoneModal> addressList = new ArrayList<>();
                    add(new DeliveryCustomHeader());
                    for (String name : hasMapDelivery.keySet()) {
                        ArrayList<AddressPhoneModal> addressModals = hasMapDelivery.get(name);
                        add(new SectionDeliveryHeader(section, name, addressModal));
                        int nextSection;
                        if (addressModals.size() > 0) {
                            nextSection = section;
                            for (int i = 0; i < addressModals.size(); i++) {
                                addressModal = addressModals.get(i);
                                add(new SectionDeliveryItem(section, name, addressModal));
                                nextSection++;
                            }

                        } else {
                            nextSection = section;
                        }
                        section = nextSection + 1;
                    }
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            deliveryAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Static, so it is shared by all instances, and any instance's onStop clears it for the
     * others. It is true only between onStart and onStop: callbacks that arrive while the fragment
     * is stopped skip showing and dismissing most dialogs. init runs in onCreateView, before
     * onStart, so on first creation the flag is false unless another instance is started, and
     * init's offline branches then show nothing.
     */
    private static boolean isActive = false;

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Position codes from the preference header: 1 logs out, 2 opens the image source menu, 3
     * shows the basic info list and 4 the delivery list. Each header's two list choices are the
     * lists other than its own. Any other position does nothing.
     */
    @Override
    public void preferencesHeaderClick(int position) {
        if (position == 1) {
            // The analytics id is read before the stored preferences are cleared and written back
            // afterwards, so it survives logout while token, uid and the login flag do not.
            String distinctID = SharedPreferenceUtility.getInstance(getActivity()).getString("mixPanelId");

            boolean isLogged = SharedPreferenceUtility.getInstance(getActivity()).getBoolean("is_login");
            if (isLogged) {
                SharedPreferenceUtility.getInstance(getActivity()).putString("token", "");
                SharedPreferenceUtility.getInstance(getActivity()).putString("uid", "");
                SharedPreferenceUtility.getInstance(getActivity()).putBoolean("is_login", false);
                SharedPreferenceUtility.getInstance(getActivity()).putInt("AppOpenCount", 0);
                SharedPreferenceUtility.getInstance(getActivity()).clearSharedPreference();
                // Resets the app to English by setting the process default Locale and the
                // Resources configuration. The layout direction is updated only on API 17 and
                // later, where setLayoutDirection exists, so the login screen opens left-to-right.
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration conf = resources.getConfiguration();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLayoutDirection(locale);
                }
                conf.locale = locale;
                resources.updateConfiguration(conf, dm);
                SharedPreferenceUtility.getInstance(getActivity()).putString("mixPanelId", distinctID);

                // LoginActivity is started before finishAffinity closes this activity and the ones
                // below it with the same affinity. The static selected address and HomeFragment's
                // address list are reset so no data of the signed-out user carries into the next
                // session.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
                HomeFragment.myAddressArrayList = new ArrayList<>();
                getActivity().finishAffinity();
            }
        } else if (position == 2) {
            // The context menu is registered on the profile image view held statically by the
            // adapter's header holder; openContextMenu then builds it through onCreateContextMenu.
            // Without permission, the request is sent first and onRequestPermissionsResult opens
            // the menu once storage access is granted.
            registerForContextMenu(PreferenceAdapter.CustomHeaderViewholder.imvProfileImage);
            if (checkAndRequestPermissions()) {
                // carry on the normal flow, as the case of  permissions  granted.
                Log.i("check", "inside elseif");
                getActivity().openContextMenu(PreferenceAdapter.CustomHeaderViewholder.imvProfileImage);
            } else {
                Log.i("check", "inside else");
            }

        } else if (position == 3) {
            recylViewPreferences.scrollToPosition(0);
            recylViewDelivery.scrollToPosition(0);
            recylViewBasicInfo.scrollToPosition(0);
            recylViewPreferences.setVisibility(View.GONE);
            recylViewDelivery.setVisibility(View.GONE);
            recylViewBasicInfo.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            recylViewPreferences.scrollToPosition(0);
            recylViewDelivery.scrollToPosition(0);
            recylViewBasicInfo.scrollToPosition(0);
            recylViewPreferences.setVisibility(View.GONE);
            recylViewDelivery.setVisibility(View.VISIBLE);
            recylViewBasicInfo.setVisibility(View.GONE);
        }

    }


    /**
     * Same logout and image behaviour as preferencesHeaderClick for positions 1 and 2; here
     * position 3 shows the basic info list and position 4 the preference list.
     */
    @Override
    public void deliveryInfoHeaderClick(int position) {
        if (position == 1) {
            String distinctID = SharedPreferenceUtility.getInstance(getActivity()).getString("mixPanelId");
            boolean isLogged = SharedPreferenceUtility.getInstance(getActivity()).getBoolean("is_login");
            if (isLogged) {
                SharedPreferenceUtility.getInstance(getActivity()).putString("token", "");
                SharedPreferenceUtility.getInstance(getActivity()).putString("uid", "");
                SharedPreferenceUtility.getInstance(getActivity()).putBoolean("is_login", false);
                SharedPreferenceUtility.getInstance(getActivity()).putInt("AppOpenCount", 0);
                SharedPreferenceUtility.getInstance(getActivity()).clearSharedPreference();
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration conf = resources.getConfiguration();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLayoutDirection(locale);
                }
                conf.locale = locale;
                resources.updateConfiguration(conf, dm);
                SharedPreferenceUtility.getInstance(getActivity()).putString("mixPanelId", distinctID);

                startActivity(new Intent(getActivity(), LoginActivity.class));
                HomeFragment.myAddressArrayList = new ArrayList<>();
                ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
                getActivity().finishAffinity();
            }


        } else if (position == 2) {
            registerForContextMenu(DeliveryAdapter.CustomHeaderViewholder.imvProfileImage);
            if (checkAndRequestPermissions()) {
                // carry on the normal flow, as the case of  permissions  granted.
                Log.i("check", "inside elseif");
                getActivity().openContextMenu(com.bralemex.adapters.DeliveryAdapter.CustomHeaderViewholder.imvProfileImage);
            } else {
                Log.i("check", "inside else");
            }

        } else if (position == 3) {
            recylViewPreferences.scrollToPosition(0);
            recylViewDelivery.scrollToPosition(0);
            recylViewBasicInfo.scrollToPosition(0);
            recylViewPreferences.setVisibility(View.GONE);
            recylViewDelivery.setVisibility(View.GONE);
            recylViewBasicInfo.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            recylViewPreferences.scrollToPosition(0);
            recylViewDelivery.scrollToPosition(0);
            recylViewBasicInfo.scrollToPosition(0);
            recylViewPreferences.setVisibility(View.VISIBLE);
            recylViewDelivery.setVisibility(View.GONE);
            recylViewBasicInfo.setVisibility(View.GONE);
        }

    }


    /**
     * Here position 3 shows the preference list and position 4 the delivery list. This logout
     * clears the stored email instead of resetting AppOpenCount, and it writes the analytics id
     * back before updating the configuration rather than after.
     */
    @Override
    public void basicInfoHeaderClick(int position) {
        if (position == 1) {
            String distinctID = SharedPreferenceUtility.getInstance(getActivity()).getString("mixPanelId");
            boolean isLogged = SharedPreferenceUtility.getInstance(getActivity()).getBoolean("is_login");
            if (isLogged) {
                SharedPreferenceUtility.getInstance(getActivity()).putString("token", "");
                SharedPreferenceUtility.getInstance(getActivity()).putString("uid", "");
                SharedPreferenceUtility.getInstance(getActivity()).putBoolean("is_login", false);
                SharedPreferenceUtility.getInstance(getActivity()).putString("email", "");
                SharedPreferenceUtility.getInstance(getActivity()).clearSharedPreference();
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration conf = resources.getConfiguration();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLayoutDirection(locale);
                }
                SharedPreferenceUtility.getInstance(getActivity()).putString("mixPanelId", distinctID);
                conf.locale = locale;
                resources.updateConfiguration(conf, dm);

                startActivity(new Intent(getActivity(), LoginActivity.class));
                ApplicationAkly.isSelectedDeliveryAddress = new DeliveryAddress();
                HomeFragment.myAddressArrayList = new ArrayList<>();
                getActivity().finishAffinity();
            }

        } else if (position == 2) {

            registerForContextMenu(BasicInfoAdapter.CustomHeaderViewholder.imvProfileImage);
            if (checkAndRequestPermissions()) {
                // carry on the normal flow, as the case of  permissions  granted.
                Log.i("check", "inside elseif");
                getActivity().openContextMenu(BasicInfoAdapter.CustomHeaderViewholder.imvProfileImage);
            } else {
                Log.i("check", "inside else");
            }

        } else if (position == 3) {
            recylViewPreferences.scrollToPosition(0);
            recylViewDelivery.scrollToPosition(0);
            recylViewBasicInfo.scrollToPosition(0);
            recylViewPreferences.setVisibility(View.VISIBLE);
            recylViewDelivery.setVisibility(View.GONE);
            recylViewBasicInfo.setVisibility(View.GONE);
        } else if (position == 4) {
            recylViewPreferences.scrollToPosition(0);
            recylViewDelivery.scrollToPosition(0);
            recylViewBasicInfo.scrollToPosition(0);
            recylViewPreferences.setVisibility(View.GONE);
            recylViewDelivery.setVisibility(View.VISIBLE);
            recylViewBasicInfo.setVisibility(View.GONE);
        }

    }

    /**
     * This method helps to check for required Camera and Gallery permissions
     */
    public boolean checkAndRequestPermissions() {
        // Only the storage write permission is checked. When it is missing, storage write and
        // camera are requested together with request code 15, which onRequestPermissionsResult
        // handles, and false is returned so the caller waits. A missing camera permission alone
        // does not trigger a request here; getPermission asks for it on the camera path.
        int storagePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), 15);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 15 is handled. grantResults[0] belongs to WRITE_EXTERNAL_STORAGE, the first
        // permission added in checkAndRequestPermissions, so the camera result does not affect
        // opening the menu. The menu opens on BasicInfoAdapter's image view whichever header
        // asked. Requests sent through ActivityCompat with the activity, codes 1 and 10, are
        // answered to the activity's own callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 15) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getActivity().openContextMenu(BasicInfoAdapter.CustomHeaderViewholder.imvProfileImage);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // All three items share group 0, the clicked view's id and order 0, so
        // onContextItemSelected can tell them apart only by title. The titles come from the same
        // string resources on both sides, so the match holds in any app language.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getResources().getString(R.string.set_image_from));
        menu.add(0, v.getId(), 0, getResources().getString(R.string.camera));
        menu.add(0, v.getId(), 0, getResources().getString(R.string.gallery));
        menu.add(0, v.getId(), 0, getResources().getString(R.string.cancel));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            if (item.getTitle().toString().equals(getResources().getString(R.string.gallery))) {
                Intent intent = new Intent();
                // Show only images, no videos or anything else
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Always show the chooser (if there are multiple options available)
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 10);
                return true;
            } else if (item.getTitle().toString().equals(getResources().getString(R.string.camera))) {
                EnableRuntimePermission();
                try {
                    // openCamera has its own catch; this one covers anything thrown outside it, so
                    // the permission request and menu close below still run.
                    openCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getPermission();
                if (getActivity() != null)
                    getActivity().closeContextMenu();
                return true;
            } else if (item.getTitle().toString().equals(getResources().getString(R.string.cancel))) {
                if (getActivity() != null)
                    getActivity().closeContextMenu();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches by request code; the pick screens must also return a resultCode equal to
        // their request code (11, 22, 33, 44, 55), so those activities have to finish with
        // setResult using that same number. The checks are independent ifs, so each is tested in
        // turn. Any exception, including a null data intent when the gallery chooser is cancelled,
        // is caught at the end and printed.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 10) {
                // The chosen URI goes to the cropper with this fragment as the result target, so
                // the crop comes back here under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(data.getData())
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .start(getActivity(), this);
            }
            if (requestCode == 11 && resultCode == 11) {

                //add items to arraylist
                ArrayList<PreferenceModal> returnString = new ArrayList<>();
                // The extra key has to match what SearchCuisinesActivity puts. The returned items
                // are appended to cuisinesList, which the map already holds or gains here, then
                // the rows are rebuilt and user info refreshed. Duplicates are not filtered:
                // picking an item that is already present adds a second row.
                returnString = (ArrayList<PreferenceModal>) data.getSerializableExtra("Cusines");
                cuisinesList.addAll(returnString);
                hasMapPreferences.put(getResources().getString(R.string.cusines), cuisinesList);
                setPreferencesAdapterAfterAdd();
                getUserInfo();

            }
            if (requestCode == 22 && resultCode == 22) {

                //add items to arraylist
                ArrayList<PreferenceModal> returnString = new ArrayList<>();
                returnString = (ArrayList<PreferenceModal>) data.getSerializableExtra("Restaurants");
                restaurantsList.addAll(returnString);
                hasMapPreferences.put(getResources().getString(R.string.restaurants), restaurantsList);
                setPreferencesAdapterAfterAdd();
                getUserInfo();

            }
            if (requestCode == 33 && resultCode == 33) {

                //add items to arraylist
                ArrayList<PreferenceModal> returnString = new ArrayList<>();
                // For allergens and both delivery results, the extra key is a localized string
                // resource, so the child activity has to use the same resource string as its key.
                returnString = (ArrayList<PreferenceModal>) data.getSerializableExtra(getResources().getString(R.string.allergen_exclusions));
                allgerenExcluList.addAll(returnString);
                hasMapPreferences.put(getResources().getString(R.string.allergen_exclusions), allgerenExcluList);
                setPreferencesAdapterAfterAdd();
                getUserInfo();
            }

            if (requestCode == 44 && resultCode == 44) {

                //add items to arraylist
                ArrayList<AddressPhoneModal> returnString = new ArrayList<>();
                returnString = (ArrayList<AddressPhoneModal>) data.getSerializableExtra(getResources().getString(R.string.addresses));
                // Appends to addressArrayList and rebuilds the delivery rows through
                // setDeliveryAdapter2 without refetching addresses from the server.
                addressArrayList.addAll(returnString);
                hasMapDelivery.put(getResources().getString(R.string.addresses), addressArrayList);
                setDeliveryAdapter2();
                String addressReturn = data.getStringExtra("address");
                getUserInfo();
            }
            if (requestCode == 55 && resultCode == 55) {

                //add items to arraylist
                ArrayList<AddressPhoneModal> returnString = new ArrayList<>();
                returnString = (ArrayList<AddressPhoneModal>) data.getSerializableExtra(getResources().getString(R.string.phone_numbers));
                phonesArrayList.addAll(returnString);
                hasMapDelivery.put(getResources().getString(R.string.phone_numbers), phonesArrayList);
                setDeliveryAdapter2();
                getUserInfo();

            }


            // The camera app wrote the capture to picUri, the EXTRA_OUTPUT set in openCamera, so
            // the intent data is not needed; cropping starts from that file URI.
            if (requestCode == CAMERA_CAPTURE && resultCode == Activity.RESULT_OK) {
                //do cropping on the picture
                CropImage.activity(picUri)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .start(getActivity(), this);

            }
            // The cropped bitmap is shown at once on BasicInfoAdapter's static header image. The
            // file at the cropped URI's path is then decoded again and recompressed to JPEG at
            // quality 50. Those bytes are Base64-encoded into encodeImage and written to a new
            // cache file named finalCropImage plus the current milliseconds, which is the file
            // uploaded; filePath keeps its path for the success handler. If the path gives no
            // decodable file, decodeFile returns null, compress throws, and the outer catch takes
            // it.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bm_cropped;
                    try {
                        selectedImageUri = result.getUri();
                        cameraPicturePath = FileUtil.getPath(getActivity(), selectedImageUri);
                        bm_cropped = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                        new BitmapDrawable(getResources(), bm_cropped);
                        BasicInfoAdapter.CustomHeaderViewholder.imvProfileImage.setImageBitmap(bm_cropped);
                        Bitmap bmp = BitmapFactory.decodeFile(cameraPicturePath);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                        byte[] imageBytes = bytes.toByteArray();

                        encodeImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        File filesDir = getActivity().getCacheDir();
                        String fileName = "finalCropImage" + System.currentTimeMillis() + ".jpg";
                        File imageFile = new File(filesDir, fileName);
                        imageFile.createNewFile();

//write the bytes in file
                        FileOutputStream fos = new FileOutputStream(imageFile);
                        try {
                            fos.write(imageBytes);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        filePath = imageFile.getAbsolutePath();
                        updateUserProfile(imageFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new image as a multipart part named "file" together with every profile field read
     * from HomeFragment.usersModal, so the request repeats the current profile values alongside
     * the picture. usersModal and its weight profile have to be loaded, through getUserInfo,
     * before this runs. A null activity id becomes "" and a null BMI 0.0, and bmi_classification
     * is always sent empty. Numbers go as their Java string form: a height of 175 as "175", a BMI
     * of 22.5 as "22.5".
     */
    private void updateUserProfile(File imageFile) {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");

        String activityID = HomeFragment.usersModal.getWeightProfile().getActivityLevel().getId() == null ? "" : HomeFragment.usersModal.getWeightProfile().getActivityLevel().getId();
        double bmiValue = HomeFragment.usersModal.getWeightProfile().getBmi().getValue() == null ? 0.0 : HomeFragment.usersModal.getWeightProfile().getBmi().getValue();
        int height = HomeFragment.usersModal.getWeightProfile().getHeight();
        int weight = HomeFragment.usersModal.getWeightProfile().getWeight();
        String firstName = HomeFragment.usersModal.getFirstName();
        String lastName = HomeFragment.usersModal.getLastName();
        String email = HomeFragment.usersModal.getEmail();
        int age = HomeFragment.usersModal.getWeightProfile().getAge();
        String weightGoal = HomeFragment.usersModal.getWeightProfile().getWeightGoal();
        String weightRec = HomeFragment.usersModal.getWeightProfile().getWeightRecommendation();
        String gender = HomeFragment.usersModal.getWeightProfile().getGender();
        double dailyCalorieAllowance = HomeFragment.usersModal.getWeightProfile().getDailyCalorieAllowance();

        RequestBody profileRequest =
                RequestBody.create(
                        MediaType.parse("image/*"),
                        imageFile);
        MultipartBody.Part avatarPart =
                MultipartBody.Part.createFormData("file", imageFile.getName(), profileRequest);

        MultipartBody.Part firstNamePart =
                MultipartBody.Part.createFormData("first_name", firstName);
        MultipartBody.Part lastNamePart =
                MultipartBody.Part.createFormData("last_name", lastName);
        MultipartBody.Part emailPart =
                MultipartBody.Part.createFormData("email", email);
        MultipartBody.Part agePart =
                MultipartBody.Part.createFormData("age", "" + age);
        MultipartBody.Part genderPart =
                MultipartBody.Part.createFormData("gender", gender);
        MultipartBody.Part heightPart =
                MultipartBody.Part.createFormData("height", "" + height);
        MultipartBody.Part weightPart =
                MultipartBody.Part.createFormData("weight", "" + weight);
        MultipartBody.Part dailyCalrioesPart =
                MultipartBody.Part.createFormData("daily_calorie_allowance", "" + dailyCalorieAllowance);
        MultipartBody.Part activityLevelPart =
                MultipartBody.Part.createFormData("activity_level_id", activityID);
        MultipartBody.Part weightRecomPart =
                MultipartBody.Part.createFormData("weight_recommendation", weightRec);
        MultipartBody.Part bmiValuePart =
                MultipartBody.Part.createFormData("bmi_value", "" + bmiValue);
        MultipartBody.Part bmiClasiPart =
                MultipartBody.Part.createFormData("bmi_classification", "");
        MultipartBody.Part weightGoalPart =
                MultipartBody.Part.createFormData("weight_goal", weightGoal);

        Call<ResponseBody> call3 = apiInterface.updateUserProfile(userID, "Bearer " + token, avatarPart, firstNamePart, lastNamePart, emailPart, agePart, genderPart, heightPart, weightPart, dailyCalrioesPart, activityLevelPart, weightRecomPart
                , bmiValuePart, bmiClasiPart, weightGoalPart);
        // On a body response, the local cache path becomes the avatar in usersModal and all three
        // adapters redraw, so the header shows the picture without a refetch. On an error body,
        // the server's meta.message is shown in the message dialog.
        call3.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        Log.d("ResponseePicture", jsonObject.toString());

                        HomeFragment.usersModal.setAvatar(filePath);
                        basicInfoAdapter.notifyDataSetChanged();
                        preferenceAdapter.notifyDataSetChanged();
                        deliveryAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        Log.d("Error", "" + e);
                        e.printStackTrace();

                    }
                } else {
                    try {

                        String errrorResponse = response.errorBody().string();
                        JSONObject objectError = new JSONObject(errrorResponse);
                        Log.d("error_login", "" + objectError);
                        JSONObject object = objectError.getJSONObject("meta");
                        String errorCategory = object.getString("errorCategory");
                        String message = object.getString("message");
                        showmDialog(message);


                    } catch (Exception e) {
                        Log.d("Error1", "" + e);
                        e.printStackTrace();

                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    public void EnableRuntimePermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            // Requests CAMERA through the activity with code 1 only when no rationale is due; when
            // the system says a rationale should be shown, nothing is requested here and
            // getPermission asks after the capture has started.
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.CAMERA}, RequestPermissionCode);

        }
    }

    /**
     * uri points at a tmp_ file built in openCamera; picUri points at the croped_ file the camera
     * writes into and that cropping reads from.
     */
    public Uri uri;
    public Uri picUri;
    private File file;

    /**
     * Pairs openCamera's startActivityForResult with the capture branch in onActivityResult.
     */
    private final int CAMERA_CAPTURE = 202;
    private Uri selectedImageUri;
    /**
     * Static path of the last cropped image, set in the crop branch of onActivityResult and
     * decoded there to build the upload bytes.
     */
    public static String cameraPicturePath = "";

    private void openCamera() {
        try {
            File root = new File(Environment.getExternalStorageDirectory() + File.separator + directory_Name);

            if (!root.exists())
                root.mkdir();
            else {
                for (File f : root.listFiles()) {
                    if (f.getName().startsWith(getResources().getString(R.string.tmp_)))
                        f.delete();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), "com.bralemex.fileprovider", new File(root, "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                file = new File(root, getResources().getString(R.string.croped_) + String.valueOf(System.currentTimeMillis()) + ".jpg");
                file.setWritable(true);

                picUri = FileProvider.getUriForFile(getActivity(), "com.bralemex.fileprovider", file);
            } else {
                uri = Uri.fromFile(new File(root, getResources().getString(R.string.tmp_) + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                file = new File(root, getResources().getString(R.string.croped_) + String.valueOf(System.currentTimeMillis()) + ".jpg");
                file.setWritable(true);
                picUri = Uri.fromFile(file);
            }

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            startActivityForResult(cameraIntent, CAMERA_CAPTURE);
        } catch (Exception e) {
            Log.d("exception_camera", e.toString());
            e.printStackTrace();
        }
    }

    private void getPermission() {
        // Collects the read, write and camera permissions not yet granted and requests them in one
        // prompt through the activity with code 10; when all are granted nothing happens. It runs
        // after openCamera has already launched the capture, so it does not gate it.
        int storagePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), 10);
            return;
        }

    }

    @Override
    public void basicInfoItemClick(int position) {
        // In the rows built by setBasicInfoAdapter, index 8 is the BMI row (custom header 0,
        // section header 1, seven items at 2 to 8). If position is that row index, a BMI tap opens
        // EditProfileActivity in "BMI" mode, and every other row opens it in "NONE_BMI" mode with
        // the editProfile extra set.
        if (position == 8) {
            Intent intent = new Intent(getActivity(), EditProfileActivity.class);
            intent.putExtra("from", "BMI");
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), EditProfileActivity.class);
            intent.putExtra("from", "NONE_BMI");
            intent.putExtra("editProfile","editProfile");
            startActivity(intent);

        }

    }

    /**
     * Fetches the user record with the Bearer token from token1, the stored userID and the stored
     * language. Each element of the users array replaces HomeFragment.usersModal, so with several
     * entries the last one wins and with an empty array the previous model stays.
     */
    private void getUserInfo() {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
        Call<ResponseBody> callRequestVerif = apiInterface.getUserData("Bearer " + token, userID, SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"));
        callRequestVerif.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    Activity activity = getActivity();
                    try {
                        String responseString = response.body().string();
                        Log.d("getUserInfoResponse", responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject jsonObject2 = jsonObject.getJSONObject("meta");

                        JSONArray jsonArray = jsonObject.getJSONArray("users");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            HomeFragment.usersModal = gson.fromJson(object.toString(), UsersModal.class);
                        }

                        if (basicInfoAdapter != null)
                            basicInfoAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Runs in finally, so the BMI analytics event is recorded even when
                            // parsing failed, using whatever model is loaded; the attachment check
                            // is needed because getResources is called.
                            if (activity != null && isAdded()) {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put(getResources().getString(R.string.bmi_score), HomeFragment.usersModal.getWeightProfile().getBmi().getValue());
                                ApplicationAkly.mixpanel.track(getResources().getString(R.string.Calculate_BMI), jsonObject1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject metaError = jsonObject.getJSONObject("meta");
                        String requestId = metaError.getString("errorCategory");
                        String message = metaError.getString("message");
                        if (pDialog != null && pDialog.isShowing())
                            pDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The error path dismisses again while active; any exception from that
                        // dismiss is reported through Bugsnag instead of propagating.
                        try {
                            if (isActive) {
                                pDialog.dismiss();
                            }
                        } catch (Exception e) {
                            Bugsnag.notify(e);
                        }
                    }

                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fetches preferences and rebuilds the three field lists from scratch: every element of the
     * preferences array appends its cuisines, restaurants and allergens. With two elements holding
     * 1 and 2 cuisines, cuisinesList ends with 3 entries. The map keys are put only while
     * attached, because getResources needs an attached fragment. The rows themselves are not
     * rebuilt here.
     */
    private void getUserPreferences() {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
        Call<ResponseBody> callRequestVerif = apiInterface.getUserPreferences("Bearer " + token, userID, SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"));
        callRequestVerif.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        if (pDialog != null && pDialog.isShowing())
                            pDialog.dismiss();
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject metaObject = jsonObject.getJSONObject("meta");

                        JSONArray preferencesArray = jsonObject.getJSONArray("preferences");
                        Gson gson = new Gson();
                        // Clearing happens after the body and the preferences array have parsed: a
                        // failure before this point leaves the old data, a failure after it leaves
                        // the map empty or partly filled.
                        hasMapPreferences.clear();
                        cuisinesList.clear();
                        restaurantsList.clear();
                        allgerenExcluList.clear();
                        Log.d("GetUserPrefResponse", "" + responseString);
                        for (int i = 0; i < preferencesArray.length(); i++) {
                            JSONObject object = preferencesArray.getJSONObject(i);
                            JSONArray cuisinesArray = object.getJSONArray("cuisines");
                            JSONArray allergensArray = object.getJSONArray("allergens");
                            JSONArray restaurantsArray = object.getJSONArray("restaurants");

                            PreferenceModal preferenceModal = new PreferenceModal();
                            for (int j = 0; j < cuisinesArray.length(); j++) {
                                JSONObject object1 = cuisinesArray.getJSONObject(j);
                                preferenceModal = gson.fromJson(object1.toString(), PreferenceModal.class);
                                cuisinesList.add(preferenceModal);
                            }
                            for (int k = 0; k < restaurantsArray.length(); k++) {
                                JSONObject object2 = restaurantsArray.getJSONObject(k);
                                preferenceModal = gson.fromJson(object2.toString(), PreferenceModal.class);
                                restaurantsList.add(preferenceModal);
                            }
                            for (int l = 0; l < allergensArray.length(); l++) {
                                JSONObject object3 = allergensArray.getJSONObject(l);
                                preferenceModal = gson.fromJson(object3.toString(), PreferenceModal.class);
                                allgerenExcluList.add(preferenceModal);
                            }


                            // Inside the element loop, so the keys are put again after each
                            // element; the map still ends up holding the same three list objects
                            // in the order cuisines, restaurants, allergens.
                            if (getActivity() != null && isAdded()) {
                                hasMapPreferences.put(getResources().getString(R.string.cusines), cuisinesList);
                                hasMapPreferences.put(getResources().getString(R.string.restaurants), restaurantsList);
                                hasMapPreferences.put(getResources().getString(R.string.allergen_exclusions), allgerenExcluList);
                            }


                        }
                    } else {
                        try {
                            String errorBody = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            Log.d("error_login", "" + jsonObject);
                            JSONObject metaError = jsonObject.getJSONObject("meta");
                            String requestId = metaError.getString("errorCategory");
                            String message = metaError.getString("message");

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (pDialog != null && pDialog.isShowing())
                                pDialog.dismiss();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Clears both delivery lists and the map as soon as any response arrives, then fills the
     * addresses. The map entry is put both in the try and in the finally, so the key exists even
     * when parsing fails partway. Every response, success or error, chains getUserPhones, which
     * keeps the addresses key ahead of the phones key in the map and is the step that builds all
     * adapters. onFailure does not chain it, so after a network failure this load creates no
     * adapters.
     */
    private void getUserAddress() {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
        Call<ResponseBody> callRequestVerif = apiInterface.getAddress("Bearer " + token, userID, SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"));
        callRequestVerif.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                addressArrayList.clear();
                phonesArrayList.clear();
                hasMapDelivery.clear();
                if (response.body() != null) {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject metaObject = jsonObject.getJSONObject("meta");

                        JSONArray addressesArray = jsonObject.getJSONArray("addresses");
                        Gson gson = new Gson();
                        Log.d("getUserAddressResponse:", "" + responseString);
                        for (int i = 0; i < addressesArray.length(); i++) {
                            JSONObject object = addressesArray.getJSONObject(i);
                            AddressPhoneModal addressModal = gson.fromJson(object.toString(), AddressPhoneModal.class);
                            addressArrayList.add(addressModal);
                        }
                        if (getActivity() != null && isAdded()) {
                            hasMapDelivery.put(getResources().getString(R.string.addresses), addressArrayList);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (pDialog != null && pDialog.isShowing())
                            pDialog.dismiss();
                        // Uses getActivity().getResources() rather than the fragment's, guarded by
                        // the activity check, so a detached fragment skips the put instead of
                        // throwing.
                        if (getActivity() != null && getActivity().getResources() != null) {
                            hasMapDelivery.put(getActivity().getResources().getString(R.string.addresses), addressArrayList);
                        }
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject metaError = jsonObject.getJSONObject("meta");
                        String requestId = metaError.getString("errorCategory");
                        String message = metaError.getString("message");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (pDialog != null && pDialog.isShowing())
                            pDialog.dismiss();
                    }

                }
                getUserPhones();
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Final step of the load started in init. The finally blocks of both the success and the error
     * branch create the three adapters and run the row chain setBasicInfoAdapter,
     * setPreferencesAdapter, setDeliveryAdapter2, so the screen is built even when the phone data
     * is missing or malformed.
     */
    private void getUserPhones() {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
        Call<ResponseBody> callRequestVerif = apiInterface.getPhones("Bearer " + token, userID, SharedPreferenceUtility.getInstance(getActivity()).getString("KEY_LANGUAGE"));
        callRequestVerif.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    // Cleared here as well as in getUserAddress, so a phone response always starts
                    // from an empty list.
                    phonesArrayList.clear();
                    Activity activity = getActivity();
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject metaObject = jsonObject.getJSONObject("meta");

                        JSONArray phonesArray = jsonObject.getJSONArray("phones");
                        Gson gson = new Gson();
                        Log.d("GetUserPhonesResponse:", "" + responseString);
                        for (int i = 0; i < phonesArray.length(); i++) {
                            JSONObject object = phonesArray.getJSONObject(i);
                            AddressPhoneModal addressModal = gson.fromJson(object.toString(), AddressPhoneModal.class);
                            phonesArrayList.add(addressModal);
                        }
                        if (activity != null && isAdded()) {
                            hasMapDelivery.put(getActivity().getResources().getString(R.string.phone_numbers), phonesArrayList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            pDialog.dismiss();
                        }
                        // Put again in finally so the phones key is present even when parsing
                        // fails partway, holding whatever entries were added before the failure.
                        if (activity != null && isAdded()) {
                            hasMapDelivery.put(getActivity().getResources().getString(R.string.phone_numbers), phonesArrayList);
                        }
                        setBasicInfoData();
                        setDeliveryData();
                        setPreferenceData();
                        setBasicInfoAdapter();
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject metaError = jsonObject.getJSONObject("meta");
                        String requestId = metaError.getString("errorCategory");
                        String message = metaError.getString("message");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (pDialog != null && pDialog.isShowing())
                            pDialog.dismiss();
                        setBasicInfoData();
                        setDeliveryData();
                        setPreferenceData();
                        setBasicInfoAdapter();
                    }

                }

            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                t.printStackTrace();


            }
        });
    }

    @Override
    public void prefHeaderClick(int position, String name) {
        // Picks the search screen by the header's section title, matched case-insensitively
        // against the same resources used as map keys; request codes 11, 22 and 33 tie each screen
        // to its branch in onActivityResult.
        if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.cusines))) {
            Intent intent = new Intent(getActivity(), SearchCuisinesActivity.class);
            startActivityForResult(intent, 11);
        } else if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.restaurants))) {
            Intent intent = new Intent(getActivity(), SearchResturantsActivity.class);
            startActivityForResult(intent, 22);
        } else if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.allergen_exclusions))) {
            Intent intent = new Intent(getActivity(), SearchMealAllegensActivity.class);
            startActivityForResult(intent, 33);
        }
    }


    @Override
    public void deliveryInfoClick(int position, String name) {
        // Addresses open the map screen with code 44 and phone numbers the country selection with
        // code 55; the results come back through onActivityResult with the same codes.
        if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.addresses))) {
            startActivityForResult(new Intent(getActivity(), MapAddAddressActivity.class), 44);
        } else if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.phone_numbers))) {
            startActivityForResult(new Intent(getActivity(), SelectCountryActivity.class), 55);
        }

    }

    /**
     * Sends the delete for cuisinesID and, when the body's success flag is true, removes the first
     * cuisine with that id (compared ignoring case) from the list held in hasMapPreferences. It
     * then records the removed name in an analytics event and rebuilds the preference rows. The
     * list is edited in place and is normally the same object as cuisinesList. When success is
     * false nothing changes locally; an error body shows the server message in the dialog.
     */
    private void deleteCuisinePreferences(int itemPos) {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (isActive) {
            pDialog.show();
        }
        Call<ResponseBody> callRequestVerif = apiInterface.deleteCuisinePreferences("Bearer " + token, userID, cuisinesID);
        callRequestVerif.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String deletedValue = "";
                    if (response.body() != null) {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject metaObject = jsonObject.getJSONObject("meta");
                        String requestID = metaObject.getString("requestId");
                        Boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // Rows are cleared before the map is edited;
                            // setPreferencesAdapterAfterDelete in the finally replaces them, so
                            // even when the map edit throws, the rows are rebuilt from whatever
                            // the map holds.
                            PreferenceAdapter.cusinesItems.clear();


                            Activity activity = getActivity();

                            try {
                                ArrayList<PreferenceModal> cusinesList = new ArrayList<>();
                                // Only the cuisines key matches; if that key is missing,
                                // cusinesList stays a new empty list and is put under the key,
                                // which adds an empty cuisines section.
                                for (String name : hasMapPreferences.keySet()) {
                                    if (activity != null && isAdded()) {
                                        if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.cusines))) {
                                            cusinesList = hasMapPreferences.get(name);
                                            for (int i = 0; i < cusinesList.size(); i++) {
                                                if (cusinesList.get(i).getId().equalsIgnoreCase(cuisinesID)) {
                                                    deletedValue = cusinesList.get(i).getName();
                                                    cusinesList.remove(i);
                                                    break;
                                                }
                                            }

                                        }

                                    }
                                }
                                if (activity != null && isAdded()) {
                                    hasMapPreferences.put(getResources().getString(R.string.cusines), cusinesList);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put(getResources().getString(R.string.cuisines), deletedValue);
                                    ApplicationAkly.mixpanel.track(getResources().getString(R.string.Delete_Cuisine_Preference), jsonObject1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setPreferencesAdapterAfterDelete();
                            }

                        }
                    } else {
                        try {
                            String errorBody = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            Log.d("error_login", "" + jsonObject);
                            JSONObject metaError = jsonObject.getJSONObject("meta");
                            String requestId = metaError.getString("errorCategory");
                            String message = metaError.getString("message");
                            showmDialog(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (isActive) {
                                pDialog.dismiss();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isActive) {
                        pDialog.dismiss();
                    }
                }

            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {

                t.printStackTrace();
            }
        });
    }

    /**
     * Same flow as deleteCuisinePreferences for restaurantID and the restaurants section; here an
     * error body is parsed and logged but not shown to the user.
     */
    private void deleteRestauarantPreferences(int itemPos) {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (isActive) {
            pDialog.show();
        }
        Call<ResponseBody> callRequestVerif = apiInterface.deleteRestaurantsPreferences("Bearer " + token, userID, restaurantID);
        callRequestVerif.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String deletedValue = "";
                    if (response.body() != null) {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject metaObject = jsonObject.getJSONObject("meta");
                        String requestID = metaObject.getString("requestId");
                        Boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            PreferenceAdapter.cusinesItems.clear();


                            Activity activity = getActivity();

                            try {
                                ArrayList<PreferenceModal> restaurantsList = new ArrayList<>();
                                for (String name : hasMapPreferences.keySet()) {
                                    if (activity != null && isAdded()) {
                                        if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.restaurants))) {
                                            restaurantsList = hasMapPreferences.get(name);
                                            for (int i = 0; i < restaurantsList.size(); i++) {
                                                if (restaurantsList.get(i).getId().equalsIgnoreCase(restaurantID)) {
                                                    deletedValue = restaurantsList.get(i).getName();
                                                    restaurantsList.remove(i);
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }
                                if (activity != null && isAdded()) {
                                    hasMapPreferences.put(getResources().getString(R.string.restaurants), restaurantsList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put(getResources().getString(R.string.restaurants), deletedValue);
                                    ApplicationAkly.mixpanel.track(getResources().getString(R.string.Delete_Restaurant_Preference), jsonObject1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setPreferencesAdapterAfterDelete();
                            }


                        }
                    } else {
                        try {
                            String errorBody = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            Log.d("error_login", "" + jsonObject);
                            JSONObject metaError = jsonObject.getJSONObject("meta");
                            String requestId = metaError.getString("errorCategory");
                            String message = metaError.getString("message");

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (isActive) {
                                pDialog.dismiss();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isActive) {
                        pDialog.dismiss();
                    }
                }

            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {

                t.printStackTrace();
            }
        });
    }

    /**
     * Same flow for allergenID and the allergen exclusions section; the analytics event is sent
     * only while attached, and an error body is logged but not shown.
     */
    private void deleteAllergenPreferences(int itemPos) {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (isActive) {
            pDialog.show();
        }

        Call<ResponseBody> callRequestVerif = apiInterface.deleteAllergensPreferences("Bearer " + token, userID, allergenID, "");
        callRequestVerif.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String deletedValue = "";
                    if (response.body() != null) {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject metaObject = jsonObject.getJSONObject("meta");
                        String requestID = metaObject.getString("requestId");
                        Boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            PreferenceAdapter.cusinesItems.clear();

                            Activity activity = getActivity();

                            try {
                                ArrayList<PreferenceModal> allergensList = new ArrayList<>();
                                for (String name : hasMapPreferences.keySet()) {
                                    if (activity != null && isAdded()) {
                                        if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.allergen_exclusions))) {
                                            allergensList = hasMapPreferences.get(name);
                                            for (int i = 0; i < allergensList.size(); i++) {
                                                if (allergensList.get(i).getId().equalsIgnoreCase(allergenID)) {
                                                    deletedValue = allergensList.get(i).getName();
                                                    allergensList.remove(i);
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }
                                if (activity != null && isAdded()) {
                                    hasMapPreferences.put(getResources().getString(R.string.allergen_exclusions), allergensList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (activity != null && isAdded()) {
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put(getResources().getString(R.string.allergen), deletedValue);
                                        ApplicationAkly.mixpanel.track(getResources().getString(R.string.Delete_Allergen_Exclusion), jsonObject1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setPreferencesAdapterAfterDelete();
                            }


                        }
                    } else {
                        try {
                            String errorBody = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);
                            Log.d("error_login", "" + jsonObject);
                            JSONObject metaError = jsonObject.getJSONObject("meta");
                            String requestId = metaError.getString("errorCategory");
                            String message = metaError.getString("message");

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (isActive) {
                                pDialog.dismiss();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isActive) {
                        pDialog.dismiss();
                    }
                }

            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {

                t.printStackTrace();
            }
        });
    }

    /**
     * On a true success flag, the first address whose id matches addressID is removed from the
     * list in hasMapDelivery and the delivery rows are rebuilt. The analytics event is sent in the
     * outer finally for every body response, success or not, with deletedAddress still "" when
     * nothing was removed.
     */
    private void deleteAddressDeliveryInfo(int itemPos) {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (isActive) {
            pDialog.show();
        }

        Call<ResponseBody> callRequestVerif = apiInterface.deleteAddressDeliveryInfo("Bearer " + token, userID, addressID);
        callRequestVerif.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String deletedAddress = "";
                if (response.body() != null) {
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject metaObject = jsonObject.getJSONObject("meta");
                        String requestID = metaObject.getString("requestId");
                        Boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            deliveryAdapter.deliveryItems.clear();


                            try {
                                ArrayList<AddressPhoneModal> addressesList = new ArrayList<>();
                                Activity activity = getActivity();
                                for (String name : hasMapDelivery.keySet()) {
                                    if (activity != null && isAdded()) {
                                        if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.addresses))) {
                                            addressesList = hasMapDelivery.get(name);
                                            for (int i = 0; i < addressesList.size(); i++) {
                                                if (addressesList.get(i).getId().equalsIgnoreCase(addressID)) {
                                                    deletedAddress = addressesList.get(i).getAddress();
                                                    addressesList.remove(i);
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }

                                if (activity != null && isAdded()) {
                                    hasMapDelivery.put(getResources().getString(R.string.addresses), addressesList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                setDeliveryAdapter2AfterDelete();
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Unlike the phone delete, this tracking runs without an attachment check,
                        // so it calls getResources even if the fragment has been detached by the
                        // time the response arrives.
                        try {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put(getResources().getString(R.string.address), deletedAddress);
                            ApplicationAkly.mixpanel.track(getResources().getString(R.string.Delete_Delivery_Address), jsonObject1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (isActive) {
                            pDialog.dismiss();
                        }
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject metaError = jsonObject.getJSONObject("meta");
                        String requestId = metaError.getString("errorCategory");
                        String message = metaError.getString("message");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            pDialog.dismiss();
                        }
                    }

                }

            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {

                t.printStackTrace();
            }
        });
    }

    /**
     * Same flow as deleteAddressDeliveryInfo for phoneNumberID and the phone numbers section; the
     * analytics event carries both the dial country and the number of the removed entry and is
     * sent only while attached.
     */
    private void deletePhoneNumbersDeliveryInfo(int itemPos) {
        String authKey = SharedPreferenceUtility.getInstance(getActivity()).getString("auth_key");
        String token = SharedPreferenceUtility.getInstance(getActivity()).getString("token1");
        if (isActive) {
            pDialog.show();
        }

        Call<ResponseBody> callRequestVerif = apiInterface.deletePhoneDeliveryInfo("Bearer " + token, userID, phoneNumberID);
        callRequestVerif.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String dialCode="";
                String deletedPhone = "";
                if (response.body() != null) {
                    try {
                        String responseString = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject metaObject = jsonObject.getJSONObject("meta");
                        String requestID = metaObject.getString("requestId");
                        Boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            deliveryAdapter.deliveryItems.clear();


                            try {
                                Activity activity = getActivity();
                                ArrayList<AddressPhoneModal> phoneNumbersList = new ArrayList<>();
                                for (String name : hasMapDelivery.keySet()) {
                                    if (activity != null && isAdded()) {
                                        if (name.equalsIgnoreCase(getActivity().getResources().getString(R.string.phone_numbers))) {
                                            phoneNumbersList = hasMapDelivery.get(name);
                                            for (int i = 0; i < phoneNumbersList.size(); i++) {
                                                if (phoneNumbersList.get(i).getId().equalsIgnoreCase(phoneNumberID)) {
                                                    dialCode = phoneNumbersList.get(i).getDialCountry();
                                                    deletedPhone = phoneNumbersList.get(i).getPhone();
                                                    phoneNumbersList.remove(i);
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }

                                if (activity != null && isAdded()) {
                                    hasMapDelivery.put(getResources().getString(R.string.phone_numbers), phoneNumbersList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                setDeliveryAdapter2AfterDelete();
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (getActivity() != null && isAdded()) {
                                JSONObject jsonObject1 = new JSONObject();

                                jsonObject1.put(getResources().getString(R.string.dial_country), dialCode);
                                jsonObject1.put(getResources().getString(R.string.phone), deletedPhone);
                                ApplicationAkly.mixpanel.track(getResources().getString(R.string.Delete_Phone_Number), jsonObject1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (isActive) {
                            pDialog.dismiss();
                        }
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        Log.d("error_login", "" + jsonObject);
                        JSONObject metaError = jsonObject.getJSONObject("meta");
                        String requestId = metaError.getString("errorCategory");
                        String message = metaError.getString("message");

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (isActive) {
                            pDialog.dismiss();
                        }
                    }

                }

            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {

                t.printStackTrace();
            }
        });
    }

    /**
     * Reads the GPS position, rounds each coordinate to six decimals through decimalFormat and
     * reverse geocodes one result in the default locale. For example, 24.12345678 is formatted as
     * "24.123457" and parsed back to the double 24.123457. The progress dialog is shown and hidden
     * around this only while active, and a Geocoder IOException is printed before the dialog is
     * hidden.
     */
    private void getFullAddress() {

        if (isActive) {
            if (!mprogressDialog.isShowing()) {
                mprogressDialog.show();
            }
        }
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        dLatitude = gpsTracker.getLatitude();
        dLongitude = gpsTracker.getLongitude();
        mLatLong = new LatLng(dLatitude, dLongitude);
        decimalFormat.applyPattern("#.######");
        String language = SharedPreferenceUtility.getInstance(context).getString("KEY_LANGUAGE");
        mLatLong = new LatLng(Double.valueOf(decimalFormat.format(mLatLong.latitude)), Double.valueOf(decimalFormat.format(mLatLong.longitude)));
        List<Address> addresses = null;
        try {
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            addresses = geocoder.getFromLocation(mLatLong.latitude, mLatLong.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                String fullAdress = addresses.get(0).getAddressLine(0);
                // Splits the first address line on ", <admin area> <postal code>": with admin area
                // Region and postal code 12345, "1 Main St, Region 12345, Country" gives "1 Main
                // St" and ", Country". When the pattern is absent, part2 stays "".
                String[] parts = fullAdress.split(", " + addresses.get(0).getAdminArea() + " " + addresses.get(0).getPostalCode());
                String part1 = parts[0];
                String part2 = "";
                if (parts.length > 1) {
                    part2 = parts[1];

                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isActive) {
            if (mprogressDialog.isShowing()) {
                mprogressDialog.dismiss();
            }
        }

    }

    /**
     * Builds the error dialog once per init, with no title bar and a full-screen transparent
     * window. It is not cancelable by back or an outside touch, so the OK area is the only way to
     * close it, and that click dismisses only while the fragment is active.
     */
    private void initMessageDialog() {
        mMessageDialog = new Dialog(getActivity());
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mMessageDialog.setContentView(R.layout.login_error_dialog_map);
        mMessageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setCancelable(false);
        rlErrorDialogOk = mMessageDialog.findViewById(R.id.rl_error_dialog_ok);
        tvErrrrorMessage = mMessageDialog.findViewById(R.id.tv_eerror_message);

        rlErrorDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isActive) {
                    if (mMessageDialog.isShowing()) {
                        mMessageDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Sets the text first so the dialog carries the new message, then shows it through
     * BlurAsyncTask only when the activity is not finishing and the fragment is active; otherwise
     * the message is not shown.
     */
    private void showmDialog(String message) {
        tvErrrrorMessage.setText(message);
        if (!getActivity().isFinishing() && isActive)
            new BlurAsyncTask(mMessageDialog, getActivity(), isActive).execute();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only item rows are handled; view holders of other types are ignored. The swiped row is
        // looked up by its current adapter position, its section name picks the delete method, and
        // its preference id goes into the matching field before the request. The row is not
        // removed here; it changes only when the delete response rebuilds the list.
        if (viewHolder instanceof PreferenceAdapter.ItemViewHolder) {
            int removedPos = viewHolder.getAdapterPosition();
            List<SectionPreferencesItem> itemList = new ArrayList<>();
            SectionPreferences sectionPreferences = preferenceAdapter.getData().get(removedPos);

            Log.d("profile", "onSwiped: " + itemList);
            if (sectionPreferences.getName().equalsIgnoreCase(getActivity().getResources().getString(R.string.cusines))) {
                cuisinesID = sectionPreferences.getPreferences().getId();
                deleteCuisinePreferences(removedPos);
            } else if (sectionPreferences.getName().equalsIgnoreCase(getActivity().getResources().getString(R.string.restaurants))) {
                restaurantID = sectionPreferences.getPreferences().getId();
                deleteRestauarantPreferences(removedPos);
            } else if (sectionPreferences.getName().equalsIgnoreCase(getActivity().getResources().getString(R.string.allergen_exclusions))) {
                allergenID = sectionPreferences.getPreferences().getId();
                deleteAllergenPreferences(removedPos);
            }


        }
    }

    @Override
    public void onSwipeddd(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Same handling for delivery rows: the section name chooses between the phone and the
        // address delete, and the row's id goes into phoneNumberID or addressID before the request
        // is sent.
        if (viewHolder instanceof DeliveryAdapter.ItemViewHolder) {
            int removedPosition = viewHolder.getAdapterPosition();
            List<SectionDeliveryItem> sectionDeliveryItemList = new ArrayList<>();
            SectionDelivery sectionDelivery = deliveryAdapter.getData().get(removedPosition);
            if (sectionDelivery.getName().equalsIgnoreCase(getActivity().getResources().getString(R.string.phone_numbers))) {
                phoneNumberID = sectionDelivery.getAddressPhoneModal().getId();
                deletePhoneNumbersDeliveryInfo(removedPosition);

            } else if (sectionDelivery.getName().equalsIgnoreCase(getActivity().getResources().getString(R.string.addresses))) {
                addressID = sectionDelivery.getAddressPhoneModal().getId();
                deleteAddressDeliveryInfo(removedPosition);

            }
        }
    }
}
