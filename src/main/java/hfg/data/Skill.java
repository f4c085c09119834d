/*
 * Holds one skill of a role: its action, damage, cooldown, description, unlock state and price.
 * Fields are package-private and only damage and unlocked have setters, so code outside the
 * package can change just those two.
 */
package hfg.data;

public final class Skill {

	int id;
	
	int role_id;
	
	String name;
	
	String action;
	
	String intro; // 特殊技介绍,用于展示
	
	int damage;
	
	int cooldown;
	
	boolean unlocked;
	
	int price; // 解锁价格
	
	
	
	public int getDamage() {
		return damage;
	}
	public void setDamage(int damage) {
		this.damage = damage;
	}
	public int getId() {
		return id;
	}
	public int getRole_id() {
		return role_id;
	}
	public int getCooldown() {
		return cooldown;
	}
	public String getName() {
		return name;
	}
	public final String getAction() {
		return action;
	}
	public String getIntro() {
		return intro;
	}
	public boolean isUnlocked() {
		return unlocked;
	}
	public int getPrice() {
		return price;
	}
	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}
}
