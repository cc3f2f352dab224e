/*
 * Stand-in for the PayFort payment SDK (com.payfort.*; distributed only as an .aar file, no
 * registry coordinate): receives the activity results of the SDK's payment screen. The stand-in
 * opens no payment screen, so there is nothing to receive.
 */
package com.payfort.fort.android.sdk.base.callbacks;

import android.content.Intent;

public class FortCallBackManager {

    public static class Factory {
        public static FortCallBackManager create() {
            return new FortCallBackManager();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
