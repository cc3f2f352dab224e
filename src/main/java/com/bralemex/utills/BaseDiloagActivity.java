package com.bralemex.utills;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.R;

/**
 * Base of the screens that wait on the API: it builds their progress dialogs, the no-network
 * dialog and the dialog shown when a permission was denied for good. The fields are public because
 * fragments reach them through their host activity. The dialogs are built in onCreate, so a
 * subclass uses them after super.onCreate.
 */
public class BaseDiloagActivity extends AppCompatActivity {

    /**
     * "Please wait" dialogs, one per kind of request on the screens that run several at once.
     */
    public ProgressDialog progressDialog;
    public ProgressDialog progressDlgPhoneNumbers;
    public ProgressDialog progressDialogUpdateBMI;
    public ProgressDialog progressDialogCuisines;
    public ProgressDialog progressDialogRestuarant;
    public ProgressDialog progressDilgCatagory;
    public ProgressDialog progressDilgPlans;
    public ProgressDialog prgDialogCouponCode;
    /**
     * No network: a message and an OK button that closes it.
     */
    public Dialog nwDialog;
    /**
     * A permission the screen needs was denied with "don't ask again": OK opens the app's system
     * settings, where it can be granted; Cancel closes it.
     */
    public Dialog mPermisDilaog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = createProgressDialog();
        progressDlgPhoneNumbers = createProgressDialog();
        progressDialogUpdateBMI = createProgressDialog();
        progressDialogCuisines = createProgressDialog();
        progressDialogRestuarant = createProgressDialog();
        progressDilgCatagory = createProgressDialog();
        progressDilgPlans = createProgressDialog();
        prgDialogCouponCode = createProgressDialog();

        nwDialog = new Dialog(this);
        nwDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nwDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nwDialog.setCancelable(false);
        nwDialog.setContentView(R.layout.network_dialog);
        TextView tvNetMessage = nwDialog.findViewById(R.id.tv_net_message);
        tvNetMessage.setText(getResources().getString(R.string.no_internet));
        RelativeLayout rlDialogNetOk = nwDialog.findViewById(R.id.rl_dialog_netok);
        rlDialogNetOk.setOnClickListener(view -> {
            if (nwDialog.isShowing()) {
                nwDialog.dismiss();
            }
        });

        mPermisDilaog = new AlertDialog.Builder(this)
                .setMessage("A permission this screen needs was denied. Please allow it in the app settings.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create();
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.please_wait_));
        dialog.setCancelable(false);
        return dialog;
    }
}
