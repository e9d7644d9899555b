package com.lorriria.driverlibrary.bean;

/**
 * Gson sets the private field by reflection from modoShowAppAgreement data; an absent field stays
 * 0.
 */
public class ShowAppAgreementBean {
    private int showAgreeBtn;

    public int getShowAgreeBtn() {
        return showAgreeBtn;
    }
}
