// Stand-in for the NetEase UIKit's OnMPermissionNeverAskAgain: marks the method MPermission calls when the
// permissions of that request code are refused for good ("don't ask again").
package com.netease.nim.uikit.support.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionNeverAskAgain {
    /** The request code. */
    int value();
}
