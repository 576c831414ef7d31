/*
 * Constants read elsewhere: the analytics app ID and channel, and the page the game activity
 * loads.
 */
package com.calvifen.base;

/**
 * 游戏配置
 */
public class GameConfig {
    // RangersAppLog 的应用ID和渠道
    public static final String AppId = "change it";
    public static final String Channel = "_default_";

    // 游戏页面地址
    public static final String GameUrl = "https://h5.gamehub.example/index.html";
}
