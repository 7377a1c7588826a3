/*
 * Static helpers for a sharing feature: network and preference access, toasts, URL encoding,
 * service-code checks, a multipart body builder, reflective resource lookup and share URL
 * construction. isNonOExchange and buildUrl read the global Config object, so its values decide
 * which services count as non-OExchange and which publisher parameters are added. Several helpers
 * print failures and fall back instead of throwing, such as returning the original string or an id
 * of 0.
 */
package com.garrovio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.garrovio.core.Config;
import com.garrovio.models.ATShareItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ATUtil {

    private static final String TAG = "ATUtil";
    /**
     * Global switch read by showNotificationToast; setting it false suppresses every toast shown
     * through this class.
     */
    public static boolean showToasts = true;

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns false both when no network is active and when the active one is not yet
        // connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static SharedPreferences getSharedPreference(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        // The preference file name is the package name plus a fixed suffix, so each installed app
        // gets its own file.
        String prefName = info.packageName + "addthispref";
        return ctx.getSharedPreferences(prefName
                , Context.MODE_PRIVATE);
    }

    public static void showNotificationToast(CharSequence charSq,
            Context context) {
        if (showToasts) {
            Toast.makeText(context, charSq, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null or empty input gives an empty string. Otherwise the text is form-encoded as UTF-8, e.g.
     * "a b&c" becomes "a+b%26c".
     */
    public static String encodeUrl(String url) {
        if (url == null || url.equalsIgnoreCase("")) {
            return "";
        }

        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * This function returns true if the service supports image sharing.
     * 
     * @param serviceCode
     * @return true/false
     */
    public static Boolean doesSupportImageSharing(String serviceCode) {
        // Comparison ignores case, e.g. "MailTo" returns true; serviceCode must not be null.
        if (!serviceCode.equalsIgnoreCase("facebook")
                && !serviceCode.equalsIgnoreCase("twitter")
                && !serviceCode.equalsIgnoreCase("mailto")
                && !serviceCode.equalsIgnoreCase("tumblr")) {

            return false;
        } else {
            return true;
        }
    }

    public static Boolean isNonOExchange(String serviceCode) {
        // Two codes count only when their matching Config switch is on, the other two count
        // always, and every other code returns false.
        if ((serviceCode.equalsIgnoreCase("facebook") && Config.configObject()
                .shouldUseFacebookConnect())
                || (serviceCode.equalsIgnoreCase("twitter") && Config
                        .configObject().shouldUseTwitterOAuth())
                || serviceCode.equalsIgnoreCase("mailto")
                || serviceCode.equalsIgnoreCase("tumblr")) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a multipart/form-data body: one text part per params entry, in the map's iteration
     * order, then one file part under dataKey. A null data object, or one that is neither a Bitmap
     * nor a byte array, still yields the file part's headers with an empty payload.
     */
    public static byte[] generatePostBody(Map<String, String> params,
            String MULTIPART_FORM_DATA_BOUNDARY, String dataKey, Object data)
            throws UnsupportedEncodingException, IOException {

        final String ENCODING = "UTF-8";
        // The first delimiter has no leading CRLF. Each later endLine closes the current part and
        // opens the next one, and the closing delimiter ends the file part.
        String bodyString = "--" + MULTIPART_FORM_DATA_BOUNDARY + "\r\n";
        String endLine = "\r\n--" + MULTIPART_FORM_DATA_BOUNDARY + "\r\n";

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        os.write(bodyString.getBytes(ENCODING));

        // E.g. params {k=v} with boundary B write "--B", CRLF, the disposition for k, a blank
        // line, "v", then CRLF "--B" CRLF before the file part.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            String cd = "Content-Disposition: form-data; name=\"" + key
                    + "\"\r\n\r\n";
            os.write(cd.getBytes(ENCODING));
            os.write(value.getBytes(ENCODING));
            os.write(endLine.getBytes(ENCODING));
        }
        String cd = "Content-Disposition: form-data; name=\"" + dataKey
                + "\"; filename=\"image.jpg\"\r\n";

        String ct = "Content-Type: image/png\r\n\r\n";

        os.write(cd.getBytes(ENCODING));
        os.write(ct.getBytes(ENCODING));
        // A Bitmap is compressed straight into the stream; PNG is lossless, so the quality
        // argument 0 is ignored.
        if (data != null) {
            if (data instanceof Bitmap) {
                // data is Bitmap, compress to PNG
                ((Bitmap) data).compress(Bitmap.CompressFormat.PNG, 0, os);
            } else if (data instanceof byte[]) {
                os.write((byte[]) data);
            }
        }
        os.write(("\r\n--" + MULTIPART_FORM_DATA_BOUNDARY + "--\r\n").getBytes(ENCODING));

        return os.toByteArray();
    }

    /**
     * Loads the app's generated R class by package name, picks the nested class whose inner name
     * equals className (e.g. "drawable"), and reads the static int field called name. Returns 0
     * when the class or field is missing or cannot be read.
     */
    public static int getResourseIdByName(Context ctx, String className,
            String name) {
        int id = 0;
        try {
            ApplicationInfo info = ctx.getApplicationInfo();
            Class[] classes = Class.forName(
                    info.packageName + ".R").getClasses();

            Class desiredClass = null;

            for (int i = 0; i < classes.length; i++) {
                // Nested class names take the form pkg.R$drawable, so index 1 of the split is the
                // inner name.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desiredClass = classes[i];

                    break;
                }
            }

            if (desiredClass != null) {
                id = desiredClass.getField(name).getInt(desiredClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Builds either a forward (OExchange) URL or a shared URL. The item's url, title and
     * description are form-encoded first. pco gains ",app-" plus the app id when one is
     * configured, and a pub id takes precedence over a username.
     */
    public static String buildUrl(ATShareItem item, String serviceCode,
            boolean isOExchange) {

        String finalUrl = "http://api.garrovio.com/oexchange/0.8/forward/";
        String url = encodeUrl(item.getUrl());
        String title = encodeUrl(item.getTitle());

        String desc = encodeUrl(item.getDescription());
        String appId = Config.configObject().getAddThisAppId();
        String pco = "drd-0.0.2";

        if (appId != null && !appId.equalsIgnoreCase("")) {
            // E.g. app id 42 turns pco into the fixed prefix followed by ",app-42".
            pco = pco + ",app-" + appId;
        }

        String pubId = "";
        // With neither a pub id nor a username configured, no publisher parameter is added.
        if (Config.configObject().getAddThisPubId() != null) {
            pubId = "&pubid=" + Config.configObject().getAddThisPubId();
        } else if (Config.configObject().getAddThisUsername() != null) {
            pubId = "&username=" + Config.configObject().getAddThisUsername();
        }

        if (isOExchange) {
            // For this one code the description goes out as text, plus a via value from Config;
            // other codes send it as description.
            if (serviceCode.equalsIgnoreCase("twitter")) {
                finalUrl = finalUrl + serviceCode + "/offer?url=" + url
                        + "&title=" + title +
                        "&text=" + desc + "&via="
                        + Config.configObject().getTwitterViaText()
                        + "&pco=" + pco + pubId;
            } else {
                finalUrl = finalUrl + serviceCode + "/offer?url=" + url
                        + "&title=" + title +
                        "&description=" + desc + "&pco=" + pco + pubId;
            }
        } else {

            // Non-OExchange URLs use a different base path and put serviceCode directly before the
            // query, without "/offer".
            finalUrl = "http://api.garrovio.com/oexchange/0.8/shared/";
            finalUrl = finalUrl + serviceCode + "?url=" + url + "&title="
                    + title + "&description=" + desc
                    + "&pco=" + pco + pubId;
        }

        // Logs the complete URL, with the encoded item fields.
        Log.i(TAG, "url = " + finalUrl);
        return finalUrl;

    }

}
