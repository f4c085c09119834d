/*
 * Finds the frame parameters for one sprite file of a target. It queries the frame table for that
 * target and for a files value containing the file name, then copies the first matching row into a
 * Frame.
 */
package hfg.data;

import android.database.Cursor;

public final class FrameDao extends Dao {

	private static final String TABLE_FRAME = "frame";
	
	/**
	 * id,frame_keep,center_x,center_y,land_y,target,effect_rect,files
	 */
	private static final String[] TABLE_FRAME_COLUMNS = {"id", "frame_keep", "center_x", "center_y", "land_y", "target", "effect_rect", "files"};
	private static final String FRAME_KEEP = "frame_keep";
	private static final String CENTER_X = "center_x";
	private static final String CENTER_Y = "center_y";
	private static final String LAND_Y = "land_y";
	private static final String TARGET = "target";
	private static final String EFFECT_RECT = "effect_rect";
	private static final String FILES = "files";
	
	/**
	 * 根据目标对象和需要的精灵图, 获取帧参数
	 * @param target
	 * @param file_name
	 * @return
	 */
	public Frame getFrameData(String target, String file_name) 
	{
		Frame frame = null;
		db.open();
		// LIKE with % on both sides is a substring match, so "run1" also matches a files value
		// that lists "run10", and only the first returned row is read. A % or _ in the file name
		// acts as a wildcard, not as a literal character.
		Cursor cursor = db.select(TABLE_FRAME, 
				TABLE_FRAME_COLUMNS, 
				TARGET + "=? AND " + FILES + " LIKE ?", 
				new String[] {String.valueOf(target), "%" + file_name + "%"}, 
				null, 
				null, 
				null);
		if (cursor != null) {
			if (cursor.getCount() > 0) 
			{
				frame = new Frame();
				frame.id = cursor.getInt(cursor.getColumnIndex(ID));
				frame.frame_keep = cursor.getInt(cursor.getColumnIndex(FRAME_KEEP));
				frame.center_x = cursor.getInt(cursor.getColumnIndex(CENTER_X));
				frame.center_y = cursor.getInt(cursor.getColumnIndex(CENTER_Y));
				frame.land_y = cursor.getInt(cursor.getColumnIndex(LAND_Y));
				frame.target = cursor.getString(cursor.getColumnIndex(TARGET));
				frame.effect_rect = cursor.getString(cursor.getColumnIndex(EFFECT_RECT));
				frame.files = cursor.getString(cursor.getColumnIndex(FILES));
			}
			cursor.close();
		}
		db.close();
		// Null means no frame matched.
		return frame;
	}
}
