/*
 * Screen that only inflates the accept-friend-invitation layout in onCreate; it keeps no state and
 * makes no network calls.
 */
package com.bralemex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bralemex.R;

public class AcceptFriendInvitationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_friend_invitation);
    }
}
