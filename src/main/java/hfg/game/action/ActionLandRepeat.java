/*
 * A looping, ground-snapped action that never ends by itself. Any action with a different name may
 * replace it, while one with the same name is refused.
 */
package hfg.game.action;

public final class ActionLandRepeat extends Action implements Cloneable {
	
	public ActionLandRepeat(String role_name, String name, int damage, int slash, String[] frames) {
		super(role_name, name, damage, slash, frames);
	}

	@Override
	public Object clone() {
		ActionLandRepeat action = null;
		try {
			action = (ActionLandRepeat) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return action;
	}

	@Override
	protected boolean isRepeat() {
		return true;
	}

	@Override
	public boolean isLandConstraint() {
		return true;
	}

	@Override
	public boolean isBreakAble(Action new_action) {
		return !name.equals(new_action.name);
	}
	
}
