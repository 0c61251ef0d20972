/*
 * Builds the same UiItem page tree as the JSON parser from an XML string, using JDOM. The
 * constructor parses the whole document and captures the display scale; getUiItemsOfPages takes
 * each "uitem" child of the root as a page, and getUiItem reads each field from a child element of
 * the same name, recursing into "uitem" elements under "views". An array is a field element
 * holding "item" children. Unlike the JSON parser, an unparsable array entry becomes UNDEFINED on
 * its own instead of dropping the whole array.
 */
package com.valdetra.parse;

import android.util.SparseArray;

import com.valdetra.AppController;
import com.valdetra.utils.JLog;
import com.valdetra.utils.StrUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlParser implements Parser {

	Document domDoc;
	/**
	 * Read once in the constructor; used by getScaleValues and the text size.
	 */
	float scale = 1.0F;

	/**
	 * xml string for init dom
	 * 
	 * @param xmlStr
	 * @throws Exception
	 */
	public XmlParser(String xmlStr) throws Exception {
		scale = AppController.getScale();
		SAXBuilder saxBuilder = new SAXBuilder();
		// never load external entities or DTDs
		saxBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// getBytes encodes with the platform default charset.
		InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
		domDoc = saxBuilder.build(is);
	}

	@Override
	public HashMap<String, UiItem> getUiItemsOfPages() {
		HashMap<String, UiItem> pages = new HashMap<String, UiItem>();
		// get root
		Element root = domDoc.getRootElement();
		// No "uitem" children gives an empty map, while the JSON parser gives null for no pages.
		List<Element> uitems = root.getChildren("uitem");
		if (uitems == null)
			return null;
		final int len = uitems.size();
		JLog.e("getUiItemsOfPages page count == " + len);
		for (int i = 0; i < len; ++i) {
			Element uitem = uitems.get(i);
			UiItem item = getUiItem(uitem);
			if (item != null) {
				// As in the JSON parser, a nameless page aborts the parse and the first page of a
				// given name wins.
				if (StrUtils.isEmpty(item.name)) {
					throw new RuntimeException("page name can't be Null!");
				}
				if (!pages.containsKey(item.name)) {
					pages.put(item.name, item);
				}
			}
		}
		return pages;
	}
	
	/**
	 * Each field is a child element such as <name>home</name>; attributes are not read.
	 */
	UiItem getUiItem(Element e) {
		if(e == null) return null;
		UiItem item = new UiItem();
		item.setType(getStr(e, "type"));
		item.setName(getStr(e, "name"));
		item.setAction(getInt(e, "action"));
		item.setColor(getStrArray(e, "colors"));
		item.setCmds(getIntArray(e, "cmds"));
		item.setDrawable(getStrArray(e, "drawables"));
		item.setExtra1(getInt(e, "extra1"));
		item.setExtra2(getInt(e, "extra2"));
		item.setExtras(getIntArray(e, "extras"));
		item.setGravity(getStr(e, "gravity"));
		// Scaled as in the JSON parser: positive rect and padding entries, and the text size.
		item.setMargins(getScaleValues(e, "rect"));
		item.setPadding(getScaleValues(e, "padding"));
		item.setText(getStr(e, "text"));
		item.setTextColor(getStr(e, "textColor"));
		item.setTextSize(getInt(e, "textSize") * scale);
		item.setVisible(getInt(e, "visible"));
		// This key is "extra_str", while the JSON parser reads "extras_str".
		item.setExtraStrs(this.getStrArray(e, "extra_str"));

		Element views = e.getChild("views");
		if(views == null) return item;
		SparseArray<UiItem> sa = new SparseArray<UiItem>();
		// Only "uitem" elements directly under "views" become children, keyed by their position.
		List<Element> uitems = views.getChildren("uitem");
		final int len = uitems == null ? 0 : uitems.size();
		JLog.e("getUiItem views count == " + len);
		for (int i = 0; i < len; ++i) {
		    UiItem view = getUiItem(uitems.get(i));
		    if(view != null){
		        sa.put(i, view);
		    }
		}
		item.setmUiItems(sa);
		return item;
	}
	
	/**
	 * JDOM's getValue joins the text of all descendants, so nested markup inside a value becomes
	 * one string.
	 */
	String getElementValue(Element item){
		return item == null ? null : item.getValue();
	}
	
	/**
	 * A missing element gives a null string, which Integer.valueOf rejects, so it also becomes
	 * UNDEFINED.
	 */
	int getElementInt(Element item){
		String val = getElementValue(item);
		// UNDEFINED marks a missing or invalid value
		int ret = AppController.UNDEFINED;
		try{
			// Integer.valueOf does not trim, so surrounding whitespace in the text makes the value
			// fall back to UNDEFINED.
			ret = Integer.valueOf(val);
		}catch(Exception e){
		    
		}
		return ret;
	}
	
	Element getElement(Element item, String key) {
        return item.getChild(key);
    }
	
	/**
	 * Returns the index-th child named key, or null when there are not that many.
	 */
	Element getElement(Element item, String key, int index) {
	    List<Element> items = item.getChildren(key);
	    final int len = items == null ? 0 : items.size();
        return len <= index ? null : items.get(index);
    }

    /**
     * Only the first child with that name is read.
     */
    String getStr(Element item, String key) {
		Element val = getElement(item, key);
		return val == null ? null : val.getValue();
	}

	/**
	 * Null when the element is missing or has no "item" children.
	 */
	String[] getStrArray(Element item, String key) {
		String ints[] = null;
		Element val = getElement(item, key);
		if(val == null) return ints;
		List<Element> items = val.getChildren("item");
		final int len = items == null ? 0 : items.size();
		if (len == 0)
			return ints;
		ints = new String[len];
		for (int i = 0; i < len; ++i) {
			ints[i] = getElementValue(items.get(i));
		}
		return ints;
	}

	/**
	 * <action>7</action> gives 7; missing, empty or unparsable text such as "x" gives UNDEFINED.
	 */
	int getInt(Element item, String key) {
		String val = getStr(item, key);
		int ret = AppController.UNDEFINED;
		if (!StrUtils.isEmpty(val)) {
			try {
				ret = (int) Integer.valueOf(val);
			} catch (Exception e) {

			}
		}
		return ret;
	}

	/**
	 * Each "item" is parsed on its own, so items "4" and "x" give [4, UNDEFINED].
	 */
	int[] getIntArray(Element item, String key) {
		int ints[] = null;
		Element val = getElement(item, key);
		if(val == null) return ints;
		List<Element> items = val.getChildren("item");
		final int len = items == null ? 0 : items.size();
		if (len == 0)
			return ints;
		ints = new int[len];
		for (int i = 0; i < len; ++i) {
			ints[i] = getElementInt(items.get(i));
		}
		return ints;
	}
	
        /**
         * Values are rounded up after scaling, as in JsonParser: with scale 1.5, a value of 5
         * becomes 8. Zero, negative sizes (match or wrap) and the UNDEFINED marker stay as written.
         */
        public int[] getScaleValues(Element item, String key) {
            int index_padding[] = getIntArray(item, key);
            if(index_padding == null) return null;
            for(int i =0; i<index_padding.length; i++){
                if (index_padding[i] > 0) {
                    index_padding[i] = (int) Math.ceil(index_padding[i]*scale);
                }
            }
            return index_padding;
        }

    @Override
    public void release() {
        // getUiItemsOfPages must run before this, as it reads domDoc.
        domDoc = null;
    }
	
}
