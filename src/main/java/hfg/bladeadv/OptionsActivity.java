/*
 * Settings screen that binds two volume seek bars, an HP checkbox and a game-speed radio group to
 * PrefManager values. Each change is saved at once. Volume changes are also applied live to
 * BGMPlayer or SoundPlayer. While the music bar is dragged the track pauses, and releasing the
 * effects bar plays a random effect sound as a preview.
 */
package hfg.bladeadv;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import hfg.game.audio.BGMPlayer;
import hfg.game.audio.SoundPlayer;

public final class OptionsActivity extends BaseActivity implements View.OnClickListener
{
    private SeekBar vol_set_bgm, vol_set_eff;
    /**
     * Handle of the last previewed effect, stopped when the effects bar is touched again.
     */
    private int current_snd_id;

    private CheckBox ckb_hp;
    private RadioGroup game_speed_set;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        findViewById(R.id.close).setOnClickListener(this);

        vol_set_bgm = (SeekBar) findViewById(R.id.volume_set_bgm);
        vol_set_bgm.setMax(100);
        // Stored volumes run 0..1 and are scaled to the 0..100 bar, e.g. 0.45 becomes 45; an unset
        // value shows 0.
        vol_set_bgm.setProgress((int) (PrefManager.getFloat("bgm_vol", 0) * 100));
        vol_set_bgm.setOnSeekBarChangeListener(onVolumeSetChange);

        vol_set_eff = (SeekBar) findViewById(R.id.volume_set_eff);
        vol_set_eff.setMax(100);
        vol_set_eff.setProgress((int) (PrefManager.getFloat("eff_vol", 0) * 100));
        vol_set_eff.setOnSeekBarChangeListener(onVolumeSetChange);

        ckb_hp = (CheckBox) findViewById(R.id.ckb_hp);
        ckb_hp.setChecked(PrefManager.getBoolean("show_hp", true));
        ckb_hp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                PrefManager.putBoolean("show_hp", checked);
            }
        });

        game_speed_set = (RadioGroup) findViewById(R.id.game_speed_set);
        // The initial checks below are made before the listener is attached, so restoring the
        // saved speed does not write it back.
        game_speed_set.setOnCheckedChangeListener(null);

        RadioButton rbtn1 = (RadioButton) findViewById(R.id.game_speed_1);
        RadioButton rbtn2 = (RadioButton) findViewById(R.id.game_speed_2);
        RadioButton rbtn3 = (RadioButton) findViewById(R.id.game_speed_3);

        int cur_game_speed = PrefManager.getInt("game_speed", 1);
        rbtn1.setChecked(cur_game_speed == 0);
        rbtn2.setChecked(cur_game_speed == 1);
        // A saved speed outside 0..2 leaves no button checked.
        rbtn3.setChecked(cur_game_speed == 2);

        game_speed_set.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int resId)
            {
                // the speed buttons have consecutive ids, so the offset is the speed level
                PrefManager.putInt("game_speed", resId - R.id.game_speed_1);
            }
        });

        // Music plays while the screen is open so volume changes can be heard.
        BGMPlayer.getInstance().play();
    }

    @Override
    protected void onBackKeyEvent(){}

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.close) finish();
    }

    private final SeekBar.OnSeekBarChangeListener onVolumeSetChange = new SeekBar.OnSeekBarChangeListener(){
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // The fraction of the bar's maximum is the volume, e.g. 45 of 100 gives 0.45; one
            // listener serves both bars, and any bar other than the effects bar is treated as
            // music.
            float volume = (float) progress / seekBar.getMax();

            if(seekBar.getId() ==  R.id.volume_set_eff)
            {
                PrefManager.putFloat("eff_vol", volume);
                SoundPlayer.getInstance().setVolume(volume);
            }
            else
            {
                PrefManager.putFloat("bgm_vol", volume);
                BGMPlayer.getInstance().setVolume(volume);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // Touching the effects bar stops the previous preview, and touching the music bar
            // pauses the track until release.
            if(seekBar.getId() ==  R.id.volume_set_eff ) SoundPlayer.getInstance().stopSound(current_snd_id);
            else BGMPlayer.getInstance().pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            if(seekBar.getId() ==  R.id.volume_set_eff)
            {
                current_snd_id = getRandomSndId();
                SoundPlayer.playEffectSound(current_snd_id);
            }
            else BGMPlayer.getInstance().play();
        }
    };

    private int getRandomSndId()
    {
        // Gives a random handle from 1 to 9 once sounds have been registered (SID_SWING1 > 0),
        // otherwise 0.
        return (SoundPlayer.SID_SWING1 > 0) ? (int) ((Math.random() * 9.0 + 1.0)) : 0;
    }
}
