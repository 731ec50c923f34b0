/*
 * Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, not on Maven Central):
 * the result of one runtime-permission request.
 */
package com.tbruyelle.rxpermissions2;

/**
 * Unlike the library's Permission, this stub defines no equals, hashCode or toString.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
