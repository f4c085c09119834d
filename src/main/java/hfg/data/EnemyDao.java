/*
 * Looks up enemies by name. It runs one query per name on a single open database and builds an
 * Enemy from the first matching row of each.
 */
package hfg.data;

import android.database.Cursor;

import java.util.ArrayList;

public final class EnemyDao extends Dao {

	private static final String TABLE_ENEMY = "enemy";
	private static final String TEXTURE = "texture";
	private static final String HEALTH = "health";
	private static final String ATTACK = "attack";
	
	/**
	 * name, texture, health, attack
	 */
	private static final String[] TABLE_ENEMY_COLUMNS = {"name", "texture", "health", "attack"};
	String name;
	String texture;
	int health;
	int attack;
	
	/**
	 * 根据名称获取敌人数据
	 * @return
	 */
	public ArrayList<Enemy> getEnemies(String... names) 
	{
		// No names gives null rather than an empty list.
		if (names == null || names.length <= 0) {
			return null;
		}
		
		ArrayList<Enemy> enemyList = new ArrayList<Enemy>();
		
		db.open();
		for (String name : names) {
			Cursor cursor = db.select(TABLE_ENEMY, TABLE_ENEMY_COLUMNS, "name=?", new String[] {String.valueOf(name)}, null, null, null);
			// A name with no row is skipped, so the list can be shorter than the input. Order
			// follows the names given, and a repeated name adds the same enemy again.
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					enemyList.add(loadBean(cursor));
				}
				cursor.close();
			}
		}
		db.close();
		
		return enemyList;
	}
	
	private Enemy loadBean(Cursor cursor) {
		Enemy enemy = new Enemy();
		// Indices 0 to 3 follow the order of TABLE_ENEMY_COLUMNS.
		enemy.name = cursor.getString(0);
		enemy.texture = cursor.getString(1);
		enemy.health = cursor.getInt(2);
		enemy.attack = cursor.getInt(3);
		return enemy;
	}
}
