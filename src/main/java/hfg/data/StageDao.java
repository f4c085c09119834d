/*
 * Loads stage rows into Stage objects and writes back a stage's evaluate score. Each public method
 * opens db, does one query or update and closes it, and both loaders share loadBean, which reads
 * columns by position.
 */
package hfg.data;

import android.content.ContentValues;
import android.database.Cursor;

public final class StageDao extends Dao {

	private static final String TABLE_STAGE = "stage";
	// 开启的等级
	private static final String PRIORITY = "priority";
	// 地图横坐标
	private static final String MAP_X = "map_x";
	// 地图纵坐标
	private static final String MAP_Y = "map_y";
	// 是否是主线关卡
	private static final String IS_MAIN = "is_main";
	// 关卡资源
	private static final String ASSETS = "assets";
	// 关卡挑战文本
	private static final String CHALLENGE = "challenge";
	// 关卡评价
	private static final String EVALUATE = "evaluate";
	// 关卡敌人
	private static final String ENEMIES = "enemies";

	/**
	 * loadBean reads columns by index in exactly this order, with evaluate at 7 and challenge at
	 * 8, so any reordering here must be mirrored there.
	 */
	private static final String[] TABLE_STAGE_COLUMNS = { "id", "name",
			PRIORITY, MAP_X, MAP_Y, IS_MAIN, ASSETS, EVALUATE, CHALLENGE,
			ENEMIES };

	/**
	 * 读取所有关卡
	 * 
	 * @return
	 */
	public Stage[] getAllStages() {
		Stage[] stages = null;
		db.open();
		Cursor cursor = db.select(TABLE_STAGE, TABLE_STAGE_COLUMNS, null, null,
				null, null, null);
		// Null is returned when the table is empty; the do-while expects the cursor to start on
		// the first row.
		if (cursor != null && cursor.getCount() > 0) {
			stages = new Stage[cursor.getCount()];
			int c = 0;
			do {
				stages[c] = loadBean(cursor);
				c++;
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return stages;
	}

	/**
	 * 根据等级读取所有
	 * 
	 * @param priority
	 * @return
	 */
	public Stage[] getStageByPriority(int priority) {

		Stage[] stages = null;
		db.open();
		// Matches every stage whose priority is at most the argument; for example, 3 returns rows
		// with priority 3, 2, 1 and lower.
		Cursor cursor = db.select(TABLE_STAGE, TABLE_STAGE_COLUMNS, PRIORITY
				+ "<=" + priority, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			stages = new Stage[cursor.getCount()];
			int c = 0;
			do {
				stages[c] = loadBean(cursor);
				c++;
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return stages;
	}

	/**
	 * 更新评价
	 * 
	 * @param stage
	 */
	public void updateStageEvaluate(Stage stage) {
		// Ids of 0 or less are ignored, and only the evaluate column is changed.
		if (stage == null || stage.id <= 0)
			return;

		ContentValues values = new ContentValues();
		values.put(EVALUATE, stage.evaluate);
		db.open();
		db.update(TABLE_STAGE, values, "id=" + stage.id, null);
		db.close();
	}

	/**
	 * 加载bean
	 * 
	 * @param cursor
	 * @return
	 */
	private Stage loadBean(Cursor cursor) {
		Stage bean = new Stage();
		bean.id = cursor.getInt(0);
		bean.name = cursor.getString(1);
		bean.priority = cursor.getInt(2);
		bean.map_x = cursor.getInt(3);
		bean.map_y = cursor.getInt(4);
		bean.is_main = cursor.getInt(5) > 0;
		bean.assets = cursor.getString(6);
		bean.evaluate = cursor.getInt(7);
		bean.challenge = cursor.getString(8);
		bean.enemies = cursor.getString(9);
		return bean;
	}

}
