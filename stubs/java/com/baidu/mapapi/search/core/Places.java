/*
 * Stand-in for Baidu's search servers (reverse geocoding and POI search): the places they answer
 * from. The places file is a JSON array of {name, address, city, lat, lng}; its path comes from
 * the system property frxs.places, default stubs/places.json (relative to the working directory).
 * The file is read on each query.
 */
package com.baidu.mapapi.search.core;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Places {

    private Places() {
    }

    public static List<PoiInfo> load() {
        List<PoiInfo> places = new ArrayList<PoiInfo>();
        File file = new File(System.getProperty("frxs.places", "stubs/places.json"));
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w("Places", "cannot read places file " + file.getAbsolutePath(), e);
            return places;
        }
        JSONArray array = JSON.parseArray(text);
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            PoiInfo info = new PoiInfo();
            info.name = item.getString("name");
            info.address = item.getString("address");
            info.city = item.getString("city");
            info.location = new LatLng(item.getDoubleValue("lat"), item.getDoubleValue("lng"));
            places.add(info);
        }
        return places;
    }

    /** The place closest to the point, or null when there are no places. */
    public static PoiInfo nearest(LatLng point) {
        PoiInfo best = null;
        double bestDistance = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(point.latitude));
        for (PoiInfo info : load()) {
            double dLat = info.location.latitude - point.latitude;
            double dLng = (info.location.longitude - point.longitude) * cos;
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = info;
            }
        }
        return best;
    }

    /** Places of the city (any city when city is empty) whose name or address holds the keyword. */
    public static List<PoiInfo> search(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        if (keyword == null || keyword.trim().length() == 0) {
            return found;
        }
        keyword = keyword.trim();
        for (PoiInfo info : load()) {
            if (city != null && city.length() > 0 && !city.equals(info.city)) {
                continue;
            }
            if ((info.name != null && info.name.contains(keyword))
                    || (info.address != null && info.address.contains(keyword))) {
                found.add(info);
            }
        }
        return found;
    }
}
