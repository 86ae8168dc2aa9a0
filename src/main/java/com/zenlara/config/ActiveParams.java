package com.zenlara.config;

/**
 * Activation request on the cooperating key server.
 */
public class ActiveParams {
    /** Path of the activation request, relative to the key server's address. */
    public static final String ACTIVE_URL = "/activate";
    public static final String ACTIVE_ACTION = "activate";
}
