/*
 * Five public strings describing a version record, with no defaults or logic.
 */
package com.midevik.app.model;

public class VersionEntity {
    public String version, desc, vnum, type, url;
}
