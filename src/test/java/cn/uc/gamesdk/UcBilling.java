package cn.uc.gamesdk;

/**
 * Test-only switch of the UC stand-in's billing: paid answers 7 instead of 8.
 */
public final class UcBilling {
    private UcBilling() {
    }

    public static void setPaid(boolean paid) {
        UCGameSdk.setPaid(paid);
    }
}
