package com.zenbefen.android.factory.constants;

/**
 * The base of the mixed-media modules' screen names and API keys.
 */
public class ModMixMediaBaseApi {
}
