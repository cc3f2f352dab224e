/*
 * Shows a fixed list of currencies with the one passed in as the "currency" extra checked, and
 * returns the checked ISO code to the caller when the user leaves. Leaving by the toolbar arrow
 * returns result 31, and the system back button returns result 19. Both carry the code under
 * "currency", and both log a "Change Currency" analytics event when the code changed.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.ApplicationAkly;
import com.bralemex.R;
import com.bralemex.adapters.CurrencyAdapter;
import com.bralemex.modal.CurrencyModal;
import com.bralemex.utills.BaseDiloagActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCurrencyActivity extends BaseDiloagActivity implements View.OnClickListener {

    private ImageView imvBack;
    private RecyclerView recylerviewCurrency;
    private LinearLayoutManager mLayoutManager;
    private CurrencyAdapter currencyAdapter;
    private List<CurrencyModal> currencyList = new ArrayList<>();
    private String currency = "";
    /**
     * Parallel to isoCodeList, so index i of one matches index i of the other; both need the same
     * length, because the loop indexes the codes by the names' length.
     */
    private String[] currencyNameList = new String[]{"Qatari Riyal", "Great British Pound","United States Dollar", "" +
            "United Arab Emirates Dirham", "Australia Dollar", "Canada Dollar", "Switzerland Franc", "Denmark Krone", "" +
            "Egypt Pound", "Hong Kong Dollar", "Israel Shekel", "Japan Yen", "Malaysia Ringgit", "" +
            "New Zealand Dollar", "Poland Zloty", "Saudi Arabia Riyal", "Sweden Krona", "Turkey Lira", "Russian Ruble"};
    /**
     * Codes are compared exactly as stored; only case is ignored. The picked code is stored and
     * sent with later requests as it is, so no code carries a space.
     */
    private String[] isoCodeList = new String[]{"QAR", "GBP", "USD","AED","AUD", "CAD", "CHF", "DKK", "EGP", "HKD", "ILS", "JPY", "MYR", "NZD", "PLN", "SAR", "SEK", "TRY", "RUB"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_currency);
        currency = getIntent().getStringExtra("currency");
        // Built before init so the adapter gets a filled list with the incoming code already
        // checked.
        setCurrencyList();
        init();
    }

    private void setCurrencyList() {
        CurrencyModal currencyModal;
        for (int i = 0; i < currencyNameList.length; i++) {
            currencyModal = new CurrencyModal();
            currencyModal.setIscheck(false);
            currencyModal.setCurrencyName(currencyNameList[i]);
            currencyModal.setCurrencyISOCode(isoCodeList[i]);
            currencyList.add(currencyModal);

        }
        for (int i=0;i<currencyList.size();i++){
            // Case is ignored, so an incoming "usd" checks United States Dollar; an unknown code
            // leaves nothing checked.
            if (currency.equalsIgnoreCase(currencyList.get(i).getCurrencyISOCode())){
                currencyList.get(i).setIscheck(true);
            }
        }
    }

    private void init(){
        imvBack = findViewById(R.id.imv_back);
        recylerviewCurrency = findViewById(R.id.recly_view_currency);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recylerviewCurrency.setLayoutManager(mLayoutManager);
        recylerviewCurrency.setItemAnimator(new DefaultItemAnimator());
        imvBack.setOnClickListener(this);

        currencyAdapter = new CurrencyAdapter(this, currencyList);
        recylerviewCurrency.setAdapter(currencyAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                Intent i = getIntent();
                i.putExtra("currency", findItemPosition());
                setResult(31, i);
                finish();
                break;
        }
    }

    /**
     * The last checked entry wins, and with none checked the result is "". Example: incoming "QAR"
     * with GBP checked returns "GBP" and logs old QAR, new GBP; an unchanged pick logs nothing.
     */
    private String findItemPosition(){
        String selected_currency="";
        for (int i=0;i<currencyList.size();i++){
            if (currencyList.get(i).isIscheck()){
               selected_currency= currencyList.get(i).getCurrencyISOCode();
            }
        }

        if (!currency.equalsIgnoreCase(selected_currency)){
            try {
                JSONObject properties = new JSONObject();
                properties.put("old_currency", currency);
                properties.put("new_currency", selected_currency);
                ApplicationAkly.mixpanel.track("Change Currency", properties);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return selected_currency;
    }

    @Override
    public void onBackPressed() {
        Intent i = getIntent();
        i.putExtra("currency", findItemPosition());
        // Same extra as the arrow path, but with result code 19 instead of 31.
        setResult(19, i);
        finish();
    }
}
