/*
 * Declares string constants only, with no logic. Six values share one module-style prefix and one
 * uses a component prefix, then four lowercase keys follow under the broadcast-channel note.
 * Subclassing ModMixMediaBaseApi puts these keys beside the base class's inherited static members.
 */
package com.zenbefen.android.factory.constants;

public class ModMixMediaStyle5Api extends ModMixMediaBaseApi
{

	public static final String DETAIL = "ModMixMediaStyle5Detail1";
	public static final String MIX_LIST = "ModMixMediaStyle5List1";
	public static final String MIX_VOD_DETAIL = "ModMixMediaStyle5Detail2";
	public static final String MIX_VOD_PLAYER = "ModMixMediaStyle5Detail3";
	public static final String GUANGBO_DETAIL = "ModMixMediaStyle5LiveAudio";
	public static final String MIX_VOD_AUDIO = "ModMixMediaStyle5VodAudio";
	public static final String MIX_LIVE_INTERACTIVE_DETAIL = "CompLiveInteractiveStyle1";
	
	/** 广播频道相关 **/
	public static final String GUANGBO_CHANNEL = "guangbo_channel";
	public static final String GUANGBO_COLUMN = "guangbo_column";
	
	public static final String JMDB_COLUMN = "jmdb_column";
	
	public static final String CCOLUMN_SEARCH = "ccolumn_search";
	
}
