/*
 * Drives DBUtils with an annotated Station class in the way a caller would. Each test opens a
 * fresh DBUtils in open(), writes rows, and asserts what query, update, insertOrReplace, delete
 * and clearTable leave in the table. Query and delete by example match only on the @Magic field,
 * name; the example's other values do not filter. Rows come back in insertion order, and boxed
 * fields left null are read back as 0 and false.
 */
package com.valdetra.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.valdetra.db.annotation.Colume;
import com.valdetra.db.annotation.Magic;
import com.valdetra.db.annotation.PrimaryKey;
import com.valdetra.db.annotation.Table;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Plays the library's caller: its own annotated class, through DBUtils' public calls. */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {

	@Table(name = "station")
	public static class Station {
		@PrimaryKey
		int id;
		/**
		 * A query or delete by example matches on this field alone: the example's frequency,
		 * favourite and id are ignored, as onlyMagicColumnsMakeTheQueryAndDeleteWhere checks.
		 */
		@Magic
		String name;
		/**
		 * This field is stored under the column name freq, which is the name the column-list query
		 * in the first test uses.
		 */
		@Colume(name = "freq")
		float frequency;
		boolean favourite;
		/**
		 * The constructors never set presets or stereo, so they stay null;
		 * nullFieldsAreStoredAsTheirTypesDefaults expects them back as 0 and false.
		 */
		Integer presets;
		Boolean stereo;

		public Station() {
		}

		Station(String name, float frequency, boolean favourite) {
			this.name = name;
			this.frequency = frequency;
			this.favourite = favourite;
		}

		public boolean isFavourite() {
			return favourite;
		}

		public void setFavourite(boolean favourite) {
			this.favourite = favourite;
		}
	}

	DBUtils db;

	@Before
	public void open() {
		// The static instance is cleared first, so getUtils does not work from a value left over
		// by an earlier test.
		DBUtils.utils = null;
		db = DBUtils.getUtils(new DBUtils.DbConfig(RuntimeEnvironment.getApplication(), "radio.db", 1));
	}

	/**
	 * This fails the test unless exactly one row matched, then returns that row as a Station.
	 */
	Station only(List<Object> rows) {
		assertEquals(1, rows.size());
		return (Station) rows.get(0);
	}

	@Test
	public void insertQueryUpdateReplaceDeleteAndClear() throws Exception {
		db.insert(new Station("FM1", 98.5f, true));
		db.insert(new Station("FM2", 101.1f, false));
		List<Object> all = db.query(Station.class);
		assertEquals(2, all.size());
		// The query lists columns by their stored names, so freq is used, not frequency. The test
		// expects insertion order, so get(0) is FM1.
		Station some = (Station) db.query(Station.class, "freq", "name").get(0);
		assertEquals("FM1", some.name);
		assertEquals(98.5f, some.frequency, 0.001f);

		// The example's frequency 0 and favourite false do not filter: the row comes back with
		// 98.5 and true.
		Station fm1 = only(db.query(new Station("FM1", 0, false)));
		assertTrue(fm1.id > 0);
		assertEquals(98.5f, fm1.frequency, 0.001f);
		assertTrue(fm1.favourite);
		assertFalse(only(db.query(new Station("FM2", 0, true))).favourite);

		// The row is read again so that fm1 keeps the old values; update locates the row by fm1
		// and writes the values from changed.
		Station changed = only(db.query(new Station("FM1", 0, false)));
		changed.frequency = 99.0f;
		changed.favourite = false;
		db.update(fm1, changed);
		fm1 = only(db.query(new Station("FM1", 0, false)));
		assertEquals(99.0f, fm1.frequency, 0.001f);
		assertFalse(fm1.favourite);

		fm1.frequency = 87.6f;
		// fm1 carries the id read from the table, so this replaces FM1 and the count stays at 2;
		// adding FM3 makes it 3.
		db.insertOrReplace(fm1);
		db.insertOrReplace(new Station("FM3", 104.0f, true));
		assertEquals(3, db.query(Station.class).size());
		assertEquals(87.6f, only(db.query(new Station("FM1", 0, false))).frequency, 0.001f);

		// The example has favourite true while the stored FM2 has false, and the row is still
		// deleted.
		db.delete(new Station("FM2", 0, true));
		assertEquals(0, db.query(new Station("FM2", 0, false)).size());
		assertEquals(2, db.query(Station.class).size());
		db.clearTable(Station.class);
		assertEquals(0, db.query(Station.class).size());
	}

	@Test
	public void anEmptyReadClosesItsCursorAndOneNameUpdatesByThatColumn() throws Exception {
		// The cursor has no rows; getList must return an empty list and still close the cursor.
		MatrixCursor none = new MatrixCursor(new String[] { "name" });
		assertEquals(0, db.getList(DBUtils.getTable(Station.class), Station.class, none).size());
		assertTrue(none.isClosed());

		db.insert(new Station("FM1", 98.5f, true));
		// Naming the column "name" makes the update key on that column, so the FM1 row's freq
		// becomes 99.
		db.database.execSQL(SQLInfoBuilder.buildUpdateInfo(new Station("FM1", 99.0f, true), "name").getSql());
		assertEquals(99.0f, only(db.query(new Station("FM1", 0, false))).frequency, 0.001f);
		SqlInfo args = new SqlInfo();
		// A pushed null has to stay null in the string argument array and must not become the text
		// "null".
		args.push(null);
		assertArrayEquals(new String[] { null }, args.getStringArgsArray());
	}

	@Test
	public void onlyMagicColumnsMakeTheQueryAndDeleteWhere() throws Exception {
		db.insert(new Station("AM1", 531f, true));
		Station example = new Station("AM1", 999f, false);
		// Neither the id 12345 nor the different frequency stops the example from matching the
		// stored AM1 row.
		example.id = 12345;
		assertEquals(1, db.query(example).size());
		db.delete(example);
		assertEquals(0, db.query(Station.class).size());
	}

	@Test
	public void nullFieldsAreStoredAsTheirTypesDefaults() throws Exception {
		Station s = new Station("DAB", 0, false);
		db.insert(s);
		Station read = only(db.query(s));
		assertEquals(Integer.valueOf(0), read.presets);
		assertEquals(Boolean.FALSE, read.stereo);
		// A null name is stored as well; the unnamed row is found by scanning all rows.
		db.insert(new Station(null, 1f, true));
		Station unnamed = null;
		for (Object o : db.query(Station.class)) {
			unnamed = ((Station) o).name == null ? (Station) o : unnamed;
		}
		assertEquals(1f, unnamed.frequency, 0.001f);
	}
}
