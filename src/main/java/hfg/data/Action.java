/*
 * Holds one row of the action table, with package-private fields that ActionDao fills directly and
 * getters that only read them. getFrames is the one getter that derives a value: it turns the
 * comma list in frames into an array.
 */
package hfg.data;

public final class Action {

	int id;
	
	String name;
	
	String target;
	
	String frames;
	
	String next_action;
	
	int speed_x;
	
	int speed_y;
	
	String type;
	
	String phase;
	
	int slash;
	
	int trigger;
	
	String trigger_effect;
	
	float damage_rate;
	
	int offset_x;
	
	public final int getId() {
		return id;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getTarget() {
		return target;
	}
	
	public final String getType() {
		return type;
	}
	
	/**
	 * 获取该动作的所有帧，形如 frames="1,2,3" 的字符串转换成 String[ ] 数组
	 * @return
	 */
	public final String[] getFrames() {
		String[] frames_arr = null;
		// Null frames gives null, and a value with no comma gives a one-element array. For "1,2,3"
		// split returns {"1","2","3"}; pieces are not trimmed, so "1, 2" keeps the space in " 2".
		if (this.frames != null) {
			if (this.frames.contains(",")) {
				frames_arr = this.frames.split(",");
			} else {
				frames_arr = new String[] {this.frames};
			}
		}
		return frames_arr;
	}
	
	public String getNext_action() {
		return next_action;
	}

	public final int getSpeed_x() {
		return speed_x;
	}

	public final int getSpeed_y() {
		return speed_y;
	}

	public final String getPhase() {
		return phase;
	}

	public final int getSlash() {
		return slash;
	}

	public int getTrigger() {
		return trigger;
	}
	
	public String getTrigger_effect() {
		return trigger_effect;
	}

	public final float getDamage_rate() {
		return damage_rate;
	}

	public final int getOffset_x() {
		return offset_x;
	}
}
