/*
 * Stand-in for kr.co.namee.permissiongen.PermissionFail of the PermissionGen library, which
 * Maven Central does not serve: marks the method PermissionGen calls when a permission of that
 * request code is denied.
 */
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionFail {
    int requestCode();
}
