/*
 * Plays a native game's side of the SDK: onCreate hands the activity to ZKChannelInterface and
 * starts init, init success starts login, and login success reports entering a server and places
 * one purchase. Each step starts only from the previous step's onSuccess, so a failure ends the
 * chain with only a printed line. Role and order values come from system properties with fixed
 * defaults, and exitGame is left for a caller such as ExampleGameRun to invoke.
 */
package com.zk.example;

import android.app.Activity;
import android.os.Bundle;

import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native game's host part: it calls the SDK as a game does and prints each callback's result.
 * Order and role values come from -D properties.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK's lifecycle hook gets the same activity and saved state before init is called.
        ZKChannelInterface.onCreate(this, savedInstanceState);
        ZKChannelInterface.init(this, new Printer<Integer>("init") {
            @Override
            public void onSuccess(Integer code) {
                super.onSuccess(code);
                login();
            }
        });
    }

    private void login() {
        ZKChannelInterface.login(this, new Printer<JSONObject>("login") {
            @Override
            public void onSuccess(JSONObject user) {
                super.onSuccess(user);
                enterServerAndBuy();
            }
        }, new ZKChannelAccountActionListener() {
            @Override
            public void onAccountLogout() {
                System.out.println("account logout");
            }
        });
    }

    private void enterServerAndBuy() {
        JSONObject role = new JSONObject();
        try {
            // Each field falls back to a default when its -D property is missing, so with no
            // properties the role is 10001 "hero" on server 1 "S1".
            role.put("role_id", System.getProperty("role_id", "10001"));
            role.put("role_name", System.getProperty("role_name", "hero"));
            role.put("role_level", System.getProperty("role_level", "1"));
            role.put("server_id", System.getProperty("server_id", "1"));
            role.put("server_name", System.getProperty("server_name", "S1"));
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, neither possible here, so
            // the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        ZKChannelInterface.uploadInformation(this, InfomationType.ENTER_GAME_SERVER, role);
        System.out.println("uploadInformation ENTER_GAME_SERVER " + role);
        // The default order id is "cp" plus the current milliseconds, so reruns get new ids; a
        // non-numeric -Dprice throws NumberFormatException. Role and server values are read back
        // from the role object so the upload and the purchase agree.
        ZKChannelInterface.buy(this, System.getProperty("order_id", "cp" + System.currentTimeMillis()),
                Integer.parseInt(System.getProperty("price", "600")), System.getProperty("product_id", "gem60"),
                System.getProperty("product_name", "60 gems"), 1, "", role.optString("role_id"),
                role.optString("role_name"), role.optString("server_id"), role.optString("server_name"), "",
                new Printer<Integer>("buy"));
    }

    void exitGame() {
        ZKChannelInterface.exit(this, new Printer<Integer>("exit"));
    }

    /**
     * Subclasses call super.onSuccess first, so each step's result line is printed before the next
     * step starts.
     */
    private static class Printer<T> implements ZKChannelUnionCallBack<T> {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(T result) {
            System.out.println(name + " onSuccess " + result);
        }

        @Override
        public void onFailure(int code, String msg) {
            System.out.println(name + " onFailure " + code + " " + msg);
        }
    }
}
