/*
 * Common contract for the JSON and XML layout parsers.
 */
package com.valdetra.parse;

import java.util.HashMap;

public interface Parser {
    HashMap<String, UiItem> getUiItemsOfPages() throws Exception;
    void release();
}
