/*
 * Lets the user pick one of two languages from a list and hands the choice back to the launching
 * screen. onCreate builds languageList from two parallel arrays and marks the entry whose name
 * matches the incoming "language" extra. It then gives that same list object to the adapter. On
 * the back arrow or system back, the checked entry's name is read from the list's flags and mapped
 * to a two-letter code saved in SharedPreferenceUtility. That name and code are returned with
 * result code 21 before the screen finishes.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralemex.R;
import com.bralemex.adapters.LanguageAdpater;
import com.bralemex.modal.LanguageModel;
import com.bralemex.utills.SharedPreferenceUtility;

import java.util.ArrayList;
import java.util.List;

public class SelectLanguageActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imvBack;
    RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    LanguageAdpater languageAdpater;
    private String language = "";
    List<LanguageModel> languageList = new ArrayList<>();
    /**
     * Parallel to isoCodeList: index i of each array feeds one LanguageModel, so both arrays must
     * keep the same length and order.
     */
    private String[] languageNameList = {"English","Arabic"};
    private String[] isoCodeList = {"English","عربى"};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        // The caller must supply this extra; without it language is null and setLanguageList
        // throws at its equalsIgnoreCase call.
        language = getIntent().getStringExtra("language");
        // Must run before init so the adapter receives the already populated list.
        setLanguageList();
        init();


    }

    private void init() {
        imvBack = findViewById(R.id.imv_back);
        recyclerView = findViewById(R.id.recly_view_language);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        imvBack.setOnClickListener(this);


        languageAdpater = new LanguageAdpater(this, languageList);
        recyclerView.setAdapter(languageAdpater);

    }

    private void setLanguageList() {
        for (int i = 0; i < languageNameList.length; i++) {
            LanguageModel selectLanguageData = new LanguageModel();
            selectLanguageData.setIscheck(false);
            selectLanguageData.setLanguage(languageNameList[i]);
            selectLanguageData.setCode(isoCodeList[i]);
            languageList.add(selectLanguageData);
        }
        // Matching is case-insensitive against the English name, e.g. an extra of "arabic" checks
        // the second entry; no match leaves every entry unchecked.
        for (int i = 0; i < languageList.size(); i++) {
            if (language.equalsIgnoreCase(languageList.get(i).getLanguage())) {
                languageList.get(i).setIscheck(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imv_back) {

            // The launching intent is reused as the result, so its original extras travel back
            // alongside the new ones.
            Intent intent = getIntent();
            intent.putExtra("language", findItemPosition());
            // With no entry checked the name is "", neither branch runs, and the result carries an
            // empty "language" and no "languageCode".
            if (findItemPosition().equalsIgnoreCase("English")) {
                SharedPreferenceUtility.getInstance(this).putString("languageCode", "en");
                SharedPreferenceUtility.getInstance(this).putString("KEY_LANGUAGE", "en");
                intent.putExtra("languageCode", "en");
            } else if (findItemPosition().equalsIgnoreCase("Arabic")) {
                SharedPreferenceUtility.getInstance(this).putString("languageCode", "ar");
                SharedPreferenceUtility.getInstance(this).putString("KEY_LANGUAGE", "ar");
                intent.putExtra("languageCode", "ar");
            }
            setResult(21, intent);
            finish();
        }
    }

    // Returns the name of the checked language, or "" if none is checked.
    private String findItemPosition() {

        String position = "";
        // When more than one entry is checked the loop keeps going, so the last checked name wins.
        for (int i = 0; i < languageList.size(); i++) {
                if (languageList.get(i).isIscheck()) {
                    position = languageList.get(i).getLanguage();
                } else {
                    languageList.get(i).getLanguage();
			    }
       }
       return  position;
    }

    @Override
    public void onBackPressed() {
        // Same hand-back as the back arrow, except that only the "languageCode" preference is
        // written here; the back arrow path also writes "KEY_LANGUAGE".
        Intent intent = getIntent();
        intent.putExtra("language", findItemPosition());
        if (findItemPosition().equalsIgnoreCase("English")){
            SharedPreferenceUtility.getInstance(this).putString("languageCode","en");
            intent.putExtra("languageCode", "en");
        }else if (findItemPosition().equalsIgnoreCase("Arabic")){
            SharedPreferenceUtility.getInstance(this).putString("languageCode","ar");
            intent.putExtra("languageCode", "ar");
        }
        setResult(21, intent);
        finish();



    }
}
