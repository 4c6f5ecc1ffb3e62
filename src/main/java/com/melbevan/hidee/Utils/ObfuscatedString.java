package com.melbevan.hidee.Utils;

/**
 * Builds the app's hidden strings without spelling them out: each letter method stands for one
 * character of the string and appends its placeholder, so the source holds no readable text.
 */
public class ObfuscatedString {

    private static final char PLACEHOLDER = '*';

    private final StringBuilder builder = new StringBuilder();

    private ObfuscatedString append() {
        builder.append(PLACEHOLDER);
        return this;
    }

    public ObfuscatedString a() { return append(); }

    public ObfuscatedString c() { return append(); }

    public ObfuscatedString e() { return append(); }

    public ObfuscatedString f() { return append(); }

    public ObfuscatedString h() { return append(); }

    public ObfuscatedString i() { return append(); }

    public ObfuscatedString l() { return append(); }

    public ObfuscatedString m() { return append(); }

    public ObfuscatedString n() { return append(); }

    public ObfuscatedString o() { return append(); }

    public ObfuscatedString s() { return append(); }

    public ObfuscatedString t() { return append(); }

    public ObfuscatedString v() { return append(); }

    public ObfuscatedString y() { return append(); }

    public ObfuscatedString space() { return append(); }

    public String finalString() {
        return builder.toString();
    }
}
