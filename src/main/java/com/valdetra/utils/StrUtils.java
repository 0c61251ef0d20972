/*
 * Null-tolerant string tests: a null argument makes every comparison or search return false, while
 * isEmpty treats null as empty.
 */
package com.valdetra.utils;

import java.util.ArrayList;

public class StrUtils {

	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		} else {
			return str.isEmpty();
		}
	}

	public static boolean isEquals(String src, String des) {// 区分大小写
		if (src == null || des == null) {
			return false;
		} else {
			return src.equals(des);
		}
	}
	public static boolean isEqualsIgnoreCase(String src, String des) {// 不区分大小写
		if (src == null || des == null) {
			return false;
		} else {
			return src.equalsIgnoreCase(des);
		}
	}

	/**
	 * Exact, case-sensitive match against each element; non-String elements never equal subStr.
	 */
	public static boolean searchList(ArrayList list, String subStr) {
		if (list == null || list.size() < 1 || subStr == null) {
			return false;
		} else {
			for (int i = 0; i <list.size(); i++) {
				if(subStr.equals(list.get(i))){
					return true;
				}
			}
			return false;
		}
	}
	
	
	public static boolean searchArray(String subString, String[] array) {
		if (subString == null || array == null) {
			return false;
		} else {
			for (int i = 0; i < array.length; i++) {
				if (subString.equals(array[i])) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Only the first column of each row is compared, so by this test {{"a","b"}} does not contain
	 * "b".
	 */
	public static boolean searchArray(String subString, String[][] array) {
		if (subString == null || array == null) {
			return false;
		} else {
			for (int i = 0; i < array.length; i++) {
				if (subString.equals(array[i][0])) {
					return true;
				}
			}
			return false;
		}
	}


	/**
	 * Substring test in reverse: true when str contains some element, so "com.example.app" with
	 * {"example"} gives true.
	 */
	public static boolean searchArrayItem(String str, String[] array) {
		if (str == null || array == null || array.length == 0) {
			return false;
		}else {
			for (int i = 0; i < array.length; i++) {
				if (str.contains(array[i])) {
					return true;
				}
			}
			return false;
		}
		
	}

}
