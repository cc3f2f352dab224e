/*
 * Stand-in for the LiveChat in-app chat SDK (com.livechatinc.inappchat; not served by any
 * registry): the SDK's own chat screen, started with the extras "KEY_LICENCE_NUMBER" and
 * "KEY_GROUP_ID". It shows a ChatWindowView and finishes when that is closed.
 */
package com.livechatinc.inappchat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.livechatinc.inappchat.models.NewMessageModel;

public class ChatWindowActivity extends Activity implements ChatWindowView.ChatWindowEventsListener {
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
    public static final String KEY_LICENCE_NUMBER = "KEY_LICENCE_NUMBER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatWindowView chatWindowView = ChatWindowView.createAndAttachChatWindowInstance(this);
        chatWindowView.setUpWindow(new ChatWindowConfiguration(getIntent().getStringExtra(KEY_LICENCE_NUMBER),
                getIntent().getStringExtra(KEY_GROUP_ID), "", "", null));
        chatWindowView.setUpListener(this);
        chatWindowView.initialize();
        chatWindowView.showChatWindow();
    }

    @Override
    public void onChatWindowVisibilityChanged(boolean visible) {
        if (!visible) {
            finish();
        }
    }

    @Override
    public void onNewMessage(NewMessageModel message, boolean windowVisible) {
    }

    @Override
    public void onStartFilePickerActivity(Intent intent, int requestCode) {
    }

    @Override
    public boolean handleUri(Uri uri) {
        return false;
    }
}
