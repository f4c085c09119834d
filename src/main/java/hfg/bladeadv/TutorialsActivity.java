/*
 * Lists the tutorial texts from a string array, each paired with an icon by position, in a
 * ListView; the close button finishes the screen.
 */
package hfg.bladeadv;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public final class TutorialsActivity extends BaseActivity implements View.OnClickListener
{
    private ListView listView;
    private String[] tutorialTxts;
    /**
     * Icons pair with texts by index in getView, so the tutorials array must not have more than
     * these seven entries.
     */
    private int[] tutorialIcons = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3,
            R.drawable.tutorial_4, R.drawable.tutorial_5, R.drawable.tutorial_6, R.drawable.tutorial_7};

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);

        findViewById(R.id.close).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        tutorialTxts = getResources().getStringArray(R.array.tutorials);
        listView.setAdapter(new TutorialAdapter());
    }

    @Override
    protected void onBackKeyEvent(){}

    @Override
    public void onClick(View view){ finish(); }

    private class TutorialAdapter extends BaseAdapter
    {
        @Override
        public int getCount(){ return tutorialTxts.length; }

        /**
         * No item object is provided; the adapter works only with positions.
         */
        @Override
        public Object getItem(int i){ return null; }

        @Override
        public long getItemId(int i){ return i; }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // A recycled row is reused when offered; the row layout's root must be a TextView for
            // the cast below.
            if(view == null) view = View.inflate(TutorialsActivity.this, R.layout.list_item_tutorial, null);

            TextView txt = (TextView) view;
            // The icon is placed to the left of the text at its own intrinsic size.
            txt.setCompoundDrawablesWithIntrinsicBounds(tutorialIcons[i], 0, 0, 0);
            txt.setText(tutorialTxts[i]);

            return view;
        }
    }
}
