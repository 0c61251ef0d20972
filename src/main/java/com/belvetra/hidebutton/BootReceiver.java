/*
 * Handles system broadcasts for the button app: every intent first saves the application
 * configuration, boot completion starts ButtonService when autostart is on, and a locale change
 * reloads the app list and refreshes the floating button.
 */
package com.belvetra.hidebutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvetra.utils.LogCatUtils;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		android.util.Log.d("hide", "  000 onReceive !!");
		String action = intent.getAction();	
		
		// The cast requires the application class to be TheApplication.
		TheApplication app=(TheApplication)context.getApplicationContext();
		app.saveConfiguration();
		
		LogCatUtils.ShowString(intent.getAction());
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			if( TheApplication.app.Autostartup ) {
				Intent myIntent = new Intent(context, ButtonService.class);
				context.startService(myIntent);
				android.util.Log.d("hide", "  111 ACTION_BOOT_COMPLETED !!");
			}
		} else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {		
			android.util.Log.d("hide", "  222 ACTION_LOCALE_CHANGED !!");
			app.getApps();
			
			if (TheApplication.mScreenButton != null) {
				TheApplication.mScreenButton.updata(true);
			}
		} 		
	}
}
