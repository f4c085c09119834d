/*
 * Holds one enemy row as filled by EnemyDao, readable only through getters.
 */
package hfg.data;

public final class Enemy {

	String name;
	String texture;
	int health;
	int attack;

	public String getName() {
		return name;
	}

	public String getTexture() {
		return texture;
	}

	public int getHealth() {
		return health;
	}

	public int getAttack() {
		return attack;
	}
}
