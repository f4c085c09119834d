/*
 * Shows the story text with a scrolling animation and an ad view; the skip button opens the map
 * screen.
 */
package hfg.bladeadv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

public final class StoryActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){ accessGameMap(); }
        });

        findViewById(R.id.txt_story).startAnimation(AnimationUtils.loadAnimation(this, R.anim.story_scroll));

        initAdView(true);
    }

    @Override
    protected void onBackKeyEvent(){}

    private void accessGameMap()
    {
        startActivity(new Intent(this, MapActivity.class));
        // Finishing removes the story from the back stack, so leaving the map does not return
        // here.
        finish();
    }
}
