/*
 * Pairs a private integer id with a reflected Method.
 */
package com.belvetra.utils;

import java.lang.reflect.Method;

public class ModeInfo {
	private int id;
	private Method method;
}
