/*
 * Checks the score table of DatabaseAdapter on a Robolectric database: ranks, counts, the lowest
 * score, the highest level, the descending list, and replacing and deleting rows. Single-value
 * queries are read through first, which asserts the cursor has a row and returns its first column.
 */
package com.velverio.boggler;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.velverio.boggler.db.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

	private final DatabaseAdapter table = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();

	private long add(long score, int level) {
		// Only score and level vary; the other columns are fixed filler.
		return table.createScore(score, level, "M", "P", "d", "50%", "10%");
	}

	private static int first(Cursor cursor) {
		assertTrue(cursor.moveToFirst());
		return cursor.getInt(0);
	}

	@Test
	public void scoresAreRankedCountedAndListedHighestFirst() {
		add(80, 3);
		long lowest = add(50, 7);
		add(90, 2);
		add(80, 4);

		// ties share the lower rank
		assertEquals(3, first(table.getRank(80)));
		// The rank counts stored scores at or above the given one: 90, 80 and 80 give 3 for 80,
		// and none gives 0 for 100.
		assertEquals(0, first(table.getRank(100)));
		assertEquals(4, first(table.getNumScores()));
		// The first column of fetchMinScore is the row id, so this matches the id of the 50 row.
		assertEquals(lowest, first(table.fetchMinScore()));
		assertEquals(7, first(table.fetchMaxLevel()));

		Cursor all = table.fetchAllScores();
		int[] expected = { 90, 80, 80, 50 };
		for (int i = 0; all.moveToNext(); i++) {
			assertEquals(expected[i], all.getInt(all.getColumnIndex(DatabaseAdapter.COL_SCORE)));
		}
		assertEquals(4, all.getCount());
	}

	@Test
	public void scoresAreReplacedAndDeleted() {
		long id = add(50, 1);
		add(60, 1);
		assertTrue(table.updateScore(id, 70, 2, "H", "Q", "d", "1%", "2%"));
		// The update raised the 50 row to 70, so the lowest is now the 60 row, read from column 1.
		assertEquals(60, table.fetchMinScore().getInt(1));

		assertTrue(table.deleteScore(id));
		// The row is already gone, so a second delete reports false.
		assertFalse(table.deleteScore(id));
		assertEquals(1, first(table.getNumScores()));
		table.deleteAllScores();
		assertEquals(0, first(table.getNumScores()));
		// An empty table yields a cursor with no rows.
		assertFalse(table.fetchMinScore().moveToFirst());
	}
}
