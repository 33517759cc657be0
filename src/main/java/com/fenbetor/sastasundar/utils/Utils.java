package com.fenbetor.sastasundar.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * Server timestamps come as "yyyy-MM-dd HH:mm:ss" (sometimes with ".SSS" after the seconds,
     * which parsing ignores), dates of birth as "yyyy-MM-dd". The day-first forms are tried last.
     */
    private static final String[] SERVER_DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "dd/MM/yyyy", "dd-MM-yyyy"};

    /** The form of the "date" extra sent to Atom; the upgrade-dialog time is saved in it too. */
    private static final String ATOM_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    private static final Random RANDOM = new Random();

    /* ----------------------------- strings and numbers ----------------------------- */

    /**
     * Only null and "" count as empty. Whitespace and the text "null" do not: callers trim their
     * input themselves, and some screens read a literal "null" as out of stock.
     */
    public static boolean isNotNullOrEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isMapNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * True for any text that parses as a number other than zero ("120.50", "-3"). Null, "", "0",
     * "0.00" and non-numbers give false.
     */
    public static boolean isNonZeroNumericValue(String value) {
        if (value == null) {
            return false;
        }
        try {
            double d = Double.parseDouble(value.trim());
            return !Double.isNaN(d) && d != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Digits with an optional sign and decimal part, e.g. a city id "12".
     */
    public static boolean isStringNumeric(String value) {
        return value != null && value.trim().matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean isJSONValid(String value) {
        if (value == null) {
            return false;
        }
        try {
            new JSONObject(value);
        } catch (JSONException e) {
            try {
                new JSONArray(value);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A 10-digit Indian mobile number: ten digits starting with 6, 7, 8 or 9, with no country
     * code or leading zero.
     */
    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && phone.trim().matches("[6-9]\\d{9}");
    }

    public static String capitalizeFirstLetter(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    /**
     * Keeps only letters and digits, e.g. "SS-50 off!" gives "SS50off".
     */
    public static String removeAllSpecialCharacterFromString(String value) {
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9]", "");
    }

    /**
     * Keeps letters, digits and spaces, e.g. "Ram K. Das" gives "Ram K Das".
     */
    public static String removeAllSpecialCharacterExceptSpaceFromString(String value) {
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9 ]", "");
    }

    /**
     * Drops the backslashes the chat server leaves in front of escaped characters.
     */
    public static String removeCharacterFromString(String value) {
        return value == null ? "" : value.replace("\\", "");
    }

    /**
     * The whole part of a decimal text: "5.07" gives "5", "170" gives "170".
     */
    public static String removeDecimal(String value) {
        if (value == null) {
            return "";
        }
        String v = value.trim();
        int dot = v.indexOf('.');
        return dot >= 0 ? v.substring(0, dot) : v;
    }

    /**
     * The part after the point as two digits, as the inch spinner lists them: "5.07" gives "07",
     * "5.7" gives "07", "5" gives "00".
     */
    public static String valueAfterDecimal(String value) {
        if (value == null) {
            return "00";
        }
        String v = value.trim();
        int dot = v.indexOf('.');
        String after = dot >= 0 ? v.substring(dot + 1) : "";
        if (after.length() == 0) {
            return "00";
        }
        return after.length() == 1 ? "0" + after : after;
    }

    /**
     * Joins the entries with commas, e.g. [1, 2, 3] gives "1,2,3". Null gives "".
     */
    public static String listToString(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    /**
     * Splits a "yyyy-MM-dd" date into {year, month, day}.
     */
    public static String[] explodeDob(String dob) {
        return dob == null ? new String[]{"", "", ""} : dob.trim().split("-");
    }

    /**
     * Splits a "dd/MM/yyyy" date into {day, month, year}.
     */
    public static String[] explodeSlashDob(String dob) {
        return dob == null ? new String[]{"", "", ""} : dob.trim().split("/");
    }

    /**
     * Whole years from the birth year to this year, e.g. 1990 gives 34 in 2024.
     */
    public static int getYearOnly(int birthYear) {
        return Calendar.getInstance().get(Calendar.YEAR) - birthYear;
    }

    /**
     * The number with thousands separators and the given count of decimals: 1234.5 with 0 gives
     * "1,235".
     */
    public static String numericFormat(double value, int decimals) {
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat df = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    /**
     * Text that is not a number is returned as it is.
     */
    public static String numericFormat(String value, int decimals) {
        try {
            return numericFormat(Double.parseDouble(value.trim()), decimals);
        } catch (Exception e) {
            return value == null ? "" : value;
        }
    }

    /**
     * The word after a space, plural unless the count is 1: (3, "Review") gives " Reviews".
     */
    public static String appendS(int count, String word) {
        return " " + word + (count == 1 ? "" : "s");
    }

    public static String appendS(String count, String word) {
        int c;
        try {
            c = (int) Double.parseDouble(count.trim());
        } catch (Exception e) {
            c = 0;
        }
        return appendS(c, word);
    }

    /**
     * Short count with its label: 1 gives "1 View", 950 "950 Views", 1250 "1.2K Views", 3400000
     * "3.4M Views". Zero or less gives "", so callers hide the label.
     */
    public static String convertToHumanReadableNumber(int count, String label) {
        if (count <= 0) {
            return "";
        }
        String number;
        if (count < 1000) {
            number = String.valueOf(count);
        } else if (count < 1000000) {
            number = shortNumber(count / 1000.0) + "K";
        } else {
            number = shortNumber(count / 1000000.0) + "M";
        }
        return number + appendS(count, label);
    }

    /**
     * A numeric text is converted as above; empty gives "". Text that is already converted (a
     * parser stores "1.2K Views" and an adapter passes it in again) is returned unchanged.
     */
    public static String convertToHumanReadableNumber(String count, String label) {
        if (count == null || count.trim().length() == 0) {
            return "";
        }
        try {
            return convertToHumanReadableNumber((int) Double.parseDouble(count.trim()), label);
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * The amount less the deduction, rounded to paise: a float difference can carry stray digits
     * (489.1 - 400 gives 89.100006).
     */
    public static float amountLeft(float amount, float deduction) {
        return Math.round((amount - deduction) * 100) / 100f;
    }

    /**
     * One decimal at most, cut rather than rounded: 1.25 gives "1.2", 3.0 gives "3".
     */
    public static String shortNumber(double value) {
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(Math.floor(value * 10) / 10);
    }

    /**
     * The discount in percent that turns the MRP into the offer price, e.g. ("80", "100") gives
     * "20". Missing or non-numeric prices, or an MRP of 0, give "0".
     */
    public static String calculateApplicableDisc(String offerPrice, String mrp) {
        try {
            double offer = Double.parseDouble(offerPrice.trim());
            double max = Double.parseDouble(mrp.trim());
            if (max <= 0 || offer >= max) {
                return "0";
            }
            DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format((max - offer) * 100 / max);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The MRP less the discount percent, with two decimals: ("20", "100") gives "80.00". A
     * missing or non-numeric discount counts as 0; a non-numeric MRP is returned as it is.
     */
    public static String calculateOfferPrice(String applicableDisc, String mrp) {
        double max;
        try {
            max = Double.parseDouble(mrp.trim());
        } catch (Exception e) {
            return mrp == null ? "" : mrp;
        }
        double disc = 0;
        try {
            disc = Double.parseDouble(applicableDisc.trim());
        } catch (Exception e) {
            disc = 0;
        }
        return String.format(Locale.US, "%.2f", max - (max * disc / 100));
    }

    /* ------------------------------ html and encodings ------------------------------ */

    public static CharSequence fromHtml(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * For a whole article body: paragraphs are kept apart by single line breaks and the blank
     * lines the parser leaves at the end are dropped.
     */
    public static CharSequence fromHtmlNew(String html) {
        if (html == null) {
            return "";
        }
        CharSequence text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            text = Html.fromHtml(html);
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /**
     * Escapes &lt; &gt; &amp; ' and " so free text can travel inside the request XML.
     */
    public static String encodeHTML(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Turns HTML character references back into characters: "&amp;amp;" gives "&amp;",
     * "&amp;#39;" gives "'". Unknown references stay as they are. Null gives "".
     */
    public static String decodeHTML(String value) {
        if (value == null) {
            return "";
        }
        if (value.indexOf('&') < 0) {
            return value;
        }
        Matcher m = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);").matcher(value);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String ref = m.group(1);
            String rep = null;
            try {
                if (ref.startsWith("#x") || ref.startsWith("#X")) {
                    rep = new String(Character.toChars(Integer.parseInt(ref.substring(2), 16)));
                } else if (ref.startsWith("#")) {
                    rep = new String(Character.toChars(Integer.parseInt(ref.substring(1))));
                } else if ("amp".equals(ref)) {
                    rep = "&";
                } else if ("lt".equals(ref)) {
                    rep = "<";
                } else if ("gt".equals(ref)) {
                    rep = ">";
                } else if ("quot".equals(ref)) {
                    rep = "\"";
                } else if ("apos".equals(ref)) {
                    rep = "'";
                } else if ("nbsp".equals(ref)) {
                    rep = " ";
                }
            } catch (IllegalArgumentException e) {
                rep = null;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep != null ? rep : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Turns "\\uXXXX" escapes (how emoji travel in the chat text) back into characters.
     */
    public static String decodeEmoziMessage(String message) {
        if (message == null) {
            return "";
        }
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(message);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Base64 of the UTF-8 bytes, on one line (NO_WRAP). Null gives "".
     */
    public static String encodeToBase64(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Same encoding as encodeToBase64: Base64 of the UTF-8 bytes, NO_WRAP.
     */
    public static String encodeToBase64V2(String value) {
        return encodeToBase64(value);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, always 32 characters.
     */
    public static String hexMD5(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Lowercase hex HMAC of msg keyed by the UTF-8 bytes of keyString, with the given algorithm
     * (e.g. "HmacMD5"). A missing key or an unknown algorithm gives "".
     */
    public static String hmacDigest(String msg, String keyString, String algo) {
        if (!isNotNullOrEmpty(keyString)) {
            DebLog.error("hmacDigest: no key");
            return "";
        }
        try {
            SecretKeySpec key = new SecretKeySpec(keyString.getBytes(StandardCharsets.UTF_8), algo);
            Mac mac = Mac.getInstance(algo);
            mac.init(key);
            return toHex(mac.doFinal((msg == null ? "" : msg).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * A random six-digit number (100000 to 999999), the per-request token of the signatures.
     */
    public static int generateRandNumber() {
        return 100000 + RANDOM.nextInt(900000);
    }

    /**
     * A random number from min to max, both included.
     */
    public static int randInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /* ------------------------------------ dates ------------------------------------ */

    private static Date parseServerDate(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        for (String format : SERVER_DATE_FORMATS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
                sdf.setLenient(false);
                return sdf.parse(value.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String reformat(String value, String outFormat) {
        Date date = parseServerDate(value);
        if (date == null) {
            return value == null ? "" : value;
        }
        return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(date);
    }

    /**
     * "2024-03-05 14:20:00" gives "Mar 05, 2024". Text that is not a date is returned as it is.
     */
    public static String ChangeDateFormatToMMMDDYYYY(String date) {
        return reformat(date, "MMM dd, yyyy");
    }

    /**
     * For dates with or without a time: "2024-03-05" gives "Mar 05, 2024".
     */
    public static String ChangeDateFormatToMMMDDYYYYNoTime(String date) {
        return reformat(date, "MMM dd, yyyy");
    }

    /**
     * The time of a server timestamp: "2024-03-05 14:20:00" gives "02:20 PM".
     */
    public static String ChangeTimeFormat(String date) {
        return reformat(date, "hh:mm a");
    }

    /**
     * "2024-03-05 14:20:00.000" gives "05 Mar 2024".
     */
    public static String customDateFormat(String date) {
        return reformat(date, "dd MMM yyyy");
    }

    /**
     * "2024-03-05 14:20:00" gives "05 Mar 2024".
     */
    public static String getDate(String date) {
        return reformat(date, "dd MMM yyyy");
    }

    /**
     * How long ago the timestamp was: "Just now", "5 mins ago", "3 hours ago", "2 days ago"; a
     * week or more (or a time still to come) gives the date as "05 Mar 2024".
     */
    public static String calculateTimeInBetween(String startDate) {
        Date date = parseServerDate(startDate);
        if (date == null) {
            return startDate == null ? "" : startDate;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minutes = diff / (60 * 1000);
        long hours = minutes / 60;
        long days = hours / 24;
        if (diff < 0 || days >= 7) {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
        } else if (minutes < 1) {
            return "Just now";
        } else if (hours < 1) {
            return minutes + (minutes == 1 ? " min ago" : " mins ago");
        } else if (days < 1) {
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        return days + (days == 1 ? " day ago" : " days ago");
    }

    public static String getCurrentDateForAtom() {
        return new SimpleDateFormat(ATOM_DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of now.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * Now as "h:mm a", the form TimePickerFragment hands back, e.g. "9:05 PM".
     */
    public static String getCurrentTimeAmPm() {
        return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(new Date());
    }

    /**
     * The day with its English ordinal suffix: 1 gives "1st", 12 "12th", 22 "22nd".
     */
    public static String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * Month 1 to 12 gives "January" to "December"; any other number gives "".
     */
    public static String getMonthName(int month) {
        if (month < 1 || month > 12) {
            return "";
        }
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month - 1];
    }

    /**
     * True when at least hourInterval hours have passed since savedTime (saved in the form of
     * getCurrentDateForAtom). A saved time that cannot be read counts as long ago.
     */
    public static boolean showUpgradeDialogToUser(long hourInterval, String savedTime) {
        try {
            Date saved = new SimpleDateFormat(ATOM_DATE_FORMAT, Locale.ENGLISH).parse(savedTime);
            long elapsed = System.currentTimeMillis() - saved.getTime();
            return elapsed >= hourInterval * 60L * 60L * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /* ------------------------------------ device ------------------------------------ */

    /**
     * Settings.Secure.ANDROID_ID; where the system gives none, a random id made once and kept in
     * the DEVICE_ID preferences, so the id stays the same for this install.
     */
    public static String getDeviceID(Context mContext) {
        String id = null;
        try {
            id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isNotNullOrEmpty(id)) {
            return id;
        }
        SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences("DEVICE_ID", Context.MODE_PRIVATE);
        synchronized (Utils.class) {
            id = pref.getString("device_id", "");
            if (!isNotNullOrEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                pref.edit().putString("device_id", id).commit();
            }
        }
        return id;
    }

    /**
     * The bucket name of the screen density: "ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi" or
     * "xxxhdpi". Densities between buckets go to the next one up.
     */
    public static String getDeviceDensity(Context mContext) {
        int density = mContext.getResources().getDisplayMetrics().densityDpi;
        if (density <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (density <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    public static int getDeviceHeight(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDeviceWidth(Context mContext) {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp, Context mContext) {
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context mContext) {
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? mContext.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The theme's action bar height, or 56dp when the theme has none.
     */
    public static int getToolBarHeight(Context mContext) {
        TypedValue tv = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, mContext.getResources().getDisplayMetrics());
        }
        return dpToPx(56, mContext);
    }

    /**
     * The version name of the installed app, or "" when it cannot be read.
     */
    public static String getCurrentAppVersion(Context mContext) {
        try {
            PackageManager manager = mContext.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getApplicationContext().getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The first account on the device whose name is an email address, or "" when there is none
     * or the accounts may not be read.
     */
    public static String getDevicePrimaryEmail(Context mContext) {
        try {
            Account[] accounts = AccountManager.get(mContext).getAccounts();
            for (Account account : accounts) {
                if (account.name != null && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The SIM's own number, or "" when it is unknown or may not be read.
     */
    public static String getMobileNumber(Activity mActivity) {
        try {
            TelephonyManager tManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tManager != null ? tManager.getLine1Number() : null;
            return number != null ? number : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Drawable getPlaceHolder() {
        return SSUiUtils.getPlaceholder();
    }

    /* -------------------------------------- ui -------------------------------------- */

    /**
     * Hides the soft keyboard from whatever view of the activity has focus.
     */
    public static void hideKeyBoard(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        View view = mActivity.getCurrentFocus();
        if (view == null) {
            view = mActivity.getWindow().getDecorView();
        }
        hideKeyBoard(mActivity, view);
    }

    public static void hideKeyBoard(Activity mActivity, View view) {
        if (mActivity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard and keeps it hidden when the window next gains focus.
     */
    public static void closeKeyboard(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideKeyBoard(mActivity);
    }

    /**
     * Hides the keyboard (the phone keypad of a number field too) shown for a view's window.
     */
    public static void removePhoneKeypad(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Puts the cursor after the last character.
     */
    public static void setEditTextCursor(EditText editText) {
        if (editText != null && editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Sets the list's height to that of all its rows and dividers, so it can sit inside a
     * ScrollView without scrolling on its own. Does nothing without an adapter.
     */
    public static void setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int width = listView.getWidth() > 0 ? listView.getWidth() : getDeviceWidth(listView.getContext());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = listAdapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * True when the fragment with this tag is added and showing.
     */
    public static boolean getCurrentFragment(FragmentActivity mActivity, String tag) {
        if (mActivity == null) {
            return false;
        }
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Saves the bitmap as a JPEG under the app's private "imageDir" folder, with the given file
     * name, and returns the file's path ("" if the bitmap is missing or the write fails).
     */
    public static String saveToInternalStorageV1(Context mContext, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return "";
        }
        File directory = new ContextWrapper(mContext.getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
        File path = new File(directory, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return path.getAbsolutePath();
    }

    /**
     * Offers the text to any app that takes plain text (share sheet).
     */
    public static void socialShare(Activity mActivity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        mActivity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Opens this app's page in the Play Store app, or in the browser when there is no store app.
     */
    public static void rateUs(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        String packageName = mActivity.getPackageName();
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Ends the app's process. Callers finish their activity first.
     */
    public static void appExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /* ---------------------------------- analytics ---------------------------------- */

    /**
     * The AppsFlyer event values of a screen visit: af_content_type = the screen's name.
     */
    public static Map<String, Object> eventvalue(String screenName) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", screenName);
        return eventValue;
    }

    /**
     * The AppsFlyer event values of a placed order: revenue, currency INR and the order numbers.
     */
    public static Map<String, Object> eventvalueForPlaceOrder(float amount, String orderNumbers) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", amount);
        eventValue.put("af_currency", "INR");
        eventValue.put("af_content_id", orderNumbers);
        return eventValue;
    }
}
