/*
 * Plain holder for one row of the stage table, filled field by field by StageDao in the same
 * package; outside that package only the map position can be changed, and every other field is
 * read-only.
 */
package hfg.data;

/**
 * 关卡
 */
public final class Stage {
	int id;
	String name;
	int priority;
	int map_x;
	int map_y;
	boolean is_main;
	String assets;
	String challenge;
	int evaluate;
	String enemies;

	public int getId() {
		return id;
	}

	public int getPriority() {
		return priority;
	}

	public int getMap_x() {
		return map_x;
	}

	public int getMap_y() {
		return map_y;
	}

	public final void setMap_x(int map_x) {
		this.map_x = map_x;
	}

	public final void setMap_y(int map_y) {
		this.map_y = map_y;
	}

	public boolean isMain() {
		return is_main;
	}

	public String getName() {
		return name;
	}

	public String getAssets() {
		return assets;
	}

	public String getChallenge() {
		return challenge;
	}

	public int getEvaluate() {
		return evaluate;
	}

	public String getEnemies() {
		return enemies;
	}
}
