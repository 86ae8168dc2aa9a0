/*
 * An empty Serializable type with no fields or methods of its own.
 */
package cn.telnono.QR.sdk.bean;

import java.io.Serializable;

public class EntityBean  implements Serializable{
}
