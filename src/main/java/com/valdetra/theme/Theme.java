/*
 * Holds a theme package's icon, display name and package name. Equality and hash both pass the
 * package name through String.valueOf, so a null name counts as the text "null": two themes
 * without a package name are equal.
 */
package com.valdetra.theme;

import android.graphics.drawable.Drawable;

/** An installed theme package; two themes are equal when their package names are. */
public class Theme {
	public Drawable icon;
	public String name;
	public String pkgName;

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPkgName() {
		return pkgName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Theme && String.valueOf(pkgName).equals(String.valueOf(((Theme) o).pkgName));
	}

	@Override
	public int hashCode() {
		return String.valueOf(pkgName).hashCode();
	}
}
