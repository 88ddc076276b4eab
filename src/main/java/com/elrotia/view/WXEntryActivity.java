/*
 * Adds nothing of its own; all of its behaviour is inherited from the Umeng WXCallbackActivity.
 */
package com.elrotia.view;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
}
