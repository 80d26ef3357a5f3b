/*
 * Holds one ad as the server describes it, together with the run-time flags that the list and
 * detail screens set on it. It is Serializable so that DisplayUtil.openAdDetail can put it in the
 * KA intent as an extra. The detail screen therefore works on its own copy, which is why other
 * code matches rows by advertId or package rather than by object.
 */
package com.nordato.adanim;

import java.io.Serializable;

/**
 * One ad (an app or game) as the server sends it, filled by JsonBeanParser by field name, plus
 * the flags that the screens set at run time.
 */
public class AdBody implements Serializable {
	private static final long serialVersionUID = 1L;

	public int advertId;
	public String apkName;
	public String apkPackage;
	public String appType;
	public String appVersion;
	/** In K. */
	public int appSize;
	/** The apk's address. */
	public String url;
	public String iconUrl;
	/** When set, a download sends the request properties with it. */
	public boolean downloadMode;
	public String intro;
	public String description;
	public String time;
	public String language;
	/** Comma-separated image addresses. */
	public String screenshots;

	/**
	 * Set from the package's install state by AdCheckedTask and the adapter's markInstalled;
	 * AppListPresenter.stateOf checks it first, so an installed app shows state 4 even if its apk
	 * is also on disk.
	 */
	public boolean installed;
	/** Being downloaded. */
	public boolean loaded;
	/** Downloaded. */
	public boolean marked;
	/** 0 new, 1 downloading, 2 downloaded, 4 installed. */
	public int state;

	/**
	 * Only the server fields up to downloadMode are printed; the texts and the run-time flags are
	 * left out of the log line.
	 */
	@Override
	public String toString() {
		return "AdBody [advertId=" + advertId + ", apkName=" + apkName + ", apkPackage=" + apkPackage + ", appType=" + appType + ", appVersion=" + appVersion + ", appSize=" + appSize + ", url=" + url + ", iconUrl=" + iconUrl + ", downloadMode=" + downloadMode + "]";
	}
}
