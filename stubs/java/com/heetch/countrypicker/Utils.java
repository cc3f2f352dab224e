/*
 * Stand-in for the heetch country picker (com.heetch.countrypicker; jitpack-only, not served):
 * reads the app's res/raw/countries_dialing_code.json (ISO code -> dialing code, in ISO order)
 * and finds flag mipmaps by name.
 */
package com.heetch.countrypicker;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Utils {

    public static JSONObject getCountriesJSON(Context context) {
        int resId = context.getResources().getIdentifier("countries_dialing_code", "raw", context.getPackageName());
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("countries_dialing_code.json not readable", e);
        }
    }

    /**
     * Keeps the order of the keys in the data file.
     */
    public static List<Country> parseCountries(JSONObject countries) {
        List<Country> list = new ArrayList<>();
        Iterator<String> isoCodes = countries.keys();
        while (isoCodes.hasNext()) {
            String isoCode = isoCodes.next();
            list.add(new Country(isoCode, countries.optString(isoCode)));
        }
        return list;
    }

    /**
     * 0 when the app has no mipmap of that name.
     */
    public static int getMipmapResId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "mipmap", context.getPackageName());
    }
}
