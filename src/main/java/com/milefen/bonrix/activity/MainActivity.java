/*
 * Login screen that checks the entered credentials against a server and then opens HomeActivity.
 * On start it asks for location, phone-state and SMS permissions and loads a saved push
 * registration id. If a username, password and 10-digit mobile number are already stored, it logs
 * in at once; otherwise the button validates and stores the fields first. Each login fires two
 * independent requests: SendNToken sends the push token and device id, while logindwnldrsp sends
 * the credentials on a plain thread and hands the reply to a Handler on the main thread. The
 * Handler parses that reply as an integer code.
 */
package com.milefen.bonrix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milefen.bonrix.R;
import com.milefen.bonrix.api.CustomHttpClient;
import com.milefen.bonrix.permissionutils.AskagainCallback;
import com.milefen.bonrix.permissionutils.FullCallback;
import com.milefen.bonrix.permissionutils.PermissionEnum;
import com.milefen.bonrix.permissionutils.PermissionManager;
import com.milefen.bonrix.permissionutils.PermissionUtils;
import com.milefen.bonrix.service.MyFirebaseInstanceIDService;
import com.milefen.bonrix.util.Apputils;
import com.milefen.bonrix.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MainActivity extends Activity implements FullCallback {
	private Button btnlogin;
	private EditText edtusername, edtpassword,txtMobile;
	private RelativeLayout rl;
	Activity mActivity;
	String TAG="MainActivity";
    /**
     * Push registration id read from the "ah_firebase" preferences; SendNToken may replace it with
     * MyFirebaseInstanceIDService.refreshedToken when it is empty.
     */
    String regId;
	String userid;
	String password;

	/**
	 * Loads the saved registration id, requests permissions, binds the views and either auto-logs
	 * in from stored credentials or waits for the login button.
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mActivity=this;
		SharedPreferences pref = getSharedPreferences("ah_firebase", MODE_PRIVATE); // 0 - for private mode
		regId = pref.getString("regId", "");
		Log.e(TAG,"displayFirebaseRegId  "+ regId);
		askRequiredPermissions();
		rl = (RelativeLayout) findViewById(R.id.relativeLogin);
		edtusername = (EditText) findViewById(R.id.edUsername);
		edtpassword = (EditText) findViewById(R.id.edPassword);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		btnlogin = (Button) findViewById(R.id.btnLogin);
		edtpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		String user=prefs.getString("username", "");
		String pass=prefs.getString("password", "");
		String MobNo=prefs.getString("mobileno", "");

		// Saved credentials: log in automatically
		if(user.length()>0 && pass.length()>0 && MobNo.length()==10){
			edtusername.setText(""+user);
			edtpassword.setText(""+pass);
			txtMobile.setText(""+MobNo);
			String urllogin=Apputils.Login_Url.replaceAll("<usrnm>", URLEncoder.encode(user)).replaceAll("<pwd>", URLEncoder.encode(pass));
			generateToken();
			logindwnldrsp(urllogin);
		}


		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userid = edtusername.getText().toString().trim();
				password = edtpassword.getText().toString().trim();
				String MobileNo = txtMobile.getText().toString().trim();

				 // Checks run in order (username, password, mobile length), and only the first
				 // failure is shown as a toast.
				 if (userid.length() <= 0) {
					Toast.makeText(MainActivity.this, "Invalid User Name.",
							Toast.LENGTH_SHORT).show();
				}else if (password.length() <= 0){
					Toast.makeText(MainActivity.this, "Invalid Password.",
							Toast.LENGTH_SHORT).show();
				}else if (MobileNo.length() != 10){
					Toast.makeText(MainActivity.this, "Invalid Mobile No.",
							Toast.LENGTH_SHORT).show();
				}
				else {
					// Credentials are saved before the server answers, so a later launch auto-logs
					// in with them even if this attempt is rejected.
					SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(MainActivity.this)
							.edit();
					editor.putString("username", userid);
					editor.putString("password", password);
					editor.putString("mobileno", MobileNo);
					editor.commit();
					String urllogin=Apputils.Login_Url.replaceAll("<usrnm>", URLEncoder.encode(userid)).replaceAll("<pwd>", URLEncoder.encode(password));
					generateToken();
					logindwnldrsp(urllogin);
				}
			}
		});
	}

	/**
	 * Background task that registers this device's push token with the server, together with the
	 * typed username, password and the phone's device id.
	 */
	private class SendNToken extends AsyncTask<String, Void, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strings) {

			String result = "";
			try {

				TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
				// Reading the device id needs READ_PHONE_STATE. If this or any later step throws,
				// the catch blocks below swallow it and the task returns an empty result.
				String imei=telephonyManager.getDeviceId();

				if (regId==null || regId.equals("")){

                    regId = MyFirebaseInstanceIDService.refreshedToken;
                    Log.e(TAG,"my t "+ MyFirebaseInstanceIDService.refreshedToken );
				}

				// Logged copy of the request with the password replaced by asterisks; the real
				// request on the next line URL-encodes the username and password.
				Log.e(TAG,"Token URL: "+Apputils.FCM_Url.replace("<username>", edtusername.getText()).replace("<password>", "****").replace("<key>", regId).replace("<imei>", imei));

				result = CustomHttpClient.executeHttpGet(Apputils.FCM_Url.replace("<username>", URLEncoder.encode(edtusername.getText().toString())).replace("<password>", URLEncoder.encode(edtpassword.getText().toString())).replace("<key>", regId).replace("<imei>", imei));

			} catch (InterruptedException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}


			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Log.e(TAG,"result  "+s);

		}
	}
	/**
	 * Starts SendNToken only when regId is non-null; the task itself handles an empty id by
	 * falling back to refreshedToken.
	 */
	private void generateToken() {
    if(regId!=null) {
        try {
            new SendNToken().execute();
        } catch (Exception e) {
            Log.e(TAG,"semd E: "+ e );
            e.printStackTrace();
        }
    }

	}

	/**
	 * Shows a progress dialog, runs the login GET on a new thread and posts the body as message
	 * code 2. On an exception the posted text stays "", which later fails to parse and yields the
	 * generic error.
	 */
	protected void logindwnldrsp(final String urllogin) {
		// Stops the entrance animation started in onResume before the dialog covers the form.
		rl.clearAnimation();
		final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this,R.style.MyTheme);
		progressDialog.setMessage("Waiting for authentication.");
		progressDialog.show();
		new Thread() {
			public void run() {
				String responseString = "";
				Message message_resp = Message.obtain();
				message_resp.what = 2;
				try {
					responseString = CustomHttpClient.executeHttpGet(urllogin);
					Bundle texData = new Bundle();
					texData.putString("text", responseString);
					message_resp.setData(texData);
				}catch (IOException e) {
					Bundle texData = new Bundle();
					texData.putString("text", responseString);
					message_resp.setData(texData);
					e.printStackTrace();
				} catch (Exception e) {
					Bundle texData = new Bundle();
					texData.putString("text", responseString);
					message_resp.setData(texData);
					e.printStackTrace();
				}
				loginResponseHandler.sendMessage(message_resp);

			}
			// This field is set when the Thread object is built on the calling UI thread, so the
			// Handler is tied to the main looper. That is why handleMessage can touch views and
			// dialogs.
			@SuppressLint("HandlerLeak") private Handler loginResponseHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						Bundle b = msg.getData();
						String getText = b.getString("text");

						// Html.fromHtml strips any markup around the number before parsing, so a
						// reply like "<b>12</b>" becomes "12".
						String finalString = Html.fromHtml(getText.trim()).toString().trim();
						System.out.println("Response = "+finalString);
						// Non-negative value is the manager id, negative values are error codes
						int response=-5;
						try{
							response=Integer.parseInt(finalString);
						}catch (Exception e) {
							e.printStackTrace();
						}


						// Example: "12" stores managerid "12", clears the form and the shared
						// lists in Apputils, finishes this screen and opens HomeActivity. "-1"
						// means bad credentials, "-2" means a deactivated account, and anything
						// else shows the generic message.
						if(response>=0){
							SharedPreferences.Editor editor = PreferenceManager
									.getDefaultSharedPreferences(MainActivity.this)
									.edit();
							editor.putString("managerid", ""+response);
							editor.commit();
							progressDialog.dismiss();
							edtpassword.setText("");
							edtusername.setText("");
							txtMobile.setText("");
							Apputils.selectedReports.clear();
							Apputils.alldevicelist.clear();
							Apputils.smsmsglist.clear();
							finish();
							Intent i = new Intent(MainActivity.this, HomeActivity.class);
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}else if(response==-1){
							progressDialog.dismiss();
							Toast.makeText(MainActivity.this, "Please enter valid Username/Password.", Toast.LENGTH_SHORT).show();
						}else if(response==-2){
							progressDialog.dismiss();
							Toast.makeText(MainActivity.this, "Right now your Account is Deactivate.", Toast.LENGTH_SHORT).show();
						}else{
							progressDialog.dismiss();
							Toast.makeText(MainActivity.this, "Please enter valid information.", Toast.LENGTH_SHORT).show();
						}

					}
				}
			};

		}.start();
	}

	/**
	 * Does nothing when all four permissions are granted. On API 23 and above, it asks for all
	 * four and shows a rationale dialog through showDialog when a re-ask is needed. Below API 23
	 * no request is made.
	 */
	private void askRequiredPermissions() {
		if(PermissionUtils.isGranted(this,PermissionEnum.ACCESS_COARSE_LOCATION) && PermissionUtils.isGranted(this,PermissionEnum.ACCESS_FINE_LOCATION)
				&& PermissionUtils.isGranted(this,PermissionEnum.READ_PHONE_STATE ) && PermissionUtils.isGranted(this, PermissionEnum.SEND_SMS)
				){
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<PermissionEnum> permissionpass = new ArrayList<PermissionEnum>();
			permissionpass.add(PermissionEnum.ACCESS_COARSE_LOCATION);
			permissionpass.add(PermissionEnum.ACCESS_FINE_LOCATION);
			permissionpass.add(PermissionEnum.READ_PHONE_STATE);
			permissionpass.add(PermissionEnum.SEND_SMS);
			PermissionManager.with(this).permissions(permissionpass).askagain(true).askagainCallback(new AskagainCallback() {
				@Override
				public void showRequestPermission(UserResponse response) {
					showDialog(response);
				}
			}).callback(this).ask();

		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passes the system result to PermissionManager so it can report back through result().
		PermissionManager.handleResult(requestCode, permissions, grantResults);
		if (PermissionUtils.isGranted(this,PermissionEnum.ACCESS_COARSE_LOCATION)  && PermissionUtils.isGranted(this,PermissionEnum.ACCESS_FINE_LOCATION)
				) {
			PermissionUtils.isGranted(mActivity, PermissionEnum.READ_PHONE_STATE);

		}
	}



	/**
	 * Rationale dialog: OK tells the permission library to ask again, while CANCEL declines and
	 * closes the activity.
	 */
	private void showDialog(final AskagainCallback.UserResponse response) {
		new AlertDialog.Builder(this)
				.setTitle("Permission needed")
				.setMessage("This app really need this permission to use this application, Please allow this permission?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						response.result(true);
					}
				})
				.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						response.result(false);
						mActivity.finish();
					}
				})
				.show();
	}


	/**
	 * Starts the login-panel entrance animation on every resume. If there is no active or
	 * connecting network, it stops the animation and shows the NetworkCheck dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final Animation loginAnim = AnimationUtils.loadAnimation(this,
				R.anim.animatio_login);
		rl.setAnimation(loginAnim);
		// setFillAfter keeps the panel in its end position after the animation finishes.
		loginAnim.setFillAfter(true);
		loginAnim.startNow();
		ConnectivityManager Cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = Cm.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

		} else {
			rl.clearAnimation();
			NetworkCheck.onCreateDialog(this);
		}
	}

	/**
	 * Finishes the login screen and sends the task to the background instead of going back to any
	 * earlier screen.
	 */
	@Override
	public void onBackPressed() {
		rl.clearAnimation();
		finish();
		moveTaskToBack(true);
		overridePendingTransition(R.anim.backslide_in_left,
				R.anim.backslide_out_left);
	}
	/**
	 * Permission callback: when at least one permission was asked and at least one was denied, it
	 * offers Allow, which restarts askRequiredPermissions, or Exit, which closes the activity.
	 * Grants, or denials with nothing asked, produce no dialog.
	 */
	@Override
	public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked) {
		String denied_forever = "";
		boolean asked = !permissionsAsked.isEmpty();
		boolean denied = !permissionsDenied.isEmpty();

		String desc="";
		if (asked && denied) {
			denied_forever = "You haven't allowed all permission requested by "+ getString(R.string.app_name);
			desc = denied_forever;
			new AlertDialog.Builder(mActivity)
					.setTitle("Permission Request")
					.setMessage(desc)
					.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							askRequiredPermissions();
						}
					})
					.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mActivity.finish();
						}
					})
					.show();
		}

	}

}
