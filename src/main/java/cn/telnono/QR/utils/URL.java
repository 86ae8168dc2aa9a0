/*
 * Holds the online API base address in a reassignable static field.
 */
package cn.telnono.QR.utils;

public class URL {

      //线上地址
      public static String url = "https://qr-online.example/api/c/";

}
