/*
 * Greets a newly signed-in user with a gift message and sends them into MainActivity. The message
 * takes the user's first name from LoginActivity.usersDataModal, or an empty string when there is
 * no user model or no first name.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.bralemex.R;

public class WelcomeGiftActivity extends AppCompatActivity {

    AppCompatButton btnEnterApp;
    AppCompatTextView txtUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //dark status bar icons on a light background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_welcome_gift);

        btnEnterApp = findViewById(R.id.btn_enter_app);
        txtUserName = findViewById(R.id.txt_user_name);
        clickListener();

        if (LoginActivity.usersDataModal != null) {
            if (LoginActivity.usersDataModal.getFirstName() != null) {
                txtUserName.setText(getResources().getString(R.string.gift_message, LoginActivity.usersDataModal.getFirstName()));
            } else {
                txtUserName.setText(getResources().getString(R.string.gift_message,""));
            }
        } else {
            txtUserName.setText(getResources().getString(R.string.gift_message,""));
        }

    }

    private void clickListener() {
        // finishAffinity closes this screen and every activity below it in the task, so going back
        // from MainActivity does not return here.
        btnEnterApp.setOnClickListener(view -> {
            startActivity(new Intent(WelcomeGiftActivity.this, MainActivity.class));
            finishAffinity();
        });
    }
}
