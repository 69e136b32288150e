// Stand-in for the NetEase UIKit's OnMPermissionDenied: marks the method MPermission calls when the
// permissions of that request code are not all granted (the user may be asked again).
package com.netease.nim.uikit.support.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionDenied {
    /** The request code. */
    int value();
}
