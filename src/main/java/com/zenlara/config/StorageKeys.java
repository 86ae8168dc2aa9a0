package com.zenlara.config;

/**
 * Keys of the values FileUtil keeps in app-private storage.
 */
public class StorageKeys {
    /** Address of the cooperating key server. */
    public static final String COOPERATE_CONFIG = "cooperateConfig";
    /** Certificate of the cooperating key server. */
    public static final String COOPERATE_EXTRA = "cooperateExtra";
    /** Device secret key issued by the key server at activation. */
    public static final String DEV_SKEY = "devSKey";
}
