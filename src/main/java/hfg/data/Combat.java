/*
 * Holds one combat row: a role, a hit count and a comma list of action ids.
 */
package hfg.data;

final class Combat {

	int id;
	
	int role_id;
	
	int hits;
	
	/**
	 * 连招的动作列表字段，多个值以逗号分隔.<p>形如 action_list="1,2,3,4,5"
	 */
	String action_list; 
}
