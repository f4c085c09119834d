/*
 * Mutable holder for a player's limit values, each with a getter and setter pair and left at 0
 * until set; no method checks or clamps what is stored.
 */
package hfg.game;

/**
 * 玩家数据
 */
public final class PlayerData {

	// hp
	private int max_hp;
	// 防御
	private int max_defence;
	private int rage_restore;
	private int max_combat_cnt;

	public int getMax_hp() {
		return max_hp;
	}

	public void setMax_hp(int max_hp) {
		this.max_hp = max_hp;
	}

	public int getMax_defence() {
		return max_defence;
	}

	public void setMax_defence(int max_defence) {
		this.max_defence = max_defence;
	}

	public int getRage_restore() {
		return rage_restore;
	}

	public void setRage_restore(int rage_restore) {
		this.rage_restore = rage_restore;
	}

	public int getMax_combat_cnt() {
		return max_combat_cnt;
	}

	public void setMax_combat_cnt(int max_combat_cnt) {
		this.max_combat_cnt = max_combat_cnt;
	}

}
