/*
 * Builds ExampleGameActivity, which chains init, login and a purchase on its own, then prints the
 * resulting order, calls exitGame and stops the server.
 */
package com.zk.example;

import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.test.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PublisherServer;

/**
 * Runs the example game under Robolectric against the stand-ins (see the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        PublisherServer server = SdkTest.startServer();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // fxOder fills once buy has produced an order; pumping the looper lets the callbacks run.
        SdkTest.await(() -> !ZKChannelInterface.fxOder.isEmpty());
        System.out.println("buy order " + ZKChannelInterface.fxOder + ": sent to the channel, unpaid");
        game.exitGame();
        SdkTest.await(() -> true);
        server.stop();
    }
}
