package com.torteza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class Utils {

    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DISPLAY_FORMAT = "dd/MM/yyyy";
    private static final int QR_CODE_SIZE_DP = 200;

    /**
     * The device's ANDROID_ID, which the backend keeps beside the session and the push token.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the server's ISO-8601 timestamps (UTC); fractions of a second and the zone suffix
     * are not read.
     */
    public static Date dateFromIsoString(String isoDate) {
        try {
            return utcFormat(ISO_FORMAT).parse(isoDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not an ISO-8601 date: " + isoDate, e);
        }
    }

    /**
     * Turns a server timestamp into the date shown to the user, for example
     * 2024-03-05T10:15:00Z into 05/03/2024.
     */
    public static String changeDateFormat(String isoDate) {
        return utcFormat(DISPLAY_FORMAT).format(dateFromIsoString(isoDate));
    }

    /**
     * A black on white QR code of the text, 200 dp wide.
     */
    public static Bitmap createQRCode(Context context, String text) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, QR_CODE_SIZE_DP,
                context.getResources().getDisplayMetrics());
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private Utils() {
    }
}
