/*
 * Shared, lazily created checker for text made only of Chinese characters and Latin letters.
 */
package com.fz.frxs.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class CheckStrUtils {
    private static CheckStrUtils instance;
    private static final Pattern CHINESE_AND_LETTER = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z]+$");

    public static CheckStrUtils getInstance() {
        if (instance == null) {
            instance = new CheckStrUtils();
        }
        return instance;
    }

    /** 只含汉字和字母时返回 true */
    public boolean checkChineseAndLetter(String str) {
        // Null gives false. E.g. "中文abc" passes, and "中文 1" fails on the space and the digit.
        return str != null && CHINESE_AND_LETTER.matcher(str).matches();
    }
}
