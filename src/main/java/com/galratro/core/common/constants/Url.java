package com.galratro.core.common.constants;

public class Url {
    /**
     * The H5 pay page; replaced by the pay_url of the pay config before the page opens.
     */
    public static String SHOW_PAY_UI_V2 = "https://payapi.game-sdk.example/h5pay/show?";
}
