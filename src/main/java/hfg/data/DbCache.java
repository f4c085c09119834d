/*
 * Snapshots every row of the role table into memory on construction and can later write that
 * snapshot back into the database file at the same path. Each row is kept as a map from column
 * name to string. importToDb updates the row with the same id or inserts it if none exists.
 * Because the snapshot is fixed at construction, later changes in the file to the listed columns
 * of those ids are overwritten by importToDb.
 */
package hfg.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public final class DbCache extends Dao {

	private ArrayList<HashMap<String, String>> roleCache;
	
	private final String[] roleCacheColumns;

	{
		roleCache = new ArrayList<HashMap<String, String>>();
	}
	
	/**
	 * 读取 role 表的全部数据并缓存
	 */
	public DbCache() {
		db.open();
		// Column names are read from the table itself, so every column is cached, including any
		// that the import list below leaves out.
		roleCacheColumns = db.getTableColumns("role", ""); // 获取 role 表的所有字段
		Cursor cursor = db.select("role", roleCacheColumns, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				do {
					roleCache.add(buildCacheItem(cursor, roleCacheColumns));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();
	}
	
	/**
	 * 将缓存的数据导入数据库
	 */
	public void importToDb() {
		// The file check comes before open because open would create a missing file; with no file
		// or nothing cached the import does nothing.
		if (!db.isDbFileExist() || roleCache == null || roleCache.isEmpty()) {
			return;
		}
		Log.i(TAG, "开始导入数据");
		db.open();
		
		// role
		Log.d(TAG, "导入 role 数据");
		for (HashMap<String, String> roleItem : roleCache) {
			importTableRow("role", roleItem, new String[] {
						"id",
						"name",
						"textures",
						"health",
						"attack",
						"defense",
						"speed",
						"recovery",
						"combo_cnt",
						"unlocked",
						"price"
					});
		}
		
		db.close();
		Log.i(TAG, "数据导入结束");
	}
	
	// -------------------- private ---------------------
	
	/**
	 * 包含了所有原来数据的列数据
	 * @param cursor
	 * @param cacheColumns
	 * @return
	 */
	private HashMap<String, String> buildCacheItem(Cursor cursor, String[] cacheColumns) {
		HashMap<String, String> item = new HashMap<String, String>();
		for (int i = 0; i < cacheColumns.length; i++) {
			// Values are read by position, which matches the keys because the constructor queried
			// with this same column array in this same order; a NULL column is stored as a null
			// value.
			item.put(cacheColumns[i], cursor.getString(i));
		}
		return item;
	}
	
	/**
	 * 数据导入，按 id 更新已有行，不存在时插入新行
	 * @param table
	 * @param dataItem
	 * @param importColumns
	 */
	private void importTableRow(String table, HashMap<String, String> dataItem, String[] importColumns) {
		ContentValues values = new ContentValues();
		for (String column : importColumns) {
			if (dataItem.containsKey(column)) {
				values.put(column, dataItem.get(column));
			}
		}
		
		// A row without an id key is skipped. Otherwise id 7 is looked up with id=7 and updated if
		// found, or inserted if not.
		if (dataItem.containsKey(ID)) {
			String id = dataItem.get(ID);
			Cursor c = db.select(table, importColumns, ID + "=" + id, null, null, null, null);
			boolean dataExistInDb = false;
			if (c != null && c.getCount() > 0) {
				dataExistInDb = true;
			}
			if (c != null) {
				c.close();
			}
			
			if (dataExistInDb) {
				db.update(table, values, ID + "=" + id, null);
			} else {
				db.insert(table, values);
			}
		}
	}
}
