package com.umeng.socialize;

/**
 * Plain stand-in of the umeng share SDK's settings: whether an editor is shown before sharing
 * (the stand-in shows none either way).
 */
public class Config {

    public static boolean OpenEditor = true;
}
