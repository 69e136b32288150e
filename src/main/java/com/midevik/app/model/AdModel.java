/*
 * Plain serializable record of four public string fields: aid, url, pic and title.
 */
package com.midevik.app.model;

import java.io.Serializable;

public class AdModel implements Serializable {
    public String aid,url,pic,title;
}
