/*
 * The shape Gson gives the SDK init response. getSdkDataSuc treats a missing data as failure, and
 * otherwise starts the engine from data.nativeConfig and data.configUrl.entryUrl.
 */
package com.lorriria.driverlibrary.bean;

public class InitBean {
    public String url;
    public Data data;

    public static class Data {
        public String agreementUrl;
        public String disposeAccountAgreementUrl;
        public ConfigUrl configUrl;
        public NativeConfig nativeConfig;
    }

    public static class ConfigUrl {
        public String mode;
        public String entryUrl;
    }
}
