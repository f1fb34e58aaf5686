package com.ss.android.applog;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0c0020;
        public static final int hours_ago = 0x7f0c0021;
        public static final int just_now = 0x7f0c002e;
        public static final int minutes_ago = 0x7f0c002f;

        private string() {
        }
    }

    private R() {
    }
}
