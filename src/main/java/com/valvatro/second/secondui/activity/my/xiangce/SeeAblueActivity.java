/*
 * Sets up an album screen whose GridView always shows four cells, each one third of the screen
 * width wide and 1.5 times as tall. Clicks on ids_text02, ids_text2 and ids_text3 all go to
 * onClick, but only ids_text02 does something, closing the screen. getScreenWidth supplies the
 * width that the adapter divides on each bind. dipToPx converts dp to pixels using a density
 * cached in the shared RongUtils.density field.
 */
package com.valvatro.second.secondui.activity.my.xiangce;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.TextViewPlus;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.utilities.RongUtils;

// 相册详情页
public class SeeAblueActivity extends BaseActivity implements View.OnClickListener {

    private GridView ids_gridView3;
    private TextViewPlus idsText02;
    private ImageView ids_img7;
    private TextView ids_text2;
    private TextView ids_text3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_alube);
        initView();
        setTitleHide();
    }

    @Override
    public void onClick(View v) {
        // Clicks from ids_text2 and ids_text3 match no case and do nothing.
        switch (v.getId()) {
            case R.id.ids_text02:
                finish();
                break;

        }
    }

    private void initView() {
        idsText02 = (TextViewPlus) findViewById(R.id.ids_text02);
        ids_text2 = (TextView) findViewById(R.id.ids_text2);
        ids_text2.setOnClickListener(this);

        ids_text3 = (TextView) findViewById(R.id.ids_text3);
        ids_text3.setOnClickListener(this);

        ids_gridView3 = (GridView) findViewById(R.id.ids_gridView3);
        idsText02.setOnClickListener(this);

        ids_gridView3.setAdapter(new MyAdapter3(this));

    }

    /**
     * Returns the default display's width in pixels, read through the WindowManager system
     * service.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Fills the shared RongUtils.density only when it is not yet positive, then rounds to the
     * nearest pixel by adding 0.5 before the int cast; for example, 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dipToPx(Context context, int dp) {
        if (RongUtils.density <= 0)
            RongUtils.density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * RongUtils.density + 0.5f);
    }


    class MyAdapter3 extends BaseAdapter {

        private Context context;

        public MyAdapter3(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The cell count is fixed at four, whatever data exists.
            return 4;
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
            ViewHodler viewHodler = null;
            if (convertView == null) {
                viewHodler = new ViewHodler();
                convertView = LayoutInflater.from(context).inflate(R.layout.ablue_item, null);
                // Only the image view is cached in the holder.
                viewHodler.idsHead = (ImageView) convertView.findViewById(R.id.ids_tupian);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }


            // Integer division truncates, so a 1080px-wide screen gives 360px cells and a 1081px
            // screen also gives 360px.
            int width = getScreenWidth(SeeAblueActivity.this) / 3;

            // A 3:2 height-to-width ratio: a 360px width gives 540px.
            int height = width * 3 / 2;

            AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, height);
            // Set on every bind so that new and recycled cells get the same size.
            convertView.setLayoutParams(param);
            return convertView;
        }

        class ViewHodler {
            ImageView idsHead;

        }
    }
}
