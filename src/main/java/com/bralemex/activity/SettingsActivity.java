/*
 * Shows the current currency, distance unit and language, and lets the user change each one
 * through a separate picker activity. onCreate takes the three values from the launching intent,
 * falls back to defaults, and init binds them to their labels. onClick starts a picker with a
 * request code; onActivityResult matches that code, stores the chosen value in shared preferences
 * and refreshes the label. A language choice also rewrites the resource configuration with the new
 * locale, and onBackPressed returns the stored language code to the caller. The language row is
 * visible only when the stored account email matches one fixed address.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.R;
import com.bralemex.utills.SharedPreferenceUtility;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBacksettings;
    private TextView tvUnitCode, tvCurrencyCode, tvLanguagecode;
    private RelativeLayout relCurrency, relUnit;
    public String currency = "";
    public String unit="";
    public String language = "";
    public String languageCode = "";
    public String email =  "";

    private RelativeLayout rlLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of these extras may be absent, in which case getStringExtra returns null; the checks
        // below replace null or empty values with defaults.
        currency = getIntent().getStringExtra("currency");
        unit = getIntent().getStringExtra("unit");
        language = getIntent().getStringExtra("language");
        email = getIntent().getStringExtra("email");


        if (currency == null || currency.equalsIgnoreCase("")) {
            currency = "QAR";
        }
        if (unit == null || unit.equalsIgnoreCase("")) {
            unit = "KM";
        }
        if (language == null || language.equalsIgnoreCase("")) {
            language = "English";
        }

        // languageCode is never read from the intent, so it is still empty here and always becomes
        // "en"; it is used only as an extra for the language picker.
        if (languageCode == null || languageCode.equalsIgnoreCase("")) {
            languageCode = "en";
        }
        // setContentView must run before init, because init looks up views in this layout and
        // findViewById would otherwise return null.
        setContentView(R.layout.activity_settings);
        init();
        // The language option is only offered to one specific account
        try{
            // The check uses the email stored in preferences, not the one passed in the intent.
            // Any exception thrown in this block is swallowed, which leaves the language row as
            // the layout defined it.
            if (SharedPreferenceUtility.getInstance(this).getString("email").equalsIgnoreCase("user@shop.example")) {
                rlLanguage.setVisibility(View.VISIBLE);
                Locale locale = new Locale(SharedPreferenceUtility.getInstance(SettingsActivity.this).getString("KEY_LANGUAGE"));
                Log.d("SplashActivity.this", "run: " + locale);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();

                // setLayoutDirection exists only from API 17, so older devices get the locale
                // without right-to-left mirroring.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLayoutDirection(locale);
                }
                conf.locale = locale;
                // updateConfiguration changes the shared Resources object; views already inflated
                // by setContentView keep their current text until they are recreated.
                res.updateConfiguration(conf, dm);
            }
            else{
                rlLanguage.setVisibility(View.GONE);
            }
        }
        catch (Exception e){

        }
    }

    private void init() {
        ivBacksettings = (ImageView) findViewById(R.id.iv_back_settings);
        tvUnitCode = (TextView) findViewById(R.id.tv_unit_code);
        tvCurrencyCode = (TextView) findViewById(R.id.tv_currency_code);
        relCurrency = (RelativeLayout) findViewById(R.id.rel_currency);
        relUnit = (RelativeLayout) findViewById(R.id.rel_unit);
        ivBacksettings.setOnClickListener(this);
        relCurrency.setOnClickListener(this);
        relUnit.setOnClickListener(this);
        tvCurrencyCode.setText(currency);
        tvUnitCode.setText(unit);

        rlLanguage = (RelativeLayout) findViewById(R.id.rel_language);
        tvLanguagecode = (TextView) findViewById(R.id.tv_language_code);

        if(rlLanguage != null)
        rlLanguage.setOnClickListener(this);
        tvLanguagecode.setText(language);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each picker gets its own request code (19 currency, 21 language, 31 unit), which
        // onActivityResult uses to tell which value came back; the current value is passed along
        // as an extra.
        switch (view.getId()) {
            case R.id.iv_back_settings:
                onBackPressed();
                break;
            case R.id.rel_currency:
                intent = new Intent(SettingsActivity.this, SelectCurrencyActivity.class);
                intent.putExtra("currency",currency);
                startActivityForResult(intent, 19);
                break;
            case R.id.rel_language:
                intent = new Intent(SettingsActivity.this, SelectLanguageActivity.class);
                intent.putExtra("language",language);
                intent.putExtra("languageCode",languageCode);
                startActivityForResult(intent, 21);
                break;
            case R.id.rel_unit:
                intent = new Intent(SettingsActivity.this, SelectUnitActivity.class);
                intent.putExtra("unit",unit);
                startActivityForResult(intent, 31);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is switched on; resultCode is not examined before the returned
        // extras are read.
        switch (requestCode) {
            case 19:
                currency = data.getStringExtra("currency");
                SharedPreferenceUtility.getInstance(SettingsActivity.this).putString("currency",currency);
                tvCurrencyCode.setText(currency);
                break;
            case 21:
                language = data.getStringExtra("language");
                String selectedLanguageCode = data.getStringExtra("languageCode");
                SharedPreferenceUtility.getInstance(SettingsActivity.this).putString("language",language);
                // Only "en" and "ar" change the locale; for any other code, only the display name
                // is stored. Both branches write the code to "languageCode" and to "KEY_LANGUAGE",
                // which onCreate, onConfigurationChanged and onBackPressed read. They also set the
                // JVM default locale as well as the resource configuration. For example, a
                // returned "ar" stores "ar" and, on API 17 and later, sets a right-to-left layout
                // direction.
                if (selectedLanguageCode.equalsIgnoreCase("en")) {
                    SharedPreferenceUtility.getInstance(SettingsActivity.this).putString("languageCode","en");
                    SharedPreferenceUtility.getInstance(SettingsActivity.this).putString("KEY_LANGUAGE","en");

                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        conf.setLayoutDirection(locale);
                    }
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                }
                else if (selectedLanguageCode.equalsIgnoreCase("ar")){
                    SharedPreferenceUtility.getInstance(SettingsActivity.this).putString("languageCode","ar");
                    SharedPreferenceUtility.getInstance(SettingsActivity.this).putString("KEY_LANGUAGE","ar");

                    Locale locale = new Locale("ar");
                    Locale.setDefault(locale);
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        conf.setLayoutDirection(locale);
                    }
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                }
                // The label shows the display name returned by the picker, not the language code.
                tvLanguagecode.setText(language);

                break;
            case 31:
                unit = data.getStringExtra("unit");
                SharedPreferenceUtility.getInstance(SettingsActivity.this).putString("unit",unit);
                tvUnitCode.setText(unit);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the stored language each time this callback runs, so the configuration change
        // does not put the device locale back on this screen. The base context's configuration is
        // edited before newConfig is handed to super.
        Locale locale = new Locale(SharedPreferenceUtility.getInstance(this).getString("KEY_LANGUAGE"));
        Locale.setDefault(locale);
        this.getBaseContext().getResources().getConfiguration().locale = locale;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        // The "language" extra holds the stored code, such as "en" or "ar", not the display name
        // kept in the language field. Because it is read from preferences, it reflects any choice
        // made during this visit.
        resultIntent.putExtra("language", SharedPreferenceUtility.getInstance(SettingsActivity.this).getString("KEY_LANGUAGE"));

        // The result must be set before the activity finishes, or it is not delivered
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
        finish();

    }
}
