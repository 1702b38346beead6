/*
 * Holds app-wide static state for the client: preference key names, HTTP endpoint templates for
 * the tracking server, shared selection lists and one progress dialog. The URL strings carry
 * angle-bracket tokens that are not filled in here, so a caller must substitute real values before
 * requesting them. The lists and page counters are public mutable statics, so every class that
 * reads them sees the same instances for the life of the process. arrayToString turns an array of
 * values into one comma-separated string, and showDialog must run before dismissDialog.
 */
package com.milefen.bonrix.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.milefen.bonrix.R;
import com.milefen.bonrix.model.ModelClassDeviceNameAll;
import com.milefen.bonrix.model.ModelClassSMSMsgList;

import java.util.ArrayList;
import java.util.List;

public class Apputils {

	/**
	 * Key strings for stored values; changing one of these strings means values already saved
	 * under the old key are no longer found through the constant.
	 */
	public static final String USER_NAME_PREFERENCE = "username";
	public static final String PASSWORD_PREFERENCE = "password";
	public static final String DID_PREFERENCE = "didpref";
	public static final String DTYPE_PREFERENCE = "dtyppref";
	public static final String STATUS_PREFERENCE = "statuspref";
	public static final String FROM_DATE_PREFERENCE = "frmdtpref";
	public static final String TO_DATE_PREFERENCE = "todtpref";

	public static final String VIBRATE = "vibrate";
	public static final String SOUND = "sound";
	public static final String TRAFFIC_LAYER = "traffic_layer";
	public static final String MANAGERID_PREFERENCE = "managerid";
	public static final String MOBILE_PREFERENCE = "mobileno";
	public static final String STARTUPSCREEN = "startupscreen";
	/**
	 * Both counters start at 0 and, being static, are shared by every class that reads or writes
	 * them until the process ends.
	 */
	public static int pagepos=0;
	public static int pageposfromback=0;

	/**
	 * Nothing in this class encodes substituted values, so text containing spaces, & or = placed
	 * into a token would change the query unless the caller encodes it first.
	 */
	public static String Login_Url = "http://gps-service.example/controllerServlet?Operation=andro_login&uid=<usrnm>&passwd=<pwd>";
	public static String changepassword = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=ChangePass&mid=<mid>&newPwd=<newPwd>&oldPwd=<oldPwd>";
	public static String report_name = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getReportinfo&mid=<mid>";
	public static String report_summary = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getstopagereport&mid=<mid>&sdate=<sdt>&edate=<edt>";
	public static String vehiclelist_status = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getstatus&mid=<mid>";
	public static String poi_list = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getpoilistByMid&mid=<mid>";
	/**
	 * %20 is an encoded space, so the date tokens get a time appended: substituting D for <sdt>
	 * sends fromdate as "D 00:00:00" and <edt> gives "… 23:59:59", covering whole days at both
	 * ends.
	 */
	public static String speed_distance_report = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getspeedwisesummaryReport&todate=<edt>%2023:59:59&did=<dids>&fromdate=<sdt>%2000:00:00";
	public static String totalkm_list = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getodaysrunkmbydate&dids=<dd>&sdate=<sdt>&edate=<edt>";
	public static String single_did_list = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getVehicleBydeviceid&did=<dd>";
	public static String device_list = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getVehileByMid&mid=<mid>";
	// stoage details and travel detaisl url
	public static String stopage_details = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getstopagereportDetalisnew&did=<dd>&sdate=<sdt>&edate=<edt>";
	public static String playback_list = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getplayback&did=<dd>&sdate=<sdt>&edate=<edt>";
	public static String travel_details = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=gettravelreportDetails&did=<dd>&sdate=<sdt>&edate=<edt>";
	public static String stopage_time_did = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getstopagetimebydid&did=<dd>&sdate=<sdt>&edate=<edt>";

	public static String FCM_Url = "http://gps-service.example/GcmController?opr=saveuserkey&username=<username>&password=<password>&key=<key>&imei=<imei>";
	/**
	 * These four templates differ only in the fixed status value, so the same <mid> substitution
	 * serves each of them.
	 */
	public static String moving_car_list = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getVehicleByStatus&mid=<mid>&status=moving";
	public static String stop_car_list   = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getVehicleByStatus&mid=<mid>&status=stop";
	public static String dead_car_list   = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getVehicleByStatus&mid=<mid>&status=dead";
	public static String ideal_car_list  = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getVehicleByStatus&mid=<mid>&status=ideal";
	/**
	 * Unlike the speed and fleet templates, the appended times here have minute precision, 00:00
	 * and 23:59.
	 */
	public static String history_report="http://gps-service.example/getandrojsonforbonrix.jsp?opr=gethistoryreport&did=<did>&fromdate=<sdt>%2000:00&todate=<edt>%2023:59&interval=<min>";
	public static String getdevice_name_all="http://gps-service.example/getandrojsonforbonrix.jsp?opr=getdevicelistByMid&mid=<mid>";
	public static String input_history_report="http://gps-service.example/getandrojsonforbonrix.jsp?opr=getinputhistoryreport&todate=<edt>%2023:59&did=<did>&fromdate=<sdt>%2000:00&ioreport=<ipt>";
	
	// input
	public static String input_list  = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getdigitalinput&did=<did>";
	
	public static String managerAdvanceSetting_Url  = "http://gps-service.example/GcmController?opr=getgcmalertvaluessetting&mid=<mid>";
	public static String all_Alert_Url  = "http://gps-service.example/GcmController?opr=Alertlisttt&mid=<mid>";
	public static String change_alertList_setting  = "http://gps-service.example/GcmController?opr=changemidwisealert&mid=<mid>&midalert=<on,off>&alertId=<alertId>";
	public static String ad_managerlevelsettung_url  = "http://gps-service.example/GcmController?opr=savegcmalertsettingbymid&mid=<mid>&settingalertId=<settingalertId>&alertvalue=<alertvalue>";
	public static String ad_managerlevelReset_url  = "http://gps-service.example/GcmController?opr=resetgcmalertsettingbymid&mid=<mid>";
	public static String all_DeviceAlert_Url  = "http://gps-service.example/GcmController?opr=Alertdevicelisttt&mid=<mid>";
	public static String change_manager_alert_setting  = "http://gps-service.example/GcmController?opr=changemidalert&mid=<mid>&midalert=<on,off>";
	public static String ad_devicelevelsetting_url  = "http://gps-service.example/GcmController?opr=savegcmalertsettingbydid&did=<did>&settingalertId=<settingalertId>&alertvalue=<alertvalue>";
	public static String ad_devicelevelReset_url  = "http://gps-service.example/GcmController?opr=resetgcmalertsettingbydid&did=<did>";
	public static String change_device_alert_setting  = "http://gps-service.example/GcmController?opr=chnagedevicealert&did=<did>&devicealert=<on,off>";
	public static String devicewise_onoff_url  = "http://gps-service.example/GcmController?opr=chnagedevicewisealert&did=<did>&devicealert=<on,off>&alertId=<alertId>";
	
	// Poi history report url
	public static String poi_history_report = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=poihistoryreport&edate=<edt>%2023:59&did=<did>&sdate=<sdt>%2000:00&poiname=<pnm>&km=<mtr>&mid=<mid>";
	
	// Send SMS Msg Url
	public static String smsmsg_list = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getdevicecommandlistbymid&mid=<mid>";
	
	// Speed Monitering report
	public static String speed_monitor_report = "http://gps-service.example/getandrojsonforbonrix.jsp?opr=getspeedmoniteringReport&todate=<edt>%2023:59:59&deviceid=<did>&speedlimit=<spd>&fromdate=<sdt>%2000:00:00";
	
	// Fleet summary Report
	public static String fleet_summary_report ="http://gps-service.example/getandrojsonforbonrix.jsp?opr=fleetsummaryreport&fromdate=<sdt>%2000:00:00&todate=<edt>%2023:59:59&did=<dids>";

	/**
	 * Created eagerly, so these lists are never null unless reassigned; selectedDevList and
	 * selecDevPosition are separate lists, so code adding or removing entries in one must update
	 * the other to keep them in step if both describe the same selection.
	 */
	public static List<String> selectedDevList= new ArrayList<String>();
	public static List<Integer> selecDevPosition = new ArrayList<Integer>();
	public static List<String> selectedReports = new ArrayList<String>();
	public static List<ModelClassDeviceNameAll> alldevicelist= new ArrayList<ModelClassDeviceNameAll>();
	public static List<ModelClassSMSMsgList> smsmsglist= new ArrayList<ModelClassSMSMsgList>();
	
	
	/**
	 * Joins the non-null, non-empty entries with commas and no spaces, skipping blanks so no empty
	 * slots appear; e.g. {"", "a", null, "b"} leaves result empty for the first two, appends "a",
	 * skips null, then appends ",b" to give "a,b". An empty or all-blank array returns "", a null
	 * array throws NullPointerException at a.length, and commas inside entries are not escaped.
	 */
	public static String arrayToString(String[] a)
	{
		StringBuilder result = new StringBuilder();
		for(int i=0;i<a.length;i++)
		{
			// The empty-builder test decides whether a separator is needed; it stays true until
			// the first kept entry, not only at i == 0, which is why leading blanks do not produce
			// a leading comma.
			if(result.length()==0)
			{
				if(a[i]!=null && !a[i].equals(""))
					result.append(a[i]);
			}
			else
			{
				if(a[i]!=null && !a[i].equals(""))
					result.append(","+a[i]);
			}
		
		}
		
		return result.toString();
	}
	
	/**
	 * Single shared dialog reference, null until showDialog first runs.
	 */
	public static ProgressDialog progressDialog;
	
	/**
	 * Creates a new dialog on the given activity with the MyTheme style and shows it at once; each
	 * call overwrites progressDialog, so only the most recent dialog can be closed through
	 * dismissDialog. ProgressDialog is deprecated by the platform, which the annotation silences.
	 */
	@SuppressWarnings("deprecation")
	public static void showDialog(Activity act) {
		
		progressDialog = new ProgressDialog(act, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		
		progressDialog.show();
	}

	/**
	 * Requires an earlier showDialog call, since with progressDialog still null this throws
	 * NullPointerException; the field is not cleared afterwards and keeps referring to the
	 * dismissed dialog.
	 */
	public static void dismissDialog() {
		progressDialog.dismiss();
	}

}
