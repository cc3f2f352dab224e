/*
 * Lets the user choose between kilometres and miles for distances and hands the choice back to the
 * calling screen. onCreate reads the current unit code from the intent and builds one
 * CurrencyModal per unit from two parallel arrays, checking the row whose code matches. init then
 * shows the rows through UnitAdapter. Leaving by the back arrow or the system back button runs
 * findItemPosition, which logs an analytics event and returns the checked code in the intent, with
 * result code 31.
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
import com.bralemex.adapters.UnitAdapter;
import com.bralemex.modal.CurrencyModal;
import com.bralemex.utills.BaseDiloagActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectUnitActivity extends BaseDiloagActivity implements View.OnClickListener {
    private ImageView imvBack;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView reclyViewUnit;
    private UnitAdapter unitAdapter;
    private List<CurrencyModal> unitList = new ArrayList<>();
    /**
     * This array and isoCodeList run in parallel: entry i here is the label shown for code
     * isoCodeList[i].
     */
    private String[] currencyNameList = {"KM", "MI"};
    private String unit = "";
    private String[] isoCodeList = {"km", "mi"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unit);

        // The current unit code passed in by the caller. setCurrencyList compares it with each
        // row's code.
        unit = getIntent().getStringExtra("unit");

        setCurrencyList();

        init();
    }

    private void setCurrencyList() {

        for (int i = 0; i < currencyNameList.length; i++) {
            CurrencyModal currencyModal = new CurrencyModal();
            currencyModal.setIscheck(false);
            currencyModal.setCurrencyName(currencyNameList[i]);
            currencyModal.setCurrencyISOCode(isoCodeList[i]);
            unitList.add(currencyModal);
        }

        for (int i = 0; i < unitList.size(); i++) {
            // The comparison ignores case, so "mi" or "MI" checks only the second row. A code
            // matching neither row leaves both unchecked.
            if (unit.equalsIgnoreCase(unitList.get(i).getCurrencyISOCode()))
                unitList.get(i).setIscheck(true);
        }
    }


    private void init() {
        imvBack = findViewById(R.id.imv_back);
        reclyViewUnit = findViewById(R.id.recly_view_unit);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());

        reclyViewUnit.setLayoutManager(mLayoutManager);
        reclyViewUnit.setItemAnimator(new DefaultItemAnimator());
        imvBack.setOnClickListener(this);

        unitAdapter = new UnitAdapter(SelectUnitActivity.this, unitList);
        reclyViewUnit.setAdapter(unitAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                Intent intent = getIntent();
                // The checked code goes back in the same intent that started this screen, under
                // the "unit" key.
                intent.putExtra("unit", findItemPosition());
                setResult(31, intent);
                SelectUnitActivity.this.finish();
                break;
        }

    }

    /**
     * Returns the code of the checked row, or "" if no row is checked. oldISOCode takes the
     * unchecked row's code, so with miles checked the event records old "km" and new "mi".
     */
    private String findItemPosition() {
        String newISOCode = "";
        String oldISOCode = "";
        for (int i = 0; i < unitList.size(); i++) {
            if (unitList.get(i).isIscheck()) {
                newISOCode = unitList.get(i).getCurrencyISOCode();
            } else {
                oldISOCode = unitList.get(i).getCurrencyISOCode();
            }
        }
        try {
            JSONObject changeUnitJson = new JSONObject();
            changeUnitJson.put("old_unit", oldISOCode);
            changeUnitJson.put("new_unit", newISOCode);

            ApplicationAkly.mixpanel.track("change distance unit", changeUnitJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newISOCode;
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("unit", findItemPosition());
        setResult(31, intent);
        SelectUnitActivity.this.finish();
    }
}
