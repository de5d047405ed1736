package com.velverio.boggler.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Scores database access helper class. Defines the basic CRUD operations
 * on the scores table and a few queries over it.
 */
public class DatabaseAdapter {

	public static final String TABLE_NAME = "scores";
	
    public static final String COL_ID = "_id";
    public static final String COL_SCORE = "score";
    public static final String COL_LEVEL = "level";
    public static final String COL_DIFF = "diff";
    public static final String COL_PLAYER = "name";
    public static final String COL_DATE = "date";
    public static final String COL_CORRECT = "correct";
    /**
     * The constant name differs from its column, "hint"; every column string must match
     * DatabaseHelper's create statement.
     */
    public static final String COL_GUESS = "hint";

    private Context context = null;

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any other method, or database is null. getWritableDatabase may create
     * or upgrade the schema here.
     */
    public DatabaseAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Only valid after open(), since dbHelper is set there.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Create a Score. 
     * @return rowId or -1 if failed
     */
    public long createScore(long score, int level, String diff, String name, String date, String correct, String guess) {
        ContentValues initialValues = createContentValues(score, level, diff, name, date, correct, guess);

        return database.insert(TABLE_NAME, null, initialValues);
    }

    /**
     * Update the Score.
     * @param rowId
     * @return true if the Score was successfully updated, false otherwise
     */
    public boolean updateScore(long rowId, long score, int level, String diff, String name, String date, String correct, String guess) {
        ContentValues updateValues = createContentValues(score, level, diff, name, date, correct, guess);

        return database.update(TABLE_NAME, updateValues, COL_ID + "=" + rowId, null) > 0;
    }

    /**
     * Deletes Score with Id
     * @param rowId
     * @return true if deleted, false otherwise
     */
    public boolean deleteScore(long rowId) {
        return database.delete(TABLE_NAME, COL_ID + "=" + rowId, null) > 0;
    }

    /**
     * Delete All Scores
     */
    public void deleteAllScores() {
    	database.delete(TABLE_NAME, null, null);
    }

    /**
     * Return a Cursor over the list of all scores in the database
     * 
     * @return Cursor over all scores
     */
    public Cursor fetchAllScores() {

    	// Highest score first.
    	return database.query(TABLE_NAME, new String[] { COL_ID, COL_SCORE, COL_DIFF, COL_PLAYER, COL_LEVEL, COL_DATE, COL_CORRECT, COL_GUESS }, null, null, null, null, COL_SCORE + " DESC");

    }

    /**
     * Return a Cursor positioned at the row with the lowest score
     * 
     * @return Cursor positioned at the lowest score, if any
     */
    public Cursor fetchMinScore() throws SQLException {
    	String[] PROJECTION = new String[] {
                COL_ID,
                COL_SCORE,
        };

    			// Ascending by score with limit 1 yields the lowest. On an empty table moveToFirst
    			// returns false and the cursor holds no rows, so callers must check.
    			Cursor mCursor = database.query(TABLE_NAME, PROJECTION, null, null, null, null, COL_SCORE, "1");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * Return a Cursor positioned at the row with the highest level
     * 
     * @return Cursor positioned at the highest level, if any
     */
    public Cursor fetchMaxLevel() throws SQLException {
    	String[] PROJECTION = new String[] {
                COL_LEVEL,
        };

    	// Descending level with limit 1; an empty table gives an empty cursor.
    	Cursor mCursor = database.query(TABLE_NAME, PROJECTION, null, null, null, null, COL_LEVEL + " DESC", "1");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    public Cursor getRank(long score) throws SQLException{
    	// Counts scores at or above the given one, so ties share the lower rank: with 90, 80, 80
    	// stored, getRank(80) is 3. The cursor is not positioned; call moveToFirst before reading.
    	return database.rawQuery("SELECT COUNT(*) FROM "+ TABLE_NAME + " WHERE "+ COL_SCORE + " >= " + score, null);
    }
    
    public Cursor getNumScores() throws SQLException{
    	return database.rawQuery("SELECT COUNT(*) FROM "+ TABLE_NAME, null);    	
    }
    
    
    /**
     * Create a Score object to be inserted into DB
     */
    
    private ContentValues createContentValues(long score, int level, String diff, String name, String date, String correct, String guess) {
        // Every column is NOT NULL, so a null string makes insert return -1.
        ContentValues values = new ContentValues();
        values.put(COL_SCORE, score);
        values.put(COL_LEVEL, level);
        values.put(COL_DIFF, diff);
        values.put(COL_PLAYER, name);
        values.put(COL_DATE, date);
        values.put(COL_CORRECT, correct);
        values.put(COL_GUESS, guess);
        return values;
    }
}
