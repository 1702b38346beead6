/*
 * Supplies constants for the messaging server endpoints and helpers that rebroadcast messages
 * inside the app and check connectivity. Both displayMessage overloads wrap content into a
 * broadcast carrying DISPLAY_MESSAGE_ACTION, which any receiver registered for that action picks
 * up. checkInternet reports whether an active network exists, is available and is connected.
 */
package com.milefen.bonrix.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public final class CommonUtilities {

	/**
	 * Constants without public are visible only to classes in this package; the public ones can be
	 * read from anywhere.
	 */
	static final String SERVER_URL = "http://gps-service.example/gcm/";

	// Google project id
	static final String SENDER_ID = "YOUR_SENDER_ID";

	static final String DISPLAY_MESSAGE_ACTION = "com.milefen.bonrix.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";
	static final String FEEDBACK_URL= "http://gps-service.example/gcm/sendFeedbackAdminAction/sendFeedbackAdmin.do?message=<msg>&clientName=<clname>&phNo=<ph>";	
	public static final String MESSAGES_URL = "http://gps-service.example/gcm/androidMessages2/getAndroid2.do?";	
	public static final String SHAREIT_URL = "http://gps-service.example/gcm/androidDisplayMessage/get.do?clientName=";
	public static final String MAX_RECORD_PREFERENCE = "max_record";
	public static final String NOTI_MSG_PREFERENCE = "noti_msg";
	static final String Inviteapplink= "http://gps-service.example/gcm/ApkUrlAction/getApkUrl.do?clientName=";
	static final String Invitesendlink= "http://gps-service.example/gcm/SendHttpMsgAction/SendHttpMsg.do?message=<msg>&clientName=<cli>&phNo=<ph>";	
	static final String DOWNLOAD_IMAGE_URL = "http://gps-service.example/gcm/upload/<cli>/";
	public static String maxRecords="";
	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		System.out.println("display message==="+message);
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	/**
	 * Copies all extras of the given intent into a fresh intent with the display action; the
	 * original's action, data and component are not carried over, so receivers see the same extra
	 * keys under the display action.
	 */
	static void displayMessage(Context context, Intent intent)
	{
		Intent intent2 = new Intent(DISPLAY_MESSAGE_ACTION);
		intent2.putExtras(intent);
		context.sendBroadcast(intent2);
	}

	
	public static boolean checkInternet(Context con) {
		ConnectivityManager connManager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The null test comes first so that && stops before isAvailable is called on a missing
		// network; getActiveNetworkInfo is queried three times, so each check reads the state at
		// its own call.
		if ((connManager.getActiveNetworkInfo() != null)
				&& connManager.getActiveNetworkInfo().isAvailable()
				&& connManager.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
}
