/*
 * A public class that declares no fields or methods.
 */
package cn.telnono.QR.sdk.util;

public class Archiver {
}
