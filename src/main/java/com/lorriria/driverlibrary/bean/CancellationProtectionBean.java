/*
 * Fields that Gson reads from a modoCancellation message's data object.
 */
package com.lorriria.driverlibrary.bean;

public class CancellationProtectionBean {
    public int isDispose;
    public String disposeTime;
}
