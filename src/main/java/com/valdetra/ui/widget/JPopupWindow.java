/*
 * Declares an empty public class with no fields or methods.
 */
package com.valdetra.ui.widget;

public class JPopupWindow {
}
