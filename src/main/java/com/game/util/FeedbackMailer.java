/*
 * Sends a bug report by email. sendReport joins the device model, OS release, brand and app
 * version into one comma-separated line and puts it before the report text. It then starts a
 * mailto SENDTO intent and shows a toast if no app can handle it.
 */
package com.game.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.IxraRex.game.linebirds.R;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackMailer {
  private static String getAppVersion(Context context) {
    String result = "1.0";
    PackageManager manager = context.getPackageManager();
    try {
      // Reads the version name from the package manager. If the lookup fails, it falls back to
      // "1.0".
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      return info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return result;
  }
  
  public static void sendReport(Context context, String subject, String report) {
    List<Object> info = new ArrayList<Object>(10);
    info.add("Device model: " + Build.MODEL);
    info.add("Firmware version: " + Build.VERSION.RELEASE);
    info.add("Brand: " + Build.BRAND);
    info.add("App version:" + getAppVersion(context));
    
    
    String deviceInfo = TextUtils.join(",", info);
    
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+"bug-report@mail.example"));
    // NEW_TASK lets the activity start from a Context that is not an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    
    // With a null report, the body is the device line alone.
    intent.putExtra(Intent.EXTRA_TEXT, report != null ? deviceInfo + "\n" + report :  deviceInfo);
    
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, R.string.send_email_failed, Toast.LENGTH_SHORT).show();
    }
  }
}
