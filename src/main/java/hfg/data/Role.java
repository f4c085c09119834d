/*
 * Holds one role row, with getters for every field and setters only for the stats, the combo count
 * and the unlock flag; id, name, textures and price can be set only from inside the package.
 */
package hfg.data;

/**
 * Role row: a playable character, its texture file and its growth stats. Fields are
 * package-private so RoleDao can fill them directly.
 */
public final class Role {

	/**
	 * DojoActivity compares roles by this id, not by reference, to mark the current player's row.
	 */
	int id;
	
	String name;
	
	String textures; // 纹理配置文件
	
	int health;
	
	int attack;
	
	int defense;
	
	int speed;
	
	int recovery;
	
	/**
	 * Raised one step at a time in the dojo, up to CombatDao's maximum hits for the role's id.
	 */
	int combo_cnt; // 当前连招数
	
	boolean unlocked;
	
	int price; // 解锁价格
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getTextures() {
		return textures;
	}
	public int getHealth() {
		return health;
	}
	public void setHealth(int health) {
		this.health = health;
	}
	public int getAttack() {
		return attack;
	}
	public void setAttack(int attack) {
		this.attack = attack;
	}
	public int getDefense() {
		return defense;
	}
	public void setDefense(int defense) {
		this.defense = defense;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getRecovery() {
		return recovery;
	}
	public void setRecovery(int recovery) {
		this.recovery = recovery;
	}
	public int getCombo_cnt() {
		return combo_cnt;
	}
	public void setCombo_cnt(int combo_cnt) {
		this.combo_cnt = combo_cnt;
	}
	public boolean isUnlocked() {
		return unlocked;
	}
	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}
	public int getPrice() {
		return price;
	}
}
