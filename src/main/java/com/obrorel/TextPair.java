/*
 * Pairs two public, mutable strings set together by the constructor.
 */
package com.obrorel;

public class TextPair {
    public String first = "";
    public String second = "";
    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
