/*
 * Holds string keys shared by the sprite and cache code: the sprite name for shared effects,
 * action names, effect and item names, and UI image file names. isActionInGroup tests whether a
 * name equals any entry of a list, which lets callers check a current action against a group such
 * as the air attacks.
 */
package hfg.game.content;

public final class Texture {
	/**
	 * TextureCache stores effect frames and actions under this sprite name, and releaseEnemyCache
	 * keeps entries with it.
	 */
	public static final String EFFECT = "effect";
	public static final String ACTION_STAND = "STAND";
	public static final String ACTION_RUN = "RUN";
	public static final String ACTION_THROW = "THROW";
	public static final String ACTION_BLOCK = "BLOCK";
	public static final String ACTION_DODGE = "DODGE";
	public static final String ACTION_DODGE_FAIL = "DODGE_FAIL";
	/**
	 * The constant name and its value differ: this holds "BREAK".
	 */
	public static final String ACTION_BLOCK_FAIL = "BREAK";
	public static final String ACTION_TECH = "TECH";
	public static final String ACTION_JUMP_UP = "JUMP1";
	public static final String ACTION_FALL_DOWN = "FALL1";
	public static final String ACTION_LAND = "LAND";
	public static final String ACTION_LAND_UP = "LAND_UP";
	public static final String ACTION_HIT = "HIT";
	public static final String ACTION_HIT_AIR = "HIT_AIR";
	public static final String ACTION_HIT_RISE = "HIT_RISE";
	public static final String ACTION_HIT_FALL = "HIT_FALL";
	public static final String ACTION_DIE = "DIE";
	public static final String ACTION_DEAD = "DEAD";
	public static final String ACTION_WALK = "WALK";
	public static final String ACTION_ATK_DOWN = "ATK_DOWN";
	public static final String ACTION_ATK_UP = "ATK_UP";
	public static final String ACTION_ATK_DASH1 = "ATK_DASH1";
	public static final String ACTION_ATK_DASH2 = "ATK_DASH2";
	/**
	 * Not final and not set here, so it stays null unless assigned; isActionInGroup gives false
	 * for a null group.
	 */
	public static String[] ACTION_ATTACKS;
	public static final String[] ACTION_AIR_ATTACKS = { "AIR_ATK1",
			"AIR_ATK2" };
	public static final String UI_COMPASS_CIRCLE = "compass_bg.png";
	public static final String UI_COMPASS_POINT = "compass_center.png";
	public static final String UI_MENU_BG = "menu_bg.png";
	public static final String UI_PAUSE = "ico_pause.png";
	public static final String UI_JUMP = "btn_jump.png";
	public static final String UI_RIGHT = "ico_right.png";
	public static final String UI_LEFT = "ico_left.png";
	public static final String UI_HITS = "hits.png";
	public static final String UI_GROOVE_HP = "groove_hp.png";
	public static final String UI_GROOVE_MP = "groove_mp.png";
	public static final String UI_GROOVE_BG = "groove_bg.png";
	/**
	 * A String.format pattern, e.g. String.format(UI_NUMBER, 3) gives "no_3.png".
	 */
	public static final String UI_NUMBER = "no_%s.png";

	public static final String EFFECT_HIT = "HIT";
	public static final String EFFECT_BOMB = "BOMB";
	public static final String EFFECT_EXPLORE = "EXPLORE";
	public static final String EFFECT_PICK = "PICK";
	public static final String EFFECT_SLASH_1 = "SLASH_1";
	public static final String EFFECT_SLASH_2 = "SLASH_2";
	public static final String EFFECT_BLOCK1 = "BLOCK0";
	public static final String EFFECT_BLOCK2 = "BLOCK2";
	public static final String EFFECT_BLEED = "BLEED0";
	public static final String EFFECT_BLEED_DIE = "BLEED2";
	public static final String EFFECT_SHADOW = "SHADOW";
	public static final String ITEM_GOLD = "GOLD";
	public static final String ITEM_MANA = "MANA";
	public static final String ITEM_FOOD = "FOOD";

	/**
	 * True only if some non-null entry equals the name; a null name, null array or empty array
	 * gives false. Example: ("RUN", "STAND", null, "RUN") skips the null and returns true at the
	 * third entry.
	 */
	public static boolean isActionInGroup(String target_act_name,
			String... action_group) {
		boolean result = false;
		if (target_act_name != null && action_group != null) {
			if (action_group.length > 0) {
				for (String act_name : action_group) {
					if (act_name != null) {
						if (act_name.equals(target_act_name)) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}
}
