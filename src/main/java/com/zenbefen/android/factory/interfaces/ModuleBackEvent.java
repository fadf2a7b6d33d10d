package com.zenbefen.android.factory.interfaces;

/**
 * A marker of module pages; it declares no methods.
 */
public interface ModuleBackEvent {
}
