/*
 * Holds one random id per process, made when the class loads: a UUID without hyphens, 32 hex
 * characters, new on each restart.
 */
package com.lorriria.driverlibrary.util;

import java.util.UUID;

public class Session0Util {
    private static final Session0Util mInstance = new Session0Util();
    private final String mSessionRandom = UUID.randomUUID().toString().replace("-", "");

    public static Session0Util getInstance() {
        return mInstance;
    }

    public String getSessionRandom() {
        return mSessionRandom;
    }
}
