package com.obrorel;

/**
 * The ad platforms the screens can load from.
 */
public enum AdPlatform {
    GDT
}
