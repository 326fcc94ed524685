/*
 * Stand-in for the maker's in-house library (com.fz.afinal): the form fields of a POST.
 * put replaces an earlier value of the same key; a null value is sent as "".
 */
package com.fz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public AjaxParams() {
    }

    public void put(String key, String value) {
        if (key != null) {
            mParams.put(key, value == null ? "" : value);
        }
    }

    /** The fields as an application/x-www-form-urlencoded body (UTF-8). */
    public String getParamString() {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return body.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
