/*
 * Loads every action row for one target and turns each row into an Action. getActionsByTarget
 * opens the database and queries with the target as a bound argument. It passes each cursor row
 * through loadBean, then closes the cursor and the database before returning.
 */
package hfg.data;

import android.database.Cursor;

public final class ActionDao extends Dao {

	private static final String TABLE_ACTION = "action";
	
	/**
	 * id|name|target|type|phase|frames|next_action|speed_x|speed_y|slash|trigger|trigger_effect|damage_rate|offset_x
	 */
	private static final String[] TABLE_ACTION_COLUMNS = {"id", "name", "target", "type", "phase", "frames", "next_action", "speed_x", "speed_y", "slash", "trigger", "trigger_effect", "damage_rate", "offset_x"};
	private static final String TARGET = "target";
	private static final String TYPE = "type";
	private static final String PHASE = "phase";
	private static final String FRAMES = "frames";
	private static final String NEXT_ACTION = "next_action";
	private static final String SPEED_X = "speed_x";
	private static final String SPEED_Y = "speed_y";
	private static final String SLASH = "slash";
	private static final String TRIGGER = "trigger";
	private static final String TRIGGER_EFFECT = "trigger_effect";
	private static final String DAMAGE_RATE = "damage_rate";
	private static final String OFFSET_X = "offset_x";
	
	/**
	 * 根据目标对象,获取该对象所有的动作信息
	 * @param target
	 * @return
	 */
	public Action[] getActionsByTarget(String target) {
		Action[] actions = null;
		
		db.open();
		Cursor cursor = db.select(TABLE_ACTION, TABLE_ACTION_COLUMNS, TARGET + "=?", new String[] {String.valueOf(target)}, null, null, null);
		// With no matching rows the method returns null, not an empty array, so callers must check
		// for null.
		if (cursor != null && cursor.getCount() > 0) {
			actions = new Action[cursor.getCount()];
			
			int i = 0;
			// select has already put the cursor on row one, so the do-while reads that row before
			// calling moveToNext, and a false from moveToNext ends the loop; with 3 rows i runs 0,
			// 1, 2 and fills the array exactly.
			do {
				actions[i] = loadBean(cursor);
				i++;
			} while (cursor.moveToNext());
		}
		
		if (cursor != null){
			cursor.close();
		}
		db.close();
			
		return actions;
	}
	
	private Action loadBean(Cursor cursor) {
		Action action = new Action();
		// Columns are looked up by name, so the order of TABLE_ACTION_COLUMNS does not matter
		// here; ID and NAME come from Dao.
		action.id = cursor.getInt(cursor.getColumnIndex(ID));
		action.name = cursor.getString(cursor.getColumnIndex(NAME));
		action.target = cursor.getString(cursor.getColumnIndex(TARGET));
		action.type = cursor.getString(cursor.getColumnIndex(TYPE));
		action.phase = cursor.getString(cursor.getColumnIndex(PHASE));
		// Line breaks stored inside frames are removed, so a value written over two lines as
		// "1,2," and "3" becomes "1,2,3" before getFrames splits it.
		action.frames = cursor.getString(cursor.getColumnIndex(FRAMES)).replace("\n", "");
		action.next_action = cursor.getString(cursor.getColumnIndex(NEXT_ACTION));
		action.speed_x = cursor.getInt(cursor.getColumnIndex(SPEED_X));
		action.speed_y = cursor.getInt(cursor.getColumnIndex(SPEED_Y));
		action.slash = cursor.getInt(cursor.getColumnIndex(SLASH));
		action.trigger = cursor.getInt(cursor.getColumnIndex(TRIGGER));
		action.trigger_effect = cursor.getString(cursor.getColumnIndex(TRIGGER_EFFECT));
		action.damage_rate = cursor.getFloat(cursor.getColumnIndex(DAMAGE_RATE));
		action.offset_x = cursor.getInt(cursor.getColumnIndex(OFFSET_X));
		return action;
	}
}
