package com.zk.commonlibs;

public final class R {
    private R(){}
}
