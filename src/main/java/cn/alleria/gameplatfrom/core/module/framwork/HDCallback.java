/*
 * Single-method callback through which the SDK reports results to the game as a JSON string.
 */
package cn.alleria.gameplatfrom.core.module.framwork;

/**
 * SDK回调给游戏，json中有callback_code与state_code
 */
public interface HDCallback {
    void onFinished(String json);
}
