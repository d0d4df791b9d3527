/*
 * Abstract base carrying a public byte array and an int for subclasses in this package.
 */
package com.unionpay.upomp.bypay.other;

/**
 * 存放一个字节数组和一个整数
 */
abstract class I {
    public byte[] a_5;

    public int a;
}
