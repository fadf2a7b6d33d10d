package com.zenbefen.android.util;

import java.util.regex.Pattern;

public class CheckUtil {
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    /**
     * Whether phone is a mainland mobile number: eleven digits starting 13 to 19.
     */
    public static boolean checkPHONE(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
