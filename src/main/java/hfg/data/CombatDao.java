/*
 * Reads a role's combo table. getCombatActions returns the action ids listed for one hit count,
 * and getMaxCombatHits returns the highest hit count defined. Each method opens the database,
 * queries, and closes the cursor and the database, returning null or 0 when no row matches.
 */
package hfg.data;

import android.database.Cursor;
import android.text.TextUtils;

public final class CombatDao extends Dao {
	private static final String TABLE_COMBAT = "combat";
	
	/**
	 * id, role_id, hits, action_list
	 */
	private static final String[] TABLE_COMBAT_COLUMNS = {"id", "role_id", "hits", "action_list"};
	
	private static final String ROLE_ID = "role_id";
	private static final String HITS = "hits";
	private static final String ACTION_LIST = "action_list";
	
	/**
	 * 获取指定角色在指定连击数时的连招动作列表
	 * @param role_id 角色ID
	 * @param hits 连击数
	 * @return
	 */
	public String[] getCombatActions(int role_id, int hits) {
			String[] action_ids = null;
			String action_list = null;
			db.open();
			// Both values are ints concatenated into the selection, so role 2 at 5 hits gives
			// role_id=2 AND hits=5 and no selection arguments are needed.
			Cursor cursor = db.select(TABLE_COMBAT, TABLE_COMBAT_COLUMNS, ROLE_ID + "=" + role_id + " AND " + HITS + "=" + hits, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// 只取第一行 action_list 字段的值
					action_list = cursor.getString(cursor.getColumnIndex(ACTION_LIST));
				}
				cursor.close();
			}
			db.close();
			// A missing or empty list yields null; "3,5,7" yields {"3","5","7"}.
			if (!TextUtils.isEmpty(action_list)) {
				action_ids = action_list.split(",");
			}
			return action_ids;
	}
	
	/**
	 * 某个角色的连招表最大连招数
	 * @param role_id
	 * @return
	 */
	public int getMaxCombatHits(int role_id) {
			int hits = 0;
			
			db.open();
			Cursor cursor = db.select(TABLE_COMBAT, new String[] {ID, HITS}, ROLE_ID + "=" + role_id, null, null, null, HITS + " DESC");
			if (cursor != null) {
				// 按 hits 降序排列，第一行即为最大值
				if (cursor.getCount() > 0) {
					hits = cursor.getInt(cursor.getColumnIndex(HITS));
				}
				cursor.close();
			}
			db.close();
			// 0 means the role has no combat rows at all.
			return hits;
	}
}
