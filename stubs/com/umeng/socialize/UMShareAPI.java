/*
 * Stand-in for the share and sign-in service's UMShareAPI: it takes the activity result and does
 * nothing with it.
 */
package com.umeng.socialize;

import android.content.Intent;

public class UMShareAPI {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
