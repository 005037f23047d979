/*
 * Base activity that requires subclasses to style text through setSpan and offers a network check;
 * checkConnection returns false when there is no active network at all, as well as when it is not
 * connected.
 */
package com.Telnono.Application.ganeshsthothrams;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;

public abstract class MenuActivity extends Activity {

	public abstract Spannable setSpan(CharSequence inputText);

	/** True when the active network is connected. */
	public boolean checkConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
