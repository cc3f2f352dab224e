/*
 * Shows the invite-a-friend screen. It highlights every "10 QAR" in the description and offers the
 * invite link from the invite_friend_share_link string in two ways: copying it to the clipboard or
 * sending it through the system share sheet.
 */
package com.bralemex.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bralemex.R;
import com.bralemex.utills.CustomTypefaceSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteFriendActivity extends AppCompatActivity {

    private AppCompatTextView txtDescription_1;
    private AppCompatTextView txtCopyLink;
    private ConstraintLayout clShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        inItView();
    }

    private void inItView() {
        txtDescription_1 = (AppCompatTextView) findViewById(R.id.txt_invite_friend_description_1);
        txtCopyLink = (AppCompatTextView) findViewById(R.id.txt_invite_friend_link);
        clShare = (ConstraintLayout) findViewById(R.id.cl_share);
        changeStringColor();
        clickListener();
    }

    private void clickListener() {
        clShare.setOnClickListener(v->shareIntent());
        txtCopyLink.setOnClickListener(v->copyURL());
    }

    /**
     * Puts the same link text used for sharing on the primary clipboard and confirms it with a
     * short toast.
     */
    private void copyURL() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", getResources().getString(R.string.invite_friend_share_link) );
        clipboard.setPrimaryClip(clip);
        Toast.makeText(InviteFriendActivity.this, "Link copied", Toast.LENGTH_SHORT).show();

    }

    /**
     * An implicit ACTION_SEND with plain text, so the system decides which apps can receive the
     * link.
     */
    private void shareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_friend_share_link));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Matching is case-insensitive because both the pattern and the text are lowercased with
     * Locale.ROOT. The spans are still applied to the original string, so its own casing is shown.
     * For example, in "Earn 10 qar today" the match covers indices 5 to 11, and those characters
     * get the color span and the bold font span. The pattern "10 qar" has no regex metacharacters,
     * so it matches literally.
     */
    private void changeStringColor() {
        String text = getResources().getString(R.string.invite_friend_description_1);
        Spannable spanText = new SpannableString(text);
        Pattern pattern = Pattern.compile("10 QAR".toLowerCase(Locale.ROOT));
        Matcher matcher = pattern.matcher(text.toLowerCase(Locale.ROOT));
        while (matcher.find()) {
            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.welcome_medium_black)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(this, R.font.roboto_bold)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtDescription_1.setText(spanText, TextView.BufferType.SPANNABLE);
    }
}
