/*
 * Stand-in for the LiveChat in-app chat SDK (com.livechatinc.inappchat; not served by any
 * registry): a full-screen chat view laid over the activity's content. No chat service is
 * reachable here, so it shows the offline chat screen: a header with a close button and a note
 * that no agent is online. Closing it hides it and reports onChatWindowVisibilityChanged(false).
 * Built in code, no layout resources.
 */
package com.livechatinc.inappchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.livechatinc.inappchat.models.NewMessageModel;

public class ChatWindowView extends FrameLayout {

    public interface ChatWindowEventsListener {
        void onChatWindowVisibilityChanged(boolean visible);

        void onNewMessage(NewMessageModel message, boolean windowVisible);

        void onStartFilePickerActivity(Intent intent, int requestCode);

        boolean handleUri(Uri uri);
    }

    private ChatWindowConfiguration configuration;
    private ChatWindowEventsListener listener;

    public ChatWindowView(Context context) {
        super(context);
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
    }

    public static ChatWindowView createAndAttachChatWindowInstance(Activity activity) {
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ChatWindowView chatWindowView = new ChatWindowView(activity);
        content.addView(chatWindowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return chatWindowView;
    }

    public void setUpWindow(ChatWindowConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setUpListener(ChatWindowEventsListener listener) {
        this.listener = listener;
    }

    public void initialize() {
        Context context = getContext();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding / 2, padding / 2, padding / 2);
        TextView title = new TextView(context);
        title.setText("Chat with us");
        title.setTextSize(18);
        header.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> hideChatWindow());
        header.addView(close);
        column.addView(header);

        TextView offline = new TextView(context);
        offline.setPadding(padding, padding, padding, padding);
        offline.setText("Hello " + configuration.visitorName.trim()
                + "\nNo agent is online right now. Please try again later.");
        column.addView(offline);

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showChatWindow() {
        setVisibility(VISIBLE);
        listener.onChatWindowVisibilityChanged(true);
    }

    private void hideChatWindow() {
        setVisibility(GONE);
        listener.onChatWindowVisibilityChanged(false);
    }

    /**
     * Results of a file picker; this stand-in never starts one.
     */
    public void onActivityResult_2(int requestCode, int resultCode, Intent data) {
    }
}
