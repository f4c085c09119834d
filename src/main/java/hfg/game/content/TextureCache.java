/*
 * Caches graphics and action templates per sprite name: framePool maps sprite name to frame name
 * to TextureFrame, and actionPool maps sprite name to action name to an Action built from
 * ActionDao configuration. It also holds the tile bitmaps and StageMap of one stage and a map of
 * UI bitmaps. Load methods fill these from asset files for a role, enemies, effects, a stage or
 * the UI; getAction returns a clone of a stored template with a direction set. Release methods
 * recycle bitmaps and empty maps, either everything, one sprite, the stage, or all sprites but the
 * player and effects. Only getInstance is synchronized.
 */
package hfg.game.content;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import hfg.bladeadv.AppConstant;
import hfg.data.ActionDao;
import hfg.data.Enemy;
import hfg.data.Role;
import hfg.game.action.Action;
import hfg.game.action.ActionAirDart;
import hfg.game.action.ActionAirFall;
import hfg.game.action.ActionAirRise;
import hfg.game.action.ActionAirStay;
import hfg.game.action.ActionLandDead;
import hfg.game.action.ActionLandItem;
import hfg.game.action.ActionLandOnce;
import hfg.game.action.ActionLandRepeat;
import hfg.game.stage.StageMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TextureCache {
	private final HashMap<String, HashMap<String, TextureFrame>> framePool;
	private final HashMap<String, HashMap<String, Action>> actionPool;
	private final ActionDao actionDao;
	private final ArrayList<Bitmap> tileMapPool;
	private final HashMap<String, Bitmap> uiPool;
	private String stageName;
	private StageMap stageMap;
	private static TextureCache instance;

	public static synchronized TextureCache getInstance() {
		if (instance == null) {
			instance = new TextureCache();
		}
		return instance;
	}

	/**
	 * Public, so new TextureCache() makes a separate cache with its own pools besides the shared
	 * instance.
	 */
	public TextureCache() {
		framePool = new HashMap<String, HashMap<String, TextureFrame>>();
		actionPool = new HashMap<String, HashMap<String, Action>>();
		actionDao = new ActionDao();
		tileMapPool = new ArrayList<Bitmap>();
		uiPool = new HashMap<String, Bitmap>();
	}

	public void releaseAll() {
		releaseUICache();
		releaseStageCache();
		// release frames cache
		Iterator<String> iterator = framePool.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			releaseTextureFrame(framePool.get(key));
			// Replacing the value of an existing key is not a structural change to a HashMap, so
			// this does not make the keySet iterator throw ConcurrentModificationException.
			framePool.put(key, null);
		}
		framePool.clear();
		// release actions cache
		iterator = actionPool.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// Actions only lose their references; unlike frames, no release call is made on them.
			releaseAction(actionPool.get(key));
			actionPool.put(key, null);
		}
		actionPool.clear();

	}

	public boolean isSpriteCached(String spriteName) {
		// Needs both pools: frames and actions are loaded separately, and loadAction adds nothing
		// when the DAO returns no config for the name.
		return framePool.containsKey(spriteName)
				&& actionPool.containsKey(spriteName);
	}

	public void releaseSpriteCache(String spriteName) {
		if (framePool.containsKey(spriteName)) {
			releaseTextureFrame(framePool.get(spriteName));
			framePool.remove(spriteName);
		}
		if (actionPool.containsKey(spriteName)) {
			releaseAction(actionPool.get(spriteName));
			actionPool.remove(spriteName);
		}
	}

	/**
	 * release all enemy sprite cache but retain the player and effect cache
	 */
	public void releaseEnemyCache(String playerName) {
		// Kept entries are copied aside because framePool is cleared and refilled after the loop.
		// Null or empty keys are kept too. Example: keys "hero", "effect" and "goblin" with
		// playerName "hero" release only the "goblin" frames.
		HashMap<String, HashMap<String, TextureFrame>> frameTemp = new HashMap<String, HashMap<String, TextureFrame>>();
		Iterator<String> iterator = framePool.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (!TextUtils.isEmpty(key) && !key.equals(playerName)
					&& !key.equals(Texture.EFFECT)) {
				releaseTextureFrame(framePool.get(key));
			} else {
				frameTemp.put(key, framePool.get(key));
			}
			// The value is nulled for kept keys as well; their maps already sit in frameTemp and
			// come back through putAll.
			framePool.put(key, null);
		}
		framePool.clear();
		framePool.putAll(frameTemp);

		HashMap<String, HashMap<String, Action>> actionTemp = new HashMap<String, HashMap<String, Action>>();
		iterator = actionPool.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (!TextUtils.isEmpty(key) && !key.equals(playerName)
					&& !key.equals(Texture.EFFECT)) {
				releaseAction(actionPool.get(key));
			} else {
				actionTemp.put(key, actionPool.get(key));
			}
			actionPool.put(key, null);
		}
		actionPool.clear();
		actionPool.putAll(actionTemp);
	}

	private void releaseAction(HashMap<String, Action> map) {
		if (map != null) {
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				map.put(key, null);
			}
			map.clear();
		}
	}

	private void releaseTextureFrame(HashMap<String, TextureFrame> map) {
		if (map != null) {
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				TextureFrame frame = map.get(key);
				if (frame != null) {
					frame.release();
				}
				map.put(key, null);
			}
			map.clear();
		}
	}

	// role
	public void loadRoleAsset(AssetManager am, Role roleConfig) {
		if (roleConfig != null) {
			if (am != null) {
				// The role name is the pool key; its texture config path feeds the frames and its
				// attack scales action damage.
				loadTexture(am, roleConfig.getName(), roleConfig.getTextures());
				loadAction(roleConfig.getName(), roleConfig.getAttack());
			}
		}
	}

	// enemy
	public void loadEnemyAsset(AssetManager am, ArrayList<Enemy> enemiesConfig) {
		if (am != null && enemiesConfig != null && enemiesConfig.size() != 0) {
			for (Enemy enemy : enemiesConfig) {
				// Loaders reuse an existing map, so two enemies with the same name share and merge
				// one entry.
				loadTexture(am, enemy.getName(), enemy.getTexture());
				loadAction(enemy.getName(), enemy.getAttack());
			}
		}
	}

	// effect
	public void loadEffectAsset(AssetManager am) {
		if (am != null) {
			// Effect frames get a fixed 20 by 20 body size, and attack 1 makes damage the
			// truncated rate, e.g. rate 2.5 gives 2.
			loadTexture(am, Texture.EFFECT, "effect/effect.json", 20, 20);
			loadAction(Texture.EFFECT, 1);
		}
	}

	/**
	 * Recomputes damage on the stored player templates from the current attack, e.g. attack 40 and
	 * rate 1.5 give 60. Actions with rate 0 or below, or not cached, keep their damage.
	 */
	public void updatePlayerAction(Role playerConfig) {

		if (playerConfig != null) {
			hfg.data.Action[] config = actionDao.getActionsByTarget(playerConfig
					.getName());
			if (config != null) {
				HashMap<String, Action> map = actionPool.get(playerConfig
						.getName());
				if (map != null) {
					for (hfg.data.Action template : config) {
						String name = template.getName();
						Action action = map.get(name);
						if (template.getDamage_rate() > 0 && action != null) {
							action.setDamage((int) (playerConfig.getAttack() * template
									.getDamage_rate()));
						}
					}

				}
			}

		}
	}

	private void loadAction(String target, int attack) {
		if (!TextUtils.isEmpty(target)) {
			hfg.data.Action[] config = actionDao.getActionsByTarget(target);
			if (config != null) {
				HashMap<String, Action> map = actionPool.get(target);
				// An existing map is reused, so loading again replaces same-named actions and
				// keeps the rest.
				if (map == null) {
					map = new HashMap<String, Action>();
				}
				for (hfg.data.Action template : config) {
					final String type = template.getType();
					Action action = null;
					// The config type picks the class, ignoring case; any other type becomes
					// ActionLandRepeat.
					if (type.equalsIgnoreCase("ActionAirFall")) {
						ActionAirFall actFall = new ActionAirFall(target,
								template.getName(), 0, template.getSlash(),
								template.getFrames());
						// Only the air-fall type takes a phase from the config.
						actFall.setPhase(template.getPhase());
						action = actFall;
					} else if (type.equalsIgnoreCase("ActionAirRise")) {
						action = new ActionAirRise(target, template.getName(),
								0, template.getSlash(), template.getFrames());
					} else if (type.equalsIgnoreCase("ActionAirStay")) {
						action = new ActionAirStay(target, template.getName(),
								0, template.getSlash(), template.getFrames());

					} else if (type.equalsIgnoreCase("ActionAirDart")) {
						action = new ActionAirDart(target, template.getName(),
								0, template.getSlash(), template.getFrames());

					} else if (type.equalsIgnoreCase("ActionLandOnce")) {
						action = new ActionLandOnce(target, template.getName(),
								0, template.getSlash(), template.getFrames());

					} else if (type.equalsIgnoreCase("ActionLandDead")) {
						action = new ActionLandDead(target, template.getName(),
								0, template.getSlash(), template.getFrames());

					} else if (type.equalsIgnoreCase("ActionLandItem")) {
						action = new ActionLandItem(target, template.getName(),
								0, template.getSlash(), template.getFrames());

					} else {
						action = new ActionLandRepeat(target,
								template.getName(), 0, template.getSlash(),
								template.getFrames());
					}
					// Attack 0 or below, or rate 0 or below, leaves damage unset; otherwise the
					// product is truncated, e.g. 25 * 1.3 = 32.5 gives 32.
					if (attack > 0) {
						if (template.getDamage_rate() > 0) {
							action.setDamage((int) (attack * template
									.getDamage_rate()));
						}
					}
					action.setOffset_x(template.getOffset_x());
					action.setTrigger(template.getTrigger());
					action.setTrigger_effect(template.getTrigger_effect());
					action.setNext_action(template.getNext_action());
					action.setSpeed_x(template.getSpeed_x());
					action.setSpeed_y(template.getSpeed_y());
					map.put(template.getName(), action);
				}
				actionPool.put(target, map);
			}
		}
	}

	/**
	 * Returns null when either name is empty or the sprite or action is not cached; each call
	 * makes a new clone and sets the direction on it.
	 */
	public Action getAction(String role_name, String action_name, int direction) {
		Action action = null;
		if (!TextUtils.isEmpty(role_name) && !TextUtils.isEmpty(action_name)) {
			HashMap<String, Action> map = actionPool.get(role_name);
			if (map != null) {
				Action template = map.get(action_name);
				if (template != null) {
					if (template instanceof ActionAirFall) {
						action = (ActionAirFall) ((ActionAirFall) template).clone();
					} else if (template instanceof ActionAirRise) {
						action = (ActionAirRise) ((ActionAirRise) template).clone();
					} else if (template instanceof ActionAirStay) {
						action = (ActionAirStay) ((ActionAirStay) template).clone();
					} else if (template instanceof ActionAirDart) {
						action = (ActionAirDart) ((ActionAirDart) template).clone();
					} else if (template instanceof ActionLandOnce) {
						action = (ActionLandOnce) ((ActionLandOnce) template).clone();
					} else if (template instanceof ActionLandDead) {
						action = (ActionLandDead) ((ActionLandDead) template).clone();
					} else if (template instanceof ActionLandItem) {
						action = (ActionLandItem) ((ActionLandItem) template).clone();
					} else {
						action = (ActionLandRepeat) ((ActionLandRepeat) template).clone();
					}
					action.setDirection(direction);
				}

			}
		}

		return action;
	}

	private void loadTexture(AssetManager am, String role_name,
			String json_file_path) {
		if (!TextUtils.isEmpty(role_name)
				&& !TextUtils.isEmpty(json_file_path) && am != null) {
			// The parser receives the existing map for this sprite when there is one, and the map
			// is stored back under the role name afterwards.
			HashMap<String, TextureFrame> map = framePool.get(role_name);
			if (map == null) {
				map = new HashMap<String, TextureFrame>();
			}
			TextureFrameParser parser = new TextureFrameParser(role_name, map);
			parser.loadTexture(am, json_file_path);
			framePool.put(role_name, map);
		}
	}

	private void loadTexture(AssetManager am, String role_name,
			String json_file_path, int body_width, int body_height) {
		if (!TextUtils.isEmpty(role_name)
				&& !TextUtils.isEmpty(json_file_path) && am != null) {
			HashMap<String, TextureFrame> map = framePool.get(role_name);
			if (map == null) {
				map = new HashMap<String, TextureFrame>();
			}
			TextureFrameParser parser = new TextureFrameParser(role_name, map);
			// Differs from the three-argument variant only in setting the body size before
			// parsing.
			parser.setBodySize(body_width, body_height);
			parser.loadTexture(am, json_file_path);
			framePool.put(role_name, map);
		}
	}

	public boolean isTextureFrameExist(String role_name, String frame_name) {
		HashMap<String, TextureFrame> map = framePool.get(role_name);
		return map != null ? (map.containsKey(frame_name)) : false;
	}

	public TextureFrame getTextureFrame(String role_name, String frame_name) {
		HashMap<String, TextureFrame> map = framePool.get(role_name);
		// Null both when the sprite or the frame is absent.
		return map != null ? (map.containsKey(frame_name) ? map.get(frame_name)
				: null) : null;
	}

	public boolean isStageCached(String stage_name) {
		// Compares with the last loaded stage name; null or empty names give false, and after
		// releaseStageCache no name matches.
		return !TextUtils.isEmpty(stage_name) ? stage_name.equals(stageName)
				: false;
	}

	/**
	 * The parser clears tileMapPool, without recycling, and adds the stage's tiles to it.
	 * releaseStageCache recycles and empties it and resets the stage name.
	 */
	public void loadStageMap(AssetManager am, String stageName,
			String stageFileName) {

		XMLStageParser loader = new XMLStageParser();
		loader.loadStageMap(am, stageFileName, tileMapPool);
		// Whatever the parser left in its stageMap field replaces the current map, and the name is
		// recorded without checking it.
		stageMap = loader.stageMap;
		this.stageName = stageName;
	}

	public StageMap getStageMap() {
		return stageMap;
	}

	public Bitmap getTileMapImg(int index) {
		// An out-of-range index gives null instead of throwing.
		return index >= 0 && index < tileMapPool.size() ? tileMapPool.get(index)
				: null;
	}

	public int getStageLandY() {
		// With no stage loaded, the ground line falls back to the screen height.
		return stageMap != null ? stageMap.getLand_y()
				: AppConstant.screenHeight;
	}


	public void releaseStageCache() {
		for (Bitmap bm : tileMapPool) {
			if (bm != null) {
				bm.recycle();
			}
		}
		// After clearing, getTileMapImg returns null for every index until a stage is loaded
		// again.
		tileMapPool.clear();
		stageMap = null;
		stageName = null;
	}

	public boolean isUiCached() {
		// True once any image is in uiPool.
		return !uiPool.isEmpty();
	}

	public void loadUI(AssetManager am, String uiFileName) {
		// The parser writes straight into uiPool, so loading again adds to or replaces entries in
		// the same map.
		TextureUIParser parser = new TextureUIParser(uiPool);
		parser.loadTexture(am, uiFileName);

	}

	public Bitmap getUiImg(String name) {
		return uiPool.get(name);
	}

	/**
	 * Private and called only from releaseAll, so UI images stay loaded across stage and sprite
	 * releases.
	 */
	private void releaseUICache() {
		Iterator<String> iterator = uiPool.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Bitmap ui_piece = uiPool.get(key);
			if (ui_piece != null) {
				ui_piece.recycle();
			}
			uiPool.put(key, null);
		}
		uiPool.clear();
	}
}
