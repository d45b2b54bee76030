package com.zk.game9;

public final class R {
    private R(){}

    public static final class id{
        private id() { }
        public static int ad_test = 0x7f07001a;
        public static int agreement_all_check = 0x7f07001c;
    }
    public static final class layout{
        private layout() { }
        public static int activity_zktest = 0x7f09001c;
    }
    public static final class string{
        private string() { }
        public static int ZK_9game_adId = 0x7f0a0000;
        public static int ZK_9game_ad_appId = 0x7f0a0001;
        public static int app_name = 0x7f0a002a;
    }
}
