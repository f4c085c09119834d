/*
 * Reads and writes rows of the skill table through the inherited db helper, turning each row into
 * a Skill. Every public method opens db, runs one query or update, and closes it before returning,
 * so calls never share an open connection.
 */
package hfg.data;

import android.content.ContentValues;
import android.database.Cursor;

public final class SkillDao extends Dao {
	  
    private static final String TABLE_SKILL = "skill";
	
	private static final String ROLE_ID = "role_id";
	
	private static final String UNLOCKED = "unlocked";
	
	private static final String PRICE = "price";
	
	private static final String ACTION = "action";
	
	private static final String INTRO = "intro";
	
	private static final String DAMAGE = "damage";
	
	private static final String COOLDOWN = "cooldown";
	
	/**
	 * Column order for the query; loadBean looks each column up by name, so this order can change
	 * without touching it.
	 */
	private static final String[] TABLE_SKILL_COLUMNS = { "id",  "name", ROLE_ID,
		DAMAGE, COOLDOWN, UNLOCKED, PRICE, ACTION, INTRO };

    /**
     * 根据roleId获取所有的技能
     */
    public Skill[] getSkillsByRoleId(int role_id) {

		Skill[] skills = null;
		db.open();
		Cursor cursor = db.select(TABLE_SKILL, TABLE_SKILL_COLUMNS,
				ROLE_ID + "=" + role_id, null, null, null, null);
		// When no row matches, the result is null rather than an empty array, so callers must
		// check for null. The do-while reads the current row before advancing, so it expects the
		// cursor from db.select to already sit on the first row.
		if (cursor != null && cursor.getCount() > 0) {
			skills = new Skill[cursor.getCount()];
			int c = 0;
			do {
				skills[c] = loadBean(cursor);
				c++;
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return skills;
	}

    /**
     * 升级技能
     * 
     * @param skill
     */
    public void upgradeSkill(Skill skill) {
		// A skill with an id of 0 or less is ignored, and nothing is written for it.
		if (skill == null || skill.id <= 0)
			return;
		
		db.open();
		ContentValues values = buildSkillValues(skill);
		db.update(TABLE_SKILL, values, "id=" + skill.id, null);
		db.close();
	}

    /**
     * 加载bean
     * 
     * @param cursor
     * @return
     */
    private Skill loadBean(Cursor cursor) {
    	Skill skill = new Skill();
		skill.id = cursor.getInt(cursor.getColumnIndex("id"));
		skill.role_id = cursor.getInt(cursor.getColumnIndex(ROLE_ID));
		skill.damage = cursor.getInt(cursor.getColumnIndex(DAMAGE));
		skill.cooldown = cursor.getInt(cursor.getColumnIndex(COOLDOWN));
		skill.price = cursor.getInt(cursor.getColumnIndex(PRICE));
		skill.unlocked = cursor.getInt(cursor.getColumnIndex(UNLOCKED)) > 0;
		skill.name = cursor.getString(cursor.getColumnIndex("name"));
		skill.action = cursor.getString(cursor.getColumnIndex(ACTION));
		skill.intro = cursor.getString(cursor.getColumnIndex(INTRO));
		return skill;
	}

    /**
     * Only damage, cooldown and unlocked are written back; name, price, action and intro keep
     * their stored values.
     */
    private ContentValues buildSkillValues(Skill skill) {
		ContentValues values = new ContentValues();
		values.put(DAMAGE, skill.damage);
		values.put(COOLDOWN, skill.cooldown);
		values.put(UNLOCKED, skill.unlocked);
		return values;
	}

}
