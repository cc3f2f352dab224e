/*
 * Lists countries from the country picker library's bundled data, with one chosen entry moved to
 * the top, and filters them as the user types. Picking a country opens AddPhoneNumbersActivity
 * with request code 2. When that screen returns result 2, the phone numbers it sent back are
 * passed up to this activity's caller with result 55. The search box's text watcher drives both
 * the filtering and the cross and cancel controls.
 */
package com.bralemex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.adapters.SearchCountryAdapter;
import com.bralemex.interfaces.CountryItemListener;
import com.bralemex.modal.CountryDataModal;
import com.bralemex.utills.BaseDiloagActivity;
import com.heetch.countrypicker.Country;
import com.heetch.countrypicker.CountryPickerCallbacks;
import com.heetch.countrypicker.CountryPickerDialog;
import com.heetch.countrypicker.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectCountryActivity extends BaseDiloagActivity implements View.OnClickListener,CountryItemListener{

    private LinearLayoutManager mLayoutManager;
    private RelativeLayout rlToolbar;
    private EditText edtSearchCountry;
    private ImageView imvBack, imvSearch, imvCross;
    private TextView tvCancel;
    private CountryPickerDialog countryPicker;

    private RecyclerView recylerviewCountry;
    private List<Country> listCountries = new ArrayList<>();
    private List<Country> countries = new ArrayList<>();
    private List<CountryDataModal> mlistCountries = new ArrayList<>();
    private List<CountryDataModal> countryData = new ArrayList<>();
    private SearchCountryAdapter searchCountryAdapter;
    private CountryDataModal countryDataModal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_select_country);
        // init must run first, because initCountryList uses the recycler view and the search views
        // it looks up.
        init();
        initCountryList();
    }

    private void init() {

        rlToolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        edtSearchCountry = (EditText) findViewById(R.id.edt_search_country);
        imvBack = (ImageView) findViewById(R.id.imv_back);
        imvSearch = (ImageView) findViewById(R.id.imv_search);
        imvCross = (ImageView) findViewById(R.id.imv_cross);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

        recylerviewCountry = (RecyclerView) findViewById(R.id.recylerview_country);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recylerviewCountry.setLayoutManager(mLayoutManager);
        recylerviewCountry.setItemAnimator(new DefaultItemAnimator());

        imvBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        imvCross.setOnClickListener(this);

        imvCross.setVisibility(View.GONE);
    }

    private void initCountryList() {
        this.countryPicker = new CountryPickerDialog(this, new CountryPickerCallbacks()  {
            public void onCountrySelected(Country country, int code) {
            }
        });
        this.listCountries = Utils.parseCountries(Utils.getCountriesJSON(this));
        Log.d("", "initCountryList: " + this.listCountries);
        countryData.clear();
        new CountryDataModal();
        // The element at index 186 of the parsed list is copied to the head of the display list,
        // so it appears twice until the removal below.
        Country uaeCountry = (Country) this.listCountries.get(186);
        this.countries.add(0, uaeCountry);
        for (Country country : this.countries) {
            CountryDataModal countryData = new CountryDataModal();
            // The name comes from Locale.getDisplayCountry for the ISO code as region, which
            // renders in the default display locale.
            countryData.setCountryName(new Locale(getResources().getConfiguration().locale.getLanguage(),
                    country.getIsoCode()).getDisplayCountry());
            countryData.setCountryCode(country.getDialingCode());
            // The flag resource name is the lower-cased ISO code plus "_flag", so "FR" becomes
            // "fr_flag"; Locale.ENGLISH keeps the lower-casing independent of the device locale.
            countryData.setCountryFlag(new StringBuilder(String.valueOf(country.getIsoCode().toLowerCase(Locale.ENGLISH))).append("_flag").toString());
            this.countryData.add(countryData);
        }
        for (Country country2 : this.listCountries) {
            CountryDataModal countryData2 = new CountryDataModal();
            countryData2.setCountryName(new Locale(getResources().getConfiguration().locale.getLanguage(), country2.getIsoCode()).getDisplayCountry());
            countryData2.setCountryCode(country2.getDialingCode());
            countryData2.setCountryFlag(new StringBuilder(String.valueOf(country2.getIsoCode().toLowerCase(Locale.ENGLISH))).append("_flag").toString());
            this.countryData.add(countryData2);
        }
        // Drop the duplicate of the country that was put at the top
        this.countryData.remove(187);
        this.searchCountryAdapter = new SearchCountryAdapter(this, this.countryData,this);
        recylerviewCountry.setAdapter(searchCountryAdapter);
        this.edtSearchCountry.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // The cross shows only from two characters up, and one character or an empty field
                // hides it; cancel is shown on every change, even clearing.
                if (editable.toString().length() > 1) {
                    SelectCountryActivity.this.imvCross.setVisibility(View.VISIBLE);
                } else {

                    imvCross.setVisibility(View.GONE);
                }
                tvCancel.setVisibility(View.VISIBLE);
                // Every change reruns the filter against the full list.
                filter(editable.toString());

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
    /**
     * Rebuilds the visible list from the full countryData each time, so both narrowing and
     * widening the query work; matching is a case-insensitive substring test, and an empty query
     * matches every entry.
     */
    void filter(String text){
        List<CountryDataModal> temp = new ArrayList();
        for(CountryDataModal d : countryData){
            if(d.getCountryName().toLowerCase().contains(text.toLowerCase())){
                temp.add(d);
            }
        }
        searchCountryAdapter.updateList(temp);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imv_back:
                finish();
                break;
            case R.id.imv_cross:
                // setText("") fires the watcher, which refilters with an empty query and restores
                // the full list.
                edtSearchCountry.setText("");
                imvCross.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                edtSearchCountry.setText("");
                imvCross.setVisibility(View.GONE);
                // Must come after setText, because the watcher it fires makes cancel visible
                // again.
                tvCancel.setVisibility(View.GONE);
                if(isKeyboardVisible()) {
                    rlToolbar.setFocusableInTouchMode(true);
                    rlToolbar.setFocusable(true);
                    hideKeyboard();
                }
                break;
        }
    }



    private void hideKeyboard() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to close the keyboard against, so
        // nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private boolean isKeyboardVisible() {

        // isAcceptingText reports whether a text editor is connected to the input method, and that
        // is used here as the keyboard test.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isAcceptingText();
    }

    @Override
    public void countryItemSelect(CountryDataModal countryDataModal) {
        Intent i = new Intent(this,AddPhoneNumbersActivity.class);
        i.putExtra("country_data",countryDataModal);
        // Request code 2 matches the check in onActivityResult.
        startActivityForResult(i,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both the request code and the result code must be 2; any other result, such as backing
        // out of the phone screen, leaves this screen open.
        if (requestCode==2&&resultCode==2){
            ArrayList<String> phoneNumbersList=new ArrayList<>();
            phoneNumbersList=(ArrayList<String> ) data.getSerializableExtra("Phone Numbers");
            Intent i=getIntent();
            // The numbers are put on this activity's own launching intent, which goes back with
            // result code 55.
            i.putExtra("Phone Numbers",phoneNumbersList);
            setResult(55,i);
            finish();
        }
    }
}
