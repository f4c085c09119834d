/*
 * The callbacks an action uses to request next_action and to announce its trigger effect.
 */
package hfg.game.action;

public interface ActionListener {
	
	void onActionEnd(Action action, String next_action);
	
	void onActionTrigger(Action action, String trigger_effect);

}
