/*
 * Gives native code Android-side services: it finds the current Application by reflection, and
 * through CertificateCallbackAndroid it keeps certificate verification state in a private
 * SharedPreferences file, fetches license data over HTTP and reports device and app identity.
 * Binary values are stored as Base64 strings under fixed opaque keys, and dates are stored as
 * seconds since the epoch. init records new verification data and clears the instance and license
 * data tied to the old one. reset clears every stored entry and then calls init.
 */
package com.myscript.iink;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Helper functions for native code.
 */
@SuppressWarnings("unused")
class NativeUtils
{
  /** Gets {@code Application}. */
  private static Application getApplication()
  {
    // Reads the process's current Application through ActivityThread.currentApplication via
    // reflection. Any reflection failure yields null instead of an exception.
    try
    {
      final Class<?> activityThread = Class.forName("android.app.ActivityThread");
      final Method application = activityThread.getMethod("currentApplication");
      final Object obj = application.invoke(null);
      return (Application) obj;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private static class CertificateCallbackAndroid
  {
    /**
     * Fixed opaque strings used as the preferences file name and entry keys. Changing any of them
     * makes previously stored values unreachable.
     */
    private static final String VERIFICATION_DATA_KEY = "ebaed9907ac2053a6c934518a2213b42c9508908";
    private static final String LAST_CONNECTION_DATE_KEY = "s4gezc8h9q6rcqykg4zcs69ugebcxyut99mg47d9";
    private static final String INSTANCE_DATA_KEY = "9c1a5a3db7d550a39a98b80c46e6081580b226e3";
    private static final String LICENSE_DATA_KEY = "f976b2fb18f45aa807fc681736e44a554f4e0b98";
    private static final String PREFERENCES_FILE_NAME = "f4ef8bac9f1875bc2e2c2762c31bb1f949c04848";
    private static final String INSTALL_DATE_KEY = "4d8be95b0232d243bf67e13f764634b4b75cd6cf";

    private static final String TAG = "CertificateCallback";
    private final Context app;

    public CertificateCallbackAndroid()
    {
      // Resolves the Application once per instance, so every method works on the same
      // application-wide preferences.
      app = getApplication();
      // Allow network and disk access on the calling thread.
      final  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }

    public byte[] getInstanceData()
    {
      final SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      final String dataStr = preferences.getString(INSTANCE_DATA_KEY, "");
      // Reverses the Base64 encoding done by storeInstanceData; getLicenseData does the same for
      // storeLicenseData.
      return Base64.decode(dataStr, Base64.DEFAULT);
    }

    public byte[] getLicenseData()
    {
      final SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      final String dataStr = preferences.getString(LICENSE_DATA_KEY, "");
      return Base64.decode(dataStr, Base64.DEFAULT);
    }

    private static int getIntegerResourceIdentifier(Context context, String resourceName, int defaultValue)
    {
      try
      {
        // getIdentifier yields 0 for an unknown name, and getInteger then throws
        // NotFoundException, so a missing resource falls back to defaultValue.
        final int id = context.getResources().getIdentifier(resourceName, "integer", context.getPackageName());
        return context.getResources().getInteger(id);
      }
      catch (Resources.NotFoundException e)
      {
        return defaultValue;
      }
    }

    public byte[] requestLicenseData(final String host)
    {
      // Without the INTERNET permission no connection is attempted, and the result is the same
      // empty array returned on any failure below.
      if (!checkInternetPermission(app))
      {
        return new byte[0];
      }
      // Both timeouts are in milliseconds, 10 seconds by default. Each can be overridden by an
      // integer resource of the given name.
      final int defaultTimeout = 10000;
      final int connectionTimeout = getIntegerResourceIdentifier(app, "certificate_validation_connection_timeout", defaultTimeout);
      final int readTimeout = getIntegerResourceIdentifier(app, "certificate_validation_read_timeout", defaultTimeout);
      HttpURLConnection connection;
      InputStream input = null;
      try
      {
        connection = (HttpURLConnection) new URL(host).openConnection();
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(readTimeout);
        connection.addRequestProperty("Accept", "application/vnd.myscript.atk.certificate");
        connection.connect();
        try
        {
          // Any status other than 200 counts as no license data.
          if (200 != connection.getResponseCode())
          {
            return new byte[0];
          }
          final ByteArrayOutputStream output = new ByteArrayOutputStream();
          input = connection.getInputStream();
          final byte[] buffer = new byte[2048];
          int length;
          // The response is copied through a 2048-byte buffer until read returns -1 at end of
          // stream, or 0.
          while ((length = input.read(buffer)) > 0)
          {
            output.write(buffer, 0, length);
          }
          return output.toByteArray();
        }
        finally
        {
          // Runs on success and on the early return alike. A failing close is swallowed so that
          // disconnect still runs.
          try
          {
            if (null != input)
            {
              input.close();
            }
          } catch (IOException ignore)
          {
            // ignore
          }
          connection.disconnect();
        }
      }
      catch (final IOException e)
      {
        // fall through to the empty result
      }
      return new byte[0];
    }

    public String getDeviceId()
    {
      return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppName()
    {
      // Package name of the application.
      return app.getPackageName();
    }

    public long getDate()
    {
      SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      return preferences.getLong(INSTALL_DATE_KEY, 0);
    }

    public long getLastSuccessfulConnectionDate()
    {
      SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      // -1 marks that no successful connection has been stored, which keeps it distinct from
      // getDate's default of 0.
      return preferences.getLong(LAST_CONNECTION_DATE_KEY, -1L);
    }

    public void init(byte[] verificationData)
    {
      final SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      final String previousKeyStr = preferences.getString(VERIFICATION_DATA_KEY, "");
      final byte[] previousKey = Base64.decode(previousKeyStr, Base64.DEFAULT);
      // Only a change in verification data rewrites state, so calling init again with the same
      // bytes leaves every entry untouched.
      if (!Arrays.equals(previousKey, verificationData))
      {
        final SharedPreferences.Editor editor = preferences.edit();
        final String keyStr = Base64.encodeToString(verificationData, Base64.DEFAULT);
        editor.putString(VERIFICATION_DATA_KEY, keyStr);
        // Instance and license data belong to the previous verification data, so they are dropped
        // along with it.
        editor.remove(INSTANCE_DATA_KEY);
        editor.remove(LICENSE_DATA_KEY);
        long nowInMilliseconds = System.currentTimeMillis();
        try
        {
          // use the install date when it is earlier
          final PackageInfo packageInfo = app.getPackageManager().getPackageInfo(getAppName(), 0);
          // Keeps the earlier of now and the first install time. Example: now 9,000,000 ms and
          // first install 5,000,000 ms store 5000 seconds.
          if (packageInfo.firstInstallTime < nowInMilliseconds)
          {
            nowInMilliseconds = packageInfo.firstInstallTime;
          }
        }
        catch (PackageManager.NameNotFoundException e)
        {
          // ... current date as creation date
        }
        editor.putLong(INSTALL_DATE_KEY, nowInMilliseconds / 1000);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
      }
    }

    public void reset(final byte[] verificationData)
    {
      final SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      editor.remove(INSTALL_DATE_KEY);
      editor.remove(LAST_CONNECTION_DATE_KEY);
      editor.remove(VERIFICATION_DATA_KEY);
      editor.remove(LICENSE_DATA_KEY);
      editor.remove(INSTANCE_DATA_KEY);
      editor.apply();
      // The removals above are already visible in memory after apply, so init compares against the
      // cleared state rather than the old one.
      init(verificationData);
    }


    public void storeLicenseData(final byte[] data)
    {
      final SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      final String dataStr = Base64.encodeToString(data, Base64.DEFAULT);
      editor.putString(LICENSE_DATA_KEY, dataStr);
      editor.apply();
    }

    public void storeLastSuccessfulConnectionDate()
    {
      final SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      long nowInMilliseconds = System.currentTimeMillis();
      // Stored in seconds, the same unit as the install date.
      editor.putLong(LAST_CONNECTION_DATE_KEY, nowInMilliseconds / 1000);
      editor.apply();
    }

    public void storeInstanceData(final byte[] instanceData)
    {
      final SharedPreferences preferences = app.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = preferences.edit();
      final String dataStr = Base64.encodeToString(instanceData, Base64.DEFAULT);
      editor.putString(INSTANCE_DATA_KEY, dataStr);
      editor.apply();
    }

    private static boolean checkInternetPermission(Context context) {
      String permissionName = Manifest.permission.INTERNET;
      // checkSelfPermission reports whether this app itself holds the permission. Failing the
      // check makes requestLicenseData return the empty result without touching the network.
      int res = ContextCompat.checkSelfPermission(context, permissionName);
      return (res == PackageManager.PERMISSION_GRANTED);
    }

  }

}
