/*
 * Opens a full-screen support chat for the signed-in user and closes the activity when the chat is
 * hidden. onCreate rebuilds LoginActivity.usersDataModal from the JSON stored under
 * "usersDataModal", the same key BMIResultActivity writes after a save. It builds the chat
 * configuration from the license id resource and the user's name and email, then
 * startFullScreenChat creates, configures and shows the window. Activity results are forwarded to
 * the window before the activity finishes.
 */
package com.bralemex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bralemex.R;
import com.bralemex.modal.UsersModal;
import com.bralemex.utills.BaseDiloagActivity;
import com.bralemex.utills.SharedPreferenceUtility;
import com.google.gson.Gson;
import com.livechatinc.inappchat.ChatWindowConfiguration;
import com.livechatinc.inappchat.ChatWindowView;
import com.livechatinc.inappchat.models.NewMessageModel;

import java.util.HashMap;

public class ChatAgentActivity extends BaseDiloagActivity implements ChatWindowView.ChatWindowEventsListener, View.OnClickListener {
    private ChatWindowConfiguration configuration;
    private ChatWindowView.ChatWindowEventsListener listener;
    private ChatWindowView fullScreenChatWindow;
    private ChatWindowView emmbeddedChatWindow;
    private HashMap<String, String> customVariables = new HashMap<>();
    private ImageView imvBack;
    private String fName = "", lName = "", email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_chat_agent);
        listener = this;
        imvBack = findViewById(R.id.imv_back);
        imvBack.setOnClickListener(this);

        String data = SharedPreferenceUtility.getInstance(this).getString("usersDataModal");
        LoginActivity.usersDataModal = new Gson().fromJson(data.toString(), UsersModal.class);
        // When no model can be built, name and email stay empty, so the visitor name becomes a
        // single space.
        if (LoginActivity.usersDataModal != null) {
            fName = LoginActivity.usersDataModal.getFirstName();
            lName = LoginActivity.usersDataModal.getLastName();
            email = LoginActivity.usersDataModal.getEmail();
        }
        new ChatWindowView(this);
        // The visitor name is first and last name joined with a space, and the custom-variables
        // map is passed empty.
        configuration = new ChatWindowConfiguration(getResources().getString(R.string.licenseID), "0", fName + " " + lName, email, customVariables);
        startFullScreenChat();
    }

    @Override
    public void onNewMessage(NewMessageModel newMessageModel, boolean onBackground) {

    }

    public void startFullScreenChat() {
        // The window is created and initialized only once; later calls only show it again.
        if (null == fullScreenChatWindow) {
            fullScreenChatWindow = ChatWindowView.createAndAttachChatWindowInstance(this);
            fullScreenChatWindow.setUpWindow(configuration);
            // The listener is this activity, assigned in onCreate, so visibility changes and
            // results come back to the methods below.
            fullScreenChatWindow.setUpListener(listener);
            fullScreenChatWindow.initialize();
        }
        fullScreenChatWindow.showChatWindow();
    }

    @Override
    public void onStartFilePickerActivity(Intent intent, int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != fullScreenChatWindow) {
            // Every result is forwarded to the chat window, and the activity then finishes
            // whatever the request code was.
            fullScreenChatWindow.onActivityResult_2(requestCode, resultCode, data);
        }
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChatWindowVisibilityChanged(boolean visible) {
        // Hiding the chat closes the whole screen, so the activity never stays open without a
        // visible chat.
        if (!visible) {
            finish();
        }
    }

    @Override
    public boolean handleUri(Uri uri) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_back:
                finish();
                break;
        }
    }
}
