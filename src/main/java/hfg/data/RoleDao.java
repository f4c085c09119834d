/*
 * Reads and writes the role table. getAllRoles and getRoleDataById build Role objects through
 * loadBean, and updateRoleData writes a Role back by its id. Each method opens the database, runs
 * its one query or update and closes it again. Reads fill all eleven columns, but updates write
 * only the stat, combo and unlocked columns, so name, textures and price are never changed here.
 */
package hfg.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 角色Dao
 *
 */
public final class RoleDao extends Dao {
	
	private static final String TABLE_ROLE = "role";
	
	/**
	 * id, name, textures, health, attack, defense, speed, recovery, combo_cnt, unlocked, price
	 */
	private static final String[] TABLE_ROLE_COLUMNS = {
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
		};
	
	private static final String TEXTURES = "textures";
	private static final String HEALTH = "health";
	private static final String ATTACK  = "attack";
	private static final String DEFENSE = "defense";
	private static final String SPEED = "speed";
	private static final String RECOVERY = "recovery";
	private static final String COMBO_CNT = "combo_cnt";
	private static final String UNLOCKED = "unlocked";
	private static final String PRICE = "price";
	
	/**
	 * 获取所有对象数据
	 * @return
	 */
	public Role[] getAllRoles() 
	{
		Role[] roles = null;
		
		db.open();
		Cursor cursor = db.select(TABLE_ROLE, TABLE_ROLE_COLUMNS, null, null, null, null, null);
		// With no rows the result is null, not an empty array.
		if (cursor != null && cursor.getCount() > 0) {
			roles = new Role[cursor.getCount()];
			
			int i = 0;
			// select left the cursor on the first row, so the do-while reads that row before
			// calling moveToNext.
			do {
				roles[i] = loadBean(cursor);
				i++;
			} while (cursor.moveToNext());
		}
		
		if (cursor != null){
			cursor.close();
		}
		db.close();
		
		return roles;
	}
	
	/**
	 * 根据指定ID获取角色数据
	 * @param role_id
	 * @return
	 */
	public Role getRoleDataById(int role_id) {
			Role role = null;
			
			db.open();
			// The id is concatenated into the selection; if no row matches, the result is null.
			Cursor cursor = db.select(TABLE_ROLE, TABLE_ROLE_COLUMNS, ID + "=" + role_id, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) 
				{
					role = loadBean(cursor);
				}
				cursor.close();
			}
			db.close();
			return role;
	}
	/**
	 * 更新角色数据
	 * @param role
	 */
	public void updateRoleData(Role role) {
		db.open();
		// The row is chosen by role.id, so the Role passed in must carry the id it was loaded
		// with; if no row has that id, nothing changes.
		db.update(TABLE_ROLE, buildRoleValues(role), ID + "=" + role.id, null);
		db.close();
	}
	
	// -------------------- private ---------------------
	private Role loadBean(Cursor cursor) {
		Role role = new Role();
		role.id = cursor.getInt(cursor.getColumnIndex(ID));
		role.name = cursor.getString(cursor.getColumnIndex(NAME));
		role.textures = cursor.getString(cursor.getColumnIndex(TEXTURES));
		role.health = cursor.getInt(cursor.getColumnIndex(HEALTH));
		role.attack = cursor.getInt(cursor.getColumnIndex(ATTACK));
		role.defense = cursor.getInt(cursor.getColumnIndex(DEFENSE));
		role.speed = cursor.getInt(cursor.getColumnIndex(SPEED));
		role.recovery = cursor.getInt(cursor.getColumnIndex(RECOVERY));
		role.combo_cnt = cursor.getInt(cursor.getColumnIndex(COMBO_CNT));
		// Any positive stored value counts as unlocked; 0 and negative values do not.
		role.unlocked = cursor.getInt(cursor.getColumnIndex(UNLOCKED)) > 0;
		role.price = cursor.getInt(cursor.getColumnIndex(PRICE));
		return role;
	}
	
	/**
	 * 只更新成长属性与解锁标记
	 * @param role
	 * @return
	 */
	private ContentValues buildRoleValues(Role role) {
		ContentValues values = new ContentValues();
		values.put(HEALTH, role.health);
		values.put(ATTACK, role.attack);
		values.put(DEFENSE, role.defense);
		values.put(SPEED, role.speed);
		values.put(RECOVERY, role.recovery);
		values.put(COMBO_CNT, role.combo_cnt);
		values.put(UNLOCKED, role.unlocked);
		return values;
	}
}
