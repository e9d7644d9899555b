package com.lorriria.driverlibrary.preload;

public class PreloadUtil {
    // The folder the engine reads preloaded game files from; JConnectN.setHaveWriteExtPermisson sets it.
    public static String preloadPath;
}
