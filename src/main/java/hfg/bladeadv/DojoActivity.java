/*
 * Runs the dojo screen, where every purchase goes through pay, which reads and lowers the gold
 * stored in PrefManager, and then saves the changed row through RoleDao or SkillDao. The current
 * role lives in the role field, set by showRole. After each change, refresh rebuilds the gold
 * text, the stats text and both lists from the DAOs. The skills and roles arrays are refilled
 * together with their adapters, so a list position always indexes the same array that the click
 * listeners read.
 */
package hfg.bladeadv;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hfg.data.CombatDao;
import hfg.data.Role;
import hfg.data.RoleDao;
import hfg.data.Skill;
import hfg.data.SkillDao;
import hfg.game.content.TextureCache;

/**
 * The dojo: the player's role trains in DojoView. Gold buys stat and combo upgrades, unlocks
 * skills and roles, and an unlocked role can be chosen as the player.
 */
public final class DojoActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Flat cost of each of the six stat and combo upgrades; with 1000 gold, one attack upgrade
	 * leaves 900.
	 */
	private static final int UPGRADE_PRICE = 100;

	private final RoleDao roleDao = new RoleDao();
	private final CombatDao combatDao = new CombatDao();
	private final SkillDao skillDao = new SkillDao();

	private DojoView dojoView;
	private TextView txt_gold, txt_stats;
	private ListView list_skills, list_roles;
	private Role role;
	private Skill[] skills;
	private Role[] roles;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dojo);

		dojoView = (DojoView) findViewById(R.id.dojoView);
		txt_gold = (TextView) findViewById(R.id.txt_gold);
		txt_stats = (TextView) findViewById(R.id.txt_stats);
		list_skills = (ListView) findViewById(R.id.list_skills);
		list_roles = (ListView) findViewById(R.id.list_roles);
		list_skills.setOnItemClickListener(onSkillClick);
		list_roles.setOnItemClickListener(onRoleClick);

		// Only these ids reach onClick, so its pay branch is taken just by the six upgrade
		// buttons; close and btn_play are handled before it.
		for(int id : new int[] {R.id.btn_health, R.id.btn_attack, R.id.btn_defense, R.id.btn_speed,
				R.id.btn_recovery, R.id.btn_combo, R.id.btn_play, R.id.close})
		{
			findViewById(id).setOnClickListener(this);
		}

		// AppConstant.player must already be set, since showRole and refresh read its name and id.
		showRole(AppConstant.player);
	}

	@Override
	protected void onBackKeyEvent()
	{
		finish();
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if(id == R.id.close)
		{
			finish();
		}
		else if(id == R.id.btn_play)
		{
			// Loads the actions for the role's current combo count and hands them to the view;
			// this costs no gold.
			dojoView.setRoleActions(combatDao.getCombatActions(role.getId(), role.getCombo_cnt()));
		}
		else if(id == R.id.btn_combo && role.getCombo_cnt() >= combatDao.getMaxCombatHits(role.getId()))
		{
			// The cap is checked before pay, so a role whose combo already equals its maximum is
			// refused without losing gold.
			Toast.makeText(this, R.string.combo_max, Toast.LENGTH_SHORT).show();
		}
		else if(pay(UPGRADE_PRICE))
		{
			// Gold is already taken when the switch runs; each case adds a fixed amount, e.g.
			// attack 20 becomes 22 and health 200 becomes 220.
			switch(id)
			{
				case R.id.btn_health: role.setHealth(role.getHealth() + 20); break;
				case R.id.btn_attack: role.setAttack(role.getAttack() + 2); break;
				case R.id.btn_defense: role.setDefense(role.getDefense() + 10); break;
				case R.id.btn_speed: role.setSpeed(role.getSpeed() + 1); break;
				case R.id.btn_recovery: role.setRecovery(role.getRecovery() + 1); break;
				case R.id.btn_combo: role.setCombo_cnt(role.getCombo_cnt() + 1); break;
			}
			roleDao.updateRoleData(role);
			dojoView.showUpgradeEffect();
			refresh();
		}
	}

	// an unlocked skill is shown by the role, a locked one is bought
	private final AdapterView.OnItemClickListener onSkillClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The position is valid here because refresh built the adapter rows from this same
			// skills array.
			Skill skill = skills[position];
			if(skill.isUnlocked())
			{
				dojoView.setRoleAction(skill.getAction());
			}
			else if(pay(skill.getPrice()))
			{
				// After skillDao saves the flag, refresh reloads the skills from skillDao, so the
				// row loses its price.
				skill.setUnlocked(true);
				skillDao.upgradeSkill(skill);
				dojoView.showUpgradeEffect();
				refresh();
			}
		}
	};

	// a locked role is bought, an unlocked one becomes the player
	private final AdapterView.OnItemClickListener onRoleClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Role clicked = roles[position];
			if(!clicked.isUnlocked())
			{
				if(pay(clicked.getPrice()))
				{
					clicked.setUnlocked(true);
					roleDao.updateRoleData(clicked);
					dojoView.showUpgradeEffect();
					refresh();
				}
			}
			else
			{
				// Choosing a role stores its id under the player key and replaces
				// AppConstant.player, so the next stage starts with this role.
				PrefManager.putInt("player", clicked.getId());
				AppConstant.player = clicked;
				// The role's assets go into TextureCache only when its sprite is not cached yet,
				// and before showRole passes its name to dojoView.
				if(!TextureCache.getInstance().isSpriteCached(clicked.getName()))
					TextureCache.getInstance().loadRoleAsset(getAssets(), clicked);
				showRole(clicked);
			}
		}
	};

	/**
	 * Takes the price from the stored gold, or refuses with a message when there is too little.
	 */
	private boolean pay(int price)
	{
		// Gold defaults to 0 when it was never stored; a price equal to the gold is accepted and
		// leaves 0.
		int gold = PrefManager.getInt("gold", 0);
		if(gold < price)
		{
			Toast.makeText(this, R.string.gold_not_enough, Toast.LENGTH_SHORT).show();
			return false;
		}
		PrefManager.putInt("gold", gold - price);
		return true;
	}

	private void showRole(Role role)
	{
		// Every click handler reads this field, so onCreate sets it before any click can arrive.
		this.role = role;
		dojoView.setPlayer(role.getName());
		refresh();
	}

	private void refresh()
	{
		// The texts are rebuilt from fresh DAO reads each time. A locked skill reads as its name,
		// then " - 200 G", then a new line with its intro. The current role's row ends in " *".
		txt_gold.setText(PrefManager.getInt("gold", 0) + " G");
		txt_stats.setText(getString(R.string.dojo_stats, role.getName(), role.getHealth(), role.getAttack(),
				role.getDefense(), role.getSpeed(), role.getRecovery(), role.getCombo_cnt(),
				combatDao.getMaxCombatHits(role.getId()), UPGRADE_PRICE));

		skills = skillDao.getSkillsByRoleId(role.getId());
		String[] skillRows = new String[skills.length];
		for(int i = 0; i < skills.length; i++)
		{
			skillRows[i] = skills[i].getName() + (skills[i].isUnlocked() ? "" : " - " + skills[i].getPrice() + " G")
					+ "\n" + skills[i].getIntro();
		}
		list_skills.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_tutorial, skillRows));

		roles = roleDao.getAllRoles();
		String[] roleRows = new String[roles.length];
		for(int i = 0; i < roles.length; i++)
		{
			roleRows[i] = roles[i].getName() + (roles[i].getId() == role.getId() ? " *" : "")
					+ (roles[i].isUnlocked() ? "" : " - " + roles[i].getPrice() + " G");
		}
		list_roles.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_tutorial, roleRows));
	}
}
