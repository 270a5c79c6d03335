/*
 * Stand-in for the host framework's file information, which the host program supplies at run time
 * and which can't be had here: owner, group and permission string of a file or directory.
 */
package com.ibm.jacx.local;

public class SysObjInfo {
    private final String owner;
    private final String group;
    private final String permission;

    public SysObjInfo(String owner, String group, String permission) {
        this.owner = owner;
        this.group = group;
        this.permission = permission;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroup() {
        return group;
    }

    public String getPermission() {
        return permission;
    }
}
