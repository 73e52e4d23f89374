/*
 * Shows a list of album visibility choices, one row per entry in visibilityNames, each with the
 * description at the same index in visibilityDescriptions. The inner MyAdapter3 reads both arrays
 * straight from the enclosing activity. initView wires the OK button to this activity's click
 * handler and attaches the adapter to the ListView.
 */
package com.valvatro.second.secondui.activity.my.xiangce;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class AblueQXActivity extends BaseActivity implements View.OnClickListener{

    private ListView ids_liste;
    private Button ids_ok;
    private TextView ids_cancel;

    /**
     * Drives the row count and must stay index-aligned with visibilityDescriptions; if that array
     * were shorter, getView would throw ArrayIndexOutOfBoundsException for the extra rows.
     */
    String[] visibilityNames=new String[]{"公开","好友圈","私密","部分可见","不给谁看"};

    String[] visibilityDescriptions=new String[]{"所有人可以看","仅好友可以看","仅自己可以看","选中的朋友可见","选中的朋友不可见"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ablume_quanxian);
        initView();
        setTitleHide();
    }

    private void initView() {
        ids_cancel = (TextView) findViewById(R.id.ids_cancel);
        ids_ok = (Button) findViewById(R.id.ids_ok);
        ids_liste = (ListView) findViewById(R.id.ids_liste);
        ids_ok.setOnClickListener(this);
        // The adapter is an inner class, so it reads the activity's arrays directly rather than
        // receiving the data.
        ids_liste.setAdapter(new MyAdapter3(this));

    }

    @Override
    public void onClick(View v) {

    }

    class MyAdapter3 extends BaseAdapter{

        private Context context;
        public MyAdapter3(Context context) {
            this.context=context;
        }

        @Override
        public int getCount() {
            // The five names give five rows.
            return visibilityNames.length;
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler=null;
            // Inflates and looks up the child views only for a fresh row, caching them in the
            // view's tag; recycled rows reuse the cached holder.
            if (convertView==null){
                viewHodler=new ViewHodler();
                convertView= LayoutInflater.from(context).inflate(R.layout.select_quanxian_item, null);
                viewHodler.idsHead= (ImageView) convertView.findViewById(R.id.ids_head);
                viewHodler.title3= (TextView) convertView.findViewById(R.id.title3);
                viewHodler.idsMessage3= (TextView) convertView.findViewById(R.id.ids_message3);
                convertView.setTag(viewHodler);
            }else {
                viewHodler= (ViewHodler) convertView.getTag();
            }
            AbsListView.LayoutParams param3=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,90);
            // Both texts are set on every call because a recycled row still shows the text of
            // whatever position it last displayed.
            viewHodler.title3.setText(visibilityNames[position]);
            viewHodler.idsMessage3.setText(visibilityDescriptions[position]);
            return convertView;
        }
        /**
         * Caches the row's child views so findViewById runs once per inflated row instead of once
         * per bind.
         */
        class ViewHodler{
            ImageView idsHead;
            TextView title3;
            TextView idsMessage3;

        }
    }

}
