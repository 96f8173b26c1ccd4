package com.tencent.bugly.nativecrashreport;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f1000e6;

        private string() {
        }
    }

}
