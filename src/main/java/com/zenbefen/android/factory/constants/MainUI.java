package com.zenbefen.android.factory.constants;

/**
 * The main screen layouts the configuration can choose; this program has the bottom tab bar.
 */
public enum MainUI {
    tabbed
}
