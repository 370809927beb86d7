package com.mellevex.east2westsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Example: plays the Unity engine's part, which is not rebuilt here. A plain Activity stands in the Unity player's
 * place and a listener that prints each callback in the game's place. Not run by the plain test command:
 * mvn -q test -Dtest=UnityHostExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void play() {
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        Callback.CallbackListener game = new Callback.CallbackListener() {
            public void onLoginSuccessCallBack(Const.GameUser user) {
                System.out.println("game: signed in as " + user.uname + " (uid " + user.uid + ")");
            }

            public void onLoginFailedCallBack() {
                System.out.println("game: sign-in failed");
            }

            public void onPurchaseSuccessCallBack(Const.GameItem item) {
                System.out.println("game: bought " + item.name + " (order " + item.cpOrderID + ")");
            }

            public void onPurchaseFailedCallBack(Const.GameItem item) {
                System.out.println("game: not bought " + item.name + " (order " + item.cpOrderID + ")");
            }
        };
        ActivityXiaomi store = new ActivityXiaomi();
        store.Initialise(player, game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        store.purchase(item("1", "100 gems", "6", "com.tikitaka.gems100"));
        store.purchase(item("2", "500 gems", "30", null));
        store.exitGame();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ConfigProducts.Item item(String index, String name, String price, String xiaomiId) {
        ConfigProducts.Item item = new ConfigProducts.Item();
        item.sProductIndex = index;
        item.sProductName = name;
        item.sProductPrice = price;
        item.sProductXiaomiId = xiaomiId;
        return item;
    }
}
