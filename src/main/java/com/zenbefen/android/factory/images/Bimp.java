package com.zenbefen.android.factory.images;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for the next submission, shared by the screens that choose and send them.
 */
public class Bimp {
    /** Their paths, in the order chosen. */
    public static List<String> drr = new ArrayList<String>();

    public static void clearContainer() {
        drr.clear();
    }
}
