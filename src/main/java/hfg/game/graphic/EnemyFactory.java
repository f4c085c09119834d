/*
 * Builds enemy roles from config entries. createEnemy picks one entry uniformly at random and
 * passes it to createEnemyByConfig, which maps the entry's name to a concrete enemy class and
 * gives it the configured health. A null or empty list, a null entry, an empty name or an unknown
 * name yields null.
 */
package hfg.game.graphic;

import android.text.TextUtils;

import hfg.data.Enemy;

import java.util.ArrayList;

/**
 * 生成各种敌方角色
 * */
final class EnemyFactory {
	
	/**
	 * 生成配置文件中列出的任意一个敌人
	 * */
	static Role createEnemy(ArrayList<Enemy> enemiesConfig) {
		Role role = null;
		if (enemiesConfig != null && enemiesConfig.size() > 0) {
			// Math.random is in [0,1), so the index lands in 0..size-1; e.g. size 3 and 0.7 give
			// 2.
			int index=(int)(Math.random()*enemiesConfig.size());
			if (index >= 0 && index < enemiesConfig.size()) {
				role = createEnemyByConfig(enemiesConfig.get(index));
			}
		}
		return role;
	}
	
	/**
	 * 生成指定的敌人
	 * */
	static Role createEnemyByConfig(Enemy config) {
		Role enemy = null;
		if (config != null && !TextUtils.isEmpty(config.getName())) {
			if (config.getName().equals("zombie1")) {
				enemy = new RoleEnemy1();
			}  else if (config.getName().equals("zombie2")) {
				enemy = new RoleEnemy2();
			} else if (config.getName().equals("sam1")) {
				enemy = new RoleEnemy3();
			} else if (config.getName().equals("sam2")) {
				enemy = new RoleEnemy4();
			} else if (config.getName().equals("ninja1")) {
				enemy = new RoleEnemy5();
			} else if (config.getName().equals("ninja2")) {
				enemy = new RoleEnemy6();
			} else if (config.getName().equals("ninja3")) {
				enemy = new RoleEnemy7();
			}
			if (enemy != null) {
				// initHp sets both the ceiling and the current health, so the enemy starts at full
				// health.
				enemy.initHp(config.getHealth());
			}
		}
		return enemy;
	}

}
