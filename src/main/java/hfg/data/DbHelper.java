/*
 * Wraps one SQLite database file in the databases directory; open stores the handle it opens, and
 * the query and write helpers all use that stored handle. select, execSql, getTableColumns,
 * insert, update and delete return null or do nothing when no handle has been opened. One static
 * lock is shared by all instances and is held by open, close, insert, update, delete,
 * isDbFileExist and deleteDb, but not by the query methods.
 */
package hfg.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public final class DbHelper {

	private final File dbFile;
	private SQLiteDatabase db; // 由于可能出现多线程互斥，所以对db的访问由 lock 来锁定
	private static final Object lock = new Object();
	
	/**
	 * 传入数据库文件名称
	 * @param file_name
	 */
	public DbHelper(String file_name) {
		// dbDir is read once here, so the file path is fixed for the life of this helper.
		this.dbFile = new File(FileUtil.dbDir, file_name);
	}
	
	/**
	 * 数据路文件是否存在
	 * @return
	 */
	public boolean isDbFileExist() {
		synchronized (lock) {
			return (this.dbFile != null && this.dbFile.exists());
		}
	}
	
	/**
	 * 删除数据库文件
	 */
	public void deleteDb() {
		synchronized (lock) {
			if (this.db != null && this.db.isOpen()) {
				this.db.close();
			}
			if (this.dbFile != null && this.dbFile.exists()) {
				this.dbFile.delete();
			}
		}
	}
	
	/**
	 * 打开数据库文件并返回一个对应的实例，同时记录该实例
	 * @return
	 */
	public SQLiteDatabase open() {		
		synchronized (lock) {
			// openOrCreateDatabase creates the file if it is missing. Each call replaces the
			// stored handle, so callers pair every open with a close.
			this.db = SQLiteDatabase.openOrCreateDatabase(this.dbFile, null);
		}
		return this.db;
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		if (this.db != null) {
			synchronized (lock) {
				this.db.close();
			}
		}
	}
	
	/**
	 * 获取指定表的所有字段名
	 * @param table
	 * @param ignoreColumn 过虑字段
	 * @return
	 */
	public String[] getTableColumns(String table, String ignoreColumn) {
		String[] columns = null;
		if (this.db != null) {
			// Column names come from the statement, so they are known even when the table has no
			// rows.
			Cursor c = this.db.rawQuery("SELECT * FROM " + table + " LIMIT 1;", null);
			if (c != null) {
				String[] allColumns = c.getColumnNames();
				StringBuilder sb = new StringBuilder();
				// Names are joined with commas and split again: for columns id, name and price
				// with name ignored, this builds "id,price" and returns {"id","price"}.
				for (int i = 0; i < allColumns.length; i++) {
					if (!allColumns[i].equals(ignoreColumn)) {
						Log.d("DB", "get columns from table(" + table + "): " + allColumns[i]);
						if (i > 0) {
							sb.append(",");
						}
						sb.append(allColumns[i]);
					}
				}
				c.close();
				columns = sb.toString().split(",");
			}
		}
		return columns;
	}
	
	/**
	 * 查询表
	 * @param table_name
	 * @param selectColumns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param sort
	 * @return
	 */
	public Cursor select(
			String table_name, 
			String[] selectColumns, 
			String selection,
            String[] selectionArgs, 
            String groupBy, 
            String having,
            String sort) {
		Cursor cursor = null;
		if (this.db == null) 
		{
			return cursor;
		}
		
		cursor = this.db.query(table_name, selectColumns, selection, selectionArgs, groupBy, having, sort);
		if (cursor != null) 
		{
			// Every returned cursor is already on its first row, so callers read row one without
			// calling moveToFirst; with no rows the count is 0 and the cursor must not be read.
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * 获取表数据条数
	 * @param table_name
	 * @param selection
	 * @return
	 */
	public int getCount(String table_name, String selection) {
		int count = 0;
		if (table_name == null || table_name.length() == 0) {
			return count;
		}
		
		// Counts rows by fetching only the id column, which the table must have. This reads the
		// stored handle with no null check, so open must have been called first.
		Cursor cursor = this.db.query(table_name, new String[] {"id"}, selection, null, null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
	
	/**
	 * 更新表行
	 * @param table_name
	 * @param values
	 * @param selection
	 * @param selectionArgs
	 */
	public void update(String table_name, ContentValues values, String selection, String[] selectionArgs) {
		if (this.db == null) 
		{
			return;
		}
		
		synchronized (lock) {
			this.db.update(table_name, values, selection, selectionArgs);
		}
	}
	
	/**
	 * 删除表中的数据
	 * @param table_name
	 * @param selection
	 * @param selectionArgs
	 */
	public void delete(String table_name, String selection, String[] selectionArgs) {
		if (this.db == null) {
			return;
		}
		
		synchronized (lock) {
			this.db.delete(table_name, selection, selectionArgs);
		}
	}
	
	/**
	 * 往表中添加行
	 * @param table_name
	 * @param values
	 */
	public void insert(String table_name, ContentValues values) {
		if (this.db == null) {
			return;
		}
		synchronized (lock) {
			this.db.insert(table_name, "", values);
		}
	}
	
	/**
	 * 执行指定SQL
	 * @param sqlCmd
	 */
	public Cursor execSql(String sqlCmd) {
		if (this.db == null) 
		{
			return null;
		}
		
		// The caller owns the returned cursor and must close it.
		Cursor cursor = this.db.rawQuery(sqlCmd, null);
		if (cursor != null) 
		{
			cursor.moveToFirst();
		}
		return cursor;
	}

}
