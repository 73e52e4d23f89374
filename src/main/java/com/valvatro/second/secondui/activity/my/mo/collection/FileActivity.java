/*
 * Shows a fixed list of 20 file entries built in code, in a vertical RecyclerView that uses one
 * row layout and picks the icon by file type. ini fills list2 before the adapter is built, cycling
 * the type through i % 7. The adapter then binds the name, size and author-and-time text to each
 * row and sets the icon from the row's view type. No data comes from the network or from disk.
 */
package com.valvatro.second.secondui.activity.my.mo.collection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valvatro.second.R;
import com.valvatro.second.secondui.view.SpaceItemDecoration;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FileActivity extends BaseActivity {

     private RecyclerView ids_file;
     /**
      * Backing list handed to the adapter. ini clears and refills it, so ini has to run before the
      * adapter is created, as initView does.
      */
     List<MultipleItem>list2 = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        setHeadVisibility(View.VISIBLE);
        setTitle("文件",false);
        initView();
    }


    private void initView() {
        ids_file = (RecyclerView) findViewById(R.id.ids_file);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ids_file.setLayoutManager(layoutManager);
        ids_file.addItemDecoration(new SpaceItemDecoration(0, 10));
        // Fills list2 before the adapter below takes it.
        ini();
        MultipleItemQuickAdapter mAdapter = new MultipleItemQuickAdapter(list2);
        ids_file.setAdapter(mAdapter);
    }

    public void ini() {
        list2.clear();
        // The type cycles through i % 7. Remainders 1 to 6 map to WORD through TXT, and remainder
        // 0 falls to the else branch as PDF. For i from 0 to 19, PDF gets i = 0, 7 and 14; WORD
        // through RAR get three items each; TXT gets only 6 and 13.
        for (int i = 0; i < 20; i++) {
            MultipleItem multipleItem = new MultipleItem();
            int type = (i%7);
            if (type == 1) {
                multipleItem.setItemType(MultipleItem.WORD);
                multipleItem.setName("新建Microsoft Word文档");
                multipleItem.setFileSize("Docx 14kb");
                multipleItem.setOuthor("张三\u30002018/12/28");
            } else if (type == 2) {
                multipleItem.setItemType(MultipleItem.EXCEL);
                multipleItem.setName("新建Microsoft EXCEl文档");
                multipleItem.setFileSize("XLSL 14kb");
                multipleItem.setOuthor("张三\u30002018/12/28");
            } else if (type == 3) {
                multipleItem.setItemType(MultipleItem.PPT);
                multipleItem.setName("PPT文档");
                multipleItem.setFileSize("ppt 14kb");
                multipleItem.setOuthor("张三\u30002018/12/28");
            } else if (type == 4) {
                multipleItem.setItemType(MultipleItem.ZIP);
                multipleItem.setName("ZIP 文档");
                multipleItem.setFileSize("zip 14kb");
                multipleItem.setOuthor("张三\u30002018/12/28");
            } else if (type == 5) {
                multipleItem.setItemType(MultipleItem.RAR);
                multipleItem.setName("RAR 文档");
                multipleItem.setFileSize("rar 14kb");
                multipleItem.setOuthor("张三\u30002018/12/28");
            }  else if (type == 6) {
                multipleItem.setItemType(MultipleItem.TXT);
                multipleItem.setName("Txt文档");
                multipleItem.setFileSize("txt 14kb");
                multipleItem.setOuthor("张三\u30002018/12/28");
            }  else {
                multipleItem.setItemType(MultipleItem.PDF);
                multipleItem.setName("PDF 文档");
                multipleItem.setFileSize("pdf 14kb");
                multipleItem.setOuthor("张三\u30002018/12/28");
            }
            list2.add(multipleItem);
        }
    }

     /**
      * Every type maps to the same item_file layout, and types differ only in the icon that
      * convert sets. A new MultipleItem constant therefore needs its own addItemType call here and
      * a case in convert.
      */
     class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

        public MultipleItemQuickAdapter(List data) {
            super(data);
            addItemType(MultipleItem.WORD, R.layout.item_file);
            addItemType(MultipleItem.EXCEL, R.layout.item_file);
            addItemType(MultipleItem.PPT, R.layout.item_file);
            addItemType(MultipleItem.ZIP, R.layout.item_file);
            addItemType(MultipleItem.RAR, R.layout.item_file);
            addItemType(MultipleItem.TXT, R.layout.item_file);
            addItemType(MultipleItem.PDF, R.layout.item_file);
        }

        @Override
        protected void convert(BaseViewHolder holder, MultipleItem item) {

            holder.setText(R.id.ids_filename, item.getName());
            holder.setText(R.id.ids_file_size, item.getFileSize());
            holder.setText(R.id.ids_person_time,item.getOuthor());

            // The holder's view type comes from each item's getItemType, so the icon follows the
            // type that ini set.
            switch (holder.getItemViewType()) {
                case MultipleItem.WORD:
                    holder.setImageResource(R.id.ids_logo, R.drawable.word_file);
                    break;
                case MultipleItem.EXCEL:
                    holder.setImageResource(R.id.ids_logo, R.drawable.excel_file);
                    break;
                case MultipleItem.PPT:
                    holder.setImageResource(R.id.ids_logo, R.drawable.ppt_file);
                    break;
                case MultipleItem.ZIP:
                    holder.setImageResource(R.id.ids_logo, R.drawable.zip_file);
                    break;
                case MultipleItem.RAR:
                    holder.setImageResource(R.id.ids_logo, R.drawable.rar_file);
                    break;
                case MultipleItem.TXT:
                    holder.setImageResource(R.id.ids_logo, R.drawable.txt_file);
                    break;
                case MultipleItem.PDF:
                    holder.setImageResource(R.id.ids_logo, R.drawable.pdf_file);
                    break;
            }
        }
    }


    /**
     * Holds one row's display text and type. itemType must be one of the seven constants for the
     * adapter to register a layout for it.
     */
    class MultipleItem implements MultiItemEntity {


        /**
         * Values 1 to 7 also serve as the adapter's view types, and each one is registered in
         * MultipleItemQuickAdapter.
         */
        public static final int WORD = 1;//word文档
        public static final int EXCEL = 2;//EXCEL文档
        public static final int PPT = 3;//ppt文档
        public static final int ZIP = 4;//zip文档
        public static final int RAR = 5;//rar文档
        public static final int TXT = 6;//txt文档
        public static final int PDF = 7;//pdf文档


        public String fileSize;//文档的大小
        public String name;//文档的名字
        /**
         * Holds author and time together in one display string.
         */
        public String outhor; //作者 时间
        public void setName(String name) {
            this.name = name;
        }
        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }
        public void setOuthor(String outhor) {
            this.outhor = outhor;
        }
        public String getFileSize() {
            return fileSize;
        }

        public String getName() {
            return name;
        }
        public String getOuthor() {
            return outhor;
        }
        /**
         * Stays 0 until setItemType is called. ini sets it on every item it creates.
         */
        public int itemType;

        public MultipleItem() {

        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
