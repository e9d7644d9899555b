// Stand-in for the 4399 channel SDK's configuration: the settings have no effect here.
package cn.m4399.operate;

import android.content.Context;

public class OperateConfig {
    public enum PopLogoStyle {POPLOGOSTYLE_ONE}

    public enum PopWinPosition {POS_LEFT}

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setGameKey(String gameKey) {
            return this;
        }

        public Builder setDebugEnabled(boolean debug) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            return this;
        }

        public Builder setSMEnable(boolean enable) {
            return this;
        }

        /**
         * Every Builder setting is ignored, and build gives an empty config that init only checks
         * for null.
         */
        public OperateConfig build() {
            return new OperateConfig();
        }
    }
}
