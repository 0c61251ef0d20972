/*
 * Parses the same page once from JSON with JsonParser and once from XML with XmlParser, both at
 * scale 1.5. The test compares the two trees as whole strings built by describe, then spot-checks
 * the scaled values. Further tests expect a RuntimeException for a page with no name, and expect
 * FileUtils.getFileList to list two empty subfolders.
 */
package com.valdetra.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Gravity;

import com.valdetra.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/** Plays the library's caller: one page written in JSON and in XML, at scale 1.5. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {
	/**
	 * The page has two children. At scale 1.5 the title's rect 10,20,200,-2 becomes 15#30#300#-2,
	 * its padding goes from 4 to 6, and its text size goes from 20 to 30. The negative rect values
	 * stay as they are.
	 */
	static final String JSON = "{\"pages\":[{\"name\":\"main\",\"type\":\"page\",\"rect\":[0,0,-1,-1],\"padding\":[4,0,4,0],"
			+ "\"colors\":[\"#FF102030\"],\"views\":["
			+ "{\"name\":\"title\",\"type\":\"text\",\"rect\":[10,20,200,-2],\"text\":\"Radio\",\"textSize\":20,"
			+ "\"textColor\":\"#FFFFFFFF\",\"gravity\":\"left|centerVertical\",\"visible\":4},"
			+ "{\"name\":\"play\",\"type\":\"button\",\"rect\":[10,60,100,40],\"drawables\":[\"play\",\"play_p\"],"
			+ "\"cmds\":[0,25,3],\"extras\":[1,2],\"extra1\":5,\"action\":7}]}]}";
	/**
	 * This mirrors the JSON page. Each array becomes a tag holding one item element per value.
	 */
	static final String XML = "<ui><uitem><name>main</name><type>page</type>" + items("rect", 0, 0, -1, -1)
			+ items("padding", 4, 0, 4, 0) + "<colors><item>#FF102030</item></colors><views>"
			+ "<uitem><name>title</name><type>text</type>" + items("rect", 10, 20, 200, -2)
			+ "<text>Radio</text><textSize>20</textSize><textColor>#FFFFFFFF</textColor>"
			+ "<gravity>left|centerVertical</gravity><visible>4</visible></uitem>"
			+ "<uitem><name>play</name><type>button</type>" + items("rect", 10, 60, 100, 40)
			+ "<drawables><item>play</item><item>play_p</item></drawables>" + items("cmds", 0, 25, 3)
			+ items("extras", 1, 2) + "<extra1>5</extra1><action>7</action></uitem></views></uitem></ui>";

	/**
	 * For example, items("cmds", 0, 25, 3) returns
	 * <cmds><item>0</item><item>25</item><item>3</item></cmds>.
	 */
	static String items(String tag, int... values) {
		StringBuilder b = new StringBuilder("<" + tag + ">");
		for (int v : values) {
			b.append("<item>").append(v).append("</item>");
		}
		return b.append("</").append(tag).append(">").toString();
	}

	/**
	 * Every getter and every child is written out recursively, so a single string comparison
	 * checks the whole tree.
	 */
	static String describe(UiItem i) {
		StringBuilder b = new StringBuilder(i.getName() + " " + i.getType() + " " + i.getRectString() + " "
				+ Arrays.toString(i.getPadding()) + " " + Arrays.toString(i.getColor()) + " "
				+ Arrays.toString(i.getDrawable()) + " " + i.getText() + " " + i.getTextSize() + " " + i.getTextColor()
				+ " " + i.getGravity() + " " + Arrays.toString(i.getCmds()) + " " + Arrays.toString(i.getExtras()) + " "
				+ i.getExtra1() + " " + i.getAction() + " " + i.getVisible() + " {");
		for (int c = 0; c < i.getChildCount(); c++) {
			b.append(describe(i.getChildAt(c))).append("; ");
		}
		return b.append("}").toString();
	}

	@Test
	public void theSamePageInJsonAndXmlGivesTheSameScaledTree() throws Exception {
		JsonParser json = new JsonParser(JSON);
		XmlParser xml = new XmlParser(XML);
		// The scale is set before getUiItemsOfPages, because the scaled values asserted below come
		// out of the parse.
		json.scale = xml.scale = 1.5f;
		HashMap<String, UiItem> fromJson = json.getUiItemsOfPages();
		HashMap<String, UiItem> fromXml = xml.getUiItemsOfPages();
		assertEquals(describe(fromJson.get("main")), describe(fromXml.get("main")));

		UiItem main = fromXml.get("main");
		assertEquals("0#0#-1#-1", main.getRectString());
		assertArrayEquals(new int[] { 6, 0, 6, 0 }, main.getPadding());
		UiItem title = main.getChildAt(0);
		assertEquals("15#30#300#-2", title.getRectString());
		assertEquals(30f, title.getTextSize(), 0.001f);
		// The gravity text left|centerVertical parses to the OR of the two Gravity flags.
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, title.getGravity());
		assertEquals(UiItem.UI_VISIBLITY_INVISIBLE, title.getVisible());
		UiItem play = main.getChildAt(1);
		assertArrayEquals(new int[] { 0, 25, 3 }, play.getCmds());
		// The play button gives no visible value and ends up VISIBLE; the title's visible value of
		// 4 gives INVISIBLE.
		assertEquals(UiItem.UI_VISIBLITY_VISIBLE, play.getVisible());
		assertNull(play.getText());
	}

	@Test(expected = RuntimeException.class)
	public void aPageWithoutANameIsRefused() throws Exception {
		// This page has a type but no name, and parsing it must throw.
		new JsonParser("{\"pages\":[{\"type\":\"page\"}]}").getUiItemsOfPages();
	}

	@Test
	public void aFolderListGoesOnPastAnEmptySubfolder() throws Exception {
		// The two subfolders are empty, yet the list must hold two entries, so reaching the first
		// one does not stop the walk.
		File folder = Files.createTempDirectory("ui").toFile();
		new File(folder, "day").mkdir();
		new File(folder, "night").mkdir();
		assertEquals(2, FileUtils.getFileList(folder.getPath()).size());
	}
}
