/*
 * Gathers static helpers: runtime permission checks, a dp-to-pixel conversion, a day count to a
 * dd/MM/yyyy date, a device id lookup and a blocking HTTP read parsed as a JSON array. The methods
 * share no mutable state and can be called in any order.
 */
package com.quanevex.Delivery.extras;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.quanevex.Delivery.Global;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isSystemAlertPermissionGranted(Context context) {
        final boolean result;
        // Before API 23 there is no overlay permission to grant, so true is returned without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            result = true;
        else
            result = Settings.canDrawOverlays(context);
        return result;
    }

    private static final int MY_CAMERA_REQUEST_CODE =100;
    public static boolean permissioncamera(Context context) {
        // When the permission is missing it is requested and false is returned at once. The user's
        // answer arrives later with request code 100, so a caller must check again then. The
        // context must be an Activity for the cast.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA},
                MY_CAMERA_REQUEST_CODE);
        return false;
        }
        return true;
    }

    /**
     * Whether the API version is 13 or higher
     **/
    public static boolean isPlusEqualsApi13() {
        return (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2);
    }
    /**
     *  Change the DPs to Pixels
     **/
    public static int getDpsToPixels(int dp) {
        // The result truncates toward zero: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, cut
        // to 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    // Days from today until the given dd/MM/yyyy date (negative when already past)
    public static int  isVencido(String Data){
        Date d = null;
        Date d1 = null;
        Calendar hoje = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            d = formatter.parse(Data);
            // Today is formatted and parsed back so its time of day is dropped and both dates fall
            // at midnight.
            d1 = formatter.parse(formatter.format(hoje.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Whole days come from integer division: a date two days ahead gives 2, and yesterday
        // gives -1.
        int diffInDays = (int) ((d.getTime() - d1.getTime())/ (1000 * 60 * 60 * 24));
        return diffInDays;
    }

    public static String getIMEI(Context context) {
        String imei;
        TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imei = mngr.getDeviceId();
        return imei;
    }

    /**
     * The body of a GET to url, on the back end that Global.Servidor sets, as a JSON array.
     */
    public static JSONArray LerJson(String url) throws IOException, JSONException {
        BufferedReader r = new BufferedReader(new InputStreamReader(new URL(Global.Url(url)).openStream()));
        String total = "";
        // Lines are joined with no separator, so line breaks in the body are dropped before
        // parsing.
        for (String x = r.readLine(); x != null; x = r.readLine()) {
            total += x;
        }
        r.close();
        return new JSONArray(total);
    }
}
