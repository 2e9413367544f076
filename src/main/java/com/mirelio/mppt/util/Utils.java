package com.mirelio.mppt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mirelio.mppt.R;
import com.mirelio.mppt.view.SaveLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Helpers: Modbus frame hex and CRC, decimal arithmetic, battery types, output types, and the
 * theme and language kept in preferences.
 */
public final class Utils {
    // Battery types, shown as they are. Their controller codes are their places in this order.
    public static final String FLD = "FLD";
    public static final String SEL = "SEL";
    public static final String GEL = "GEL";
    public static final String LI = "LI";
    public static final String USE = "USE";
    private static final String[] BATTERY_MODES = {FLD, SEL, GEL, LI, USE};

    // Output types 0..6 (OutDialog): off, the 12/24/48/60/72 V presets, and user set voltages.
    private static final String[] OUT_TYPES = {"OFF", "12V", "24V", "48V", "60V", "72V", USE};

    private static final String PREFS = "mppt";
    private static final String KEY_THEME = "theme";
    private static final String KEY_LAUN = "laun";

    private Utils() {
    }

    /**
     * Modbus CRC-16 (0xFFFF, 0xA001) of a hex frame given with or without spaces,
     * as "LL HH": low byte first, upper case.
     */
    public static String getCRC(String frame) {
        String hex = frame.replaceAll("\\s", "");
        int crc = 0xFFFF;
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            crc ^= Integer.parseInt(hex.substring(i, i + 2), 16);
            for (int j = 0; j < 8; j++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return String.format("%02X %02X", crc & 0xFF, (crc >> 8) & 0xFF);
    }

    public static int getTen(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /** An int as upper-case hex, at least 2 digits: 10 is "0A". */
    public static String hexToT10(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        return hex.length() < 2 ? "0" + hex : hex;
    }

    /** A hex number of up to 4 digits as one register, " HH LL". */
    public static String getThreeHex(String hex) {
        while (hex.length() < 4) {
            hex = "0" + hex;
        }
        return " " + hex.substring(0, 2) + " " + hex.substring(2, 4);
    }

    public static String hexStringtobit(String hex) {
        return Integer.toBinaryString(Integer.parseInt(hex, 16));
    }

    /** Hex bytes to their ASCII characters. */
    public static String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    public static double div(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double add(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2)))
                .setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double sub(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2)))
                .setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** The battery type of a controller code; an unknown code reads as USE. */
    public static String getBatteryMode(int code) {
        if (code >= 0 && code < BATTERY_MODES.length) {
            return BATTERY_MODES[code];
        }
        return USE;
    }

    /** The controller code of a battery type. */
    public static int getBatteryMode(String mode) {
        for (int i = 0; i < BATTERY_MODES.length; i++) {
            if (BATTERY_MODES[i].equals(mode)) {
                return i;
            }
        }
        return 4;
    }

    /** The system voltage can be chosen only for lithium and user batteries. */
    public static boolean isVoltageClick(String mode) {
        return LI.equals(mode) || USE.equals(mode);
    }

    public static String getTT(int type) {
        return OUT_TYPES[type];
    }

    public static int getTheme(Context context) {
        return getPrefs(context).getInt(KEY_THEME, 0);
    }

    public static void saveTheme(Context context, int theme) {
        getPrefs(context).edit().putInt(KEY_THEME, theme).apply();
    }

    /** Row background of the Home list: dark rows for theme 1, light cards otherwise. */
    public static void setBackGroundHomeItem(Context context, View view) {
        if (getTheme(context) == 1) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_23283c));
        } else {
            view.setBackgroundResource(R.drawable.shape_home_item);
        }
    }

    public static void saveLaun(Context context, String laun) {
        getPrefs(context).edit().putString(KEY_LAUN, laun).apply();
    }

    /** Switches the running app's resources to the locale at once. */
    public static void createConfiguration(Context context, Locale locale) {
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    /** Applies the language kept by saveLaun, if any. */
    public static void onLanguageChange(Context context) {
        String laun = getPrefs(context).getString(KEY_LAUN, "");
        if (!laun.isEmpty()) {
            createConfiguration(context, new Locale(laun));
        }
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void SaveLog(String contents) {
        SaveLog.SaveLog(contents);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
