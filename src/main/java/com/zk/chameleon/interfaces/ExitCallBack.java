/*
 * Reports the answer to an exit prompt: leave the game or keep playing.
 */
package com.zk.chameleon.interfaces;

public interface ExitCallBack {
    void onExitGame();

    void onContinueGame();
}
