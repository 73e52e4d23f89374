/*
 * Shows the user's albums as a horizontal strip inside the header of a photo grid, and the
 * selected album's photos in that grid under day headers. onResume fetches the album list, which
 * keeps the previous selection by id and then fetches that album's photos; tapping an album
 * changes mSelected and refetches. An upload goes from the system picker through copyToCache into
 * the cache directory, then to QiuNiuManager, then to uploadAlbum, and a success reloads the
 * albums. mSelected, mAlbums and mPhotos are read by both adapters and every callback, so each is
 * updated before the adapters are notified.
 */
package com.valvatro.second.secondui.activity.my.album;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.xiangce.CreateAlbumActivity;
import com.valvatro.second.secondui.adapter.AlbumListAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.album.AlbumListBaseBean;
import com.valvatro.second.secondui.bean.album.AlbumListBean;
import com.valvatro.second.secondui.bean.album.AlbumSection;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.PhotoListBean;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.preview.QiuNiuManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Subscriber;

/**
 * 我的相册：上方是相册列表（可新建相册、向选中的相册上传照片），下方按日期分组显示选中相册的照片，
 * 点照片进入大图页（AlbumDetailsActivity）查看、点赞、评论。
 */
public class NewAlbumListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of photos asked for in the one request per album, always from offset 0, so only this
     * first page is fetched.
     */
    private static final int PAGE_SIZE = 60;
    /**
     * 一次最多上传的照片数
     */
    private static final int MAX_UPLOAD = 9;
    private static final int REQUEST_PICK_PHOTO = 11;

    private RecyclerView rv_album;
    private AlbumListAdapter mPhotoAdapter;
    /**
     * Rows of the grid: one header row per day followed by that day's photos, rebuilt from the
     * fetched list in showPhotos.
     */
    private final List<AlbumSection> mSections = new ArrayList<>();
    /**
     * The flat photo list without day headers, in the same order as the photo rows of mSections,
     * handed to the adapter through setAlbumList.
     */
    private final ArrayList<AlbumListBaseBean> mPhotos = new ArrayList<>();

    private RecyclerView rv_album_names;
    private AlbumNameAdapter mAlbumAdapter;
    private final List<PhotoListBean.ResultBean> mAlbums = new ArrayList<>();
    private TextView tv_upload, tv_no_photo;
    /**
     * Index into mAlbums of the highlighted album; 0 by default, and selectedAlbum() treats an
     * out-of-range value as no selection.
     */
    private int mSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_album_list);
        setTitle("相册");
        setOpenEventBus(true);
        setRightText3("新建相册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyUtils.getInstance().isFastClick()) {
                    startActivity(CreateAlbumActivity.class);
                }
            }
        });
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 新建相册后回到本页，重新取相册列表
        requestAlbums();
    }

    private void initView() {
        rv_album = (RecyclerView) findViewById(R.id.rv_album);
        rv_album.setLayoutManager(new GridLayoutManager(this, 3));
        mPhotoAdapter = new AlbumListAdapter(R.layout.item_album_photo, R.layout.item_album_time_header, mSections);

        // 相册列表作为照片列表的头部（AlbumListAdapter 计算大图下标时减去这一个头部）
        View header = LayoutInflater.from(this).inflate(R.layout.head_album_list, rv_album, false);
        rv_album_names = header.findViewById(R.id.rv_album_names);
        tv_upload = header.findViewById(R.id.tv_upload);
        tv_no_photo = header.findViewById(R.id.tv_no_photo);
        rv_album_names.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAlbumAdapter = new AlbumNameAdapter(mAlbums);
        mAlbumAdapter.bindToRecyclerView(rv_album_names);
        mAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The strip adapter has no header rows, so the click position is the index into
                // mAlbums; notifyDataSetChanged rebinds every name so the old highlight clears.
                mSelected = position;
                mAlbumAdapter.notifyDataSetChanged();
                requestPhotos();
            }
        });
        tv_upload.setOnClickListener(this);
        mPhotoAdapter.addHeaderView(header);
        mPhotoAdapter.bindToRecyclerView(rv_album);
        // 照片宽度按屏幕算，要在绑定列表之后（用到列表的 Context）
        mPhotoAdapter.setAlbumList(mPhotos);
    }

    private PhotoListBean.ResultBean selectedAlbum() {
        return mSelected >= 0 && mSelected < mAlbums.size() ? mAlbums.get(mSelected) : null;
    }

    private String myUserId() {
        return getSharedPreferences("config", MODE_PRIVATE).getString("userid", "");
    }

    /**
     * 我的相册列表
     */
    private void requestAlbums() {
        // Asks for at most 50 albums, starting at offset 0.
        HttpMethods.getInstance().getPhotoList(myUserId(), 0, 50, new Subscriber<PhotoListBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                NToast.shortToast(NewAlbumListActivity.this, R.string.request_data_error);
            }

            @Override
            public void onNext(PhotoListBean bean) {
                if (bean == null || bean.getCode() != 200) {
                    NToast.shortToast(NewAlbumListActivity.this, R.string.request_data_error);
                    return;
                }
                // The selected album's id is taken before mAlbums is cleared, since afterwards
                // selectedAlbum() would read the new list.
                String selectedId = selectedAlbum() == null ? null : selectedAlbum().getId();
                mAlbums.clear();
                if (bean.getResult() != null) {
                    mAlbums.addAll(bean.getResult());
                }
                // 保持原来选中的相册
                mSelected = 0;
                // Example: with albums [a, b, c] and b selected, a new list [c, b] sets mSelected
                // to 1; if b is gone, the selection stays at 0.
                for (int i = 0; i < mAlbums.size(); i++) {
                    if (mAlbums.get(i).getId().equals(selectedId)) {
                        mSelected = i;
                    }
                }
                mAlbumAdapter.notifyDataSetChanged();
                // With no albums there is nothing to upload into and no photos to fetch, so the
                // grid is emptied directly and the hint tells the user to create an album.
                tv_upload.setVisibility(mAlbums.isEmpty() ? View.GONE : View.VISIBLE);
                if (mAlbums.isEmpty()) {
                    showPhotos(new ArrayList<AlbumListBaseBean>());
                    tv_no_photo.setText("还没有相册，点右上角新建一个吧");
                } else {
                    requestPhotos();
                }
            }
        });
    }

    /**
     * 选中相册的照片
     */
    private void requestPhotos() {
        final PhotoListBean.ResultBean album = selectedAlbum();
        if (album == null) {
            return;
        }
        // album is captured as final so the response can be matched against whichever album is
        // selected when it arrives.
        HttpMethods.getInstance().getPhoto(myUserId(), Integer.parseInt(album.getId()), 0, PAGE_SIZE,
                new Subscriber<AlbumListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        NToast.shortToast(NewAlbumListActivity.this, R.string.request_data_error);
                    }

                    @Override
                    public void onNext(AlbumListBean bean) {
                        if (bean == null || bean.getCode() != 200) {
                            NToast.shortToast(NewAlbumListActivity.this, R.string.request_data_error);
                            return;
                        }
                        // 用户在请求期间换了相册时丢弃旧结果
                        if (album != selectedAlbum()) {
                            return;
                        }
                        // A null result is shown as an empty album, which brings up the
                        // empty-album hint.
                        showPhotos(bean.getResult() == null ? new ArrayList<AlbumListBaseBean>() : bean.getResult());
                    }
                });
    }

    /**
     * 照片按日期分组：每天一个标题，下面是当天的照片（新的在前）
     */
    private void showPhotos(List<AlbumListBaseBean> photos) {
        // mPhotos is cleared and refilled in place, keeping the same list object that setAlbumList
        // received in initView.
        mPhotos.clear();
        mPhotos.addAll(photos);
        mSections.clear();
        mPhotoAdapter.clearHeadList();
        String day = null;
        for (AlbumListBaseBean photo : photos) {
            // Multiplying by 1000L turns the seconds into milliseconds and makes the product a
            // long before it is formatted as a day.
            String d = DateUtil.ToYMD_bySymbolDivide(photo.getCreate_time() * 1000L);
            // A header is added only when the day differs from the previous photo's, so the
            // grouping follows the server's order: photos dated D1, D1, D2 give rows [D1, p1, p2,
            // D2, p3].
            if (!d.equals(day)) {
                day = d;
                mSections.add(new AlbumSection(true, d));
            }
            mSections.add(new AlbumSection(photo));
        }
        mPhotoAdapter.setAlbumList(mPhotos);
        mPhotoAdapter.notifyDataSetChanged();
        // With no albums the hint set in requestAlbums stays; otherwise the text is the
        // empty-album hint or blank.
        if (!mAlbums.isEmpty()) {
            tv_no_photo.setText(photos.isEmpty() ? "相册里还没有照片" : "");
        }
        tv_no_photo.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_upload && !MyUtils.getInstance().isFastClick()) {
            // ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE lets pickers that support it return
            // several images; a RuntimeException from starting the chooser is reported as having
            // no gallery app.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            try {
                startActivityForResult(Intent.createChooser(intent, "选择照片"), REQUEST_PICK_PHOTO);
            } catch (RuntimeException e) {
                NToast.shortToast(this, "没有可用的相册应用");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Multi-select pickers return ClipData and single-select ones may return only getData, so
        // both are read, with ClipData taking precedence.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The limit rejects the whole pick: choosing 10 photos uploads none of them rather than
        // the first 9.
        if (uris.size() > MAX_UPLOAD) {
            NToast.shortToast(this, "一次最多上传" + MAX_UPLOAD + "张照片");
            return;
        }
        if (!uris.isEmpty()) {
            uploadPhotos(uris);
        }
    }

    /**
     * 照片先传到七牛，再把地址加进选中的相册
     */
    private void uploadPhotos(List<Uri> uris) {
        // The album is fixed when the upload starts, so the photos go into it even if the user
        // switches albums while they upload.
        final PhotoListBean.ResultBean album = selectedAlbum();
        if (album == null) {
            return;
        }
        final List<String> files = new ArrayList<>();
        for (Uri uri : uris) {
            // Each picked Uri is copied to a cache file first; if any copy fails, the copies made
            // so far are deleted and nothing is uploaded.
            String path = copyToCache(uri);
            if (path == null) {
                deleteCached(files);
                NToast.shortToast(this, "读取照片失败");
                return;
            }
            files.add(path);
        }
        LoadDialog.show(this);
        // QiuNiuManager drains the list it is given, so it gets a copy and files keeps every path.
        new QiuNiuManager(new ArrayList<>(files), new QiuNiuManager.QiuNiuUploadCallback() {
            @Override
            public void onSuccess(List<String> images) {
                // The cache copies are deleted on either outcome once QiuNiuManager is done with
                // them; on success the loading dialog stays open until addToAlbum's request ends.
                deleteCached(files);
                addToAlbum(album.getId(), new ArrayList<>(images));
            }

            @Override
            public void onError(Throwable throwable) {
                deleteCached(files);
                LoadDialog.dismiss(NewAlbumListActivity.this);
                NToast.shortToast(NewAlbumListActivity.this, "照片上传失败");
            }
        }).upload();
    }

    /**
     * Adds the uploaded image URLs to the album; BaseBean's code is a string, so success is tested
     * against "200".
     */
    private void addToAlbum(String albumId, List<String> urls) {
        HttpMethods.getInstance().uploadAlbum(albumId, urls, new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(NewAlbumListActivity.this);
                NToast.shortToast(NewAlbumListActivity.this, "照片上传失败");
            }

            @Override
            public void onNext(BaseBean bean) {
                LoadDialog.dismiss(NewAlbumListActivity.this);
                if (bean != null && "200".equals(bean.code)) {
                    NToast.shortToast(NewAlbumListActivity.this, "上传成功");
                    // Reloading the albums refreshes the counts in the strip and, through
                    // requestPhotos, the selected album's grid.
                    requestAlbums();
                } else {
                    NToast.shortToast(NewAlbumListActivity.this,
                            bean == null || TextUtils.isEmpty(bean.message) ? "照片上传失败" : bean.message);
                }
            }
        });
    }

    /**
     * 把选中的照片复制到缓存目录，返回文件路径；读不了时返回 null
     */
    private String copyToCache(Uri uri) {
        // A random UUID name keeps copies from overwriting each other; every copy gets a .jpg name
        // whatever the source type.
        File out = new File(getCacheDir(), "album_" + UUID.randomUUID() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream may return null; the empty file FileOutputStream already created is
            // then removed.
            if (in == null) {
                out.delete();
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any read or write failure removes the partial file, so no half-copied photo stays in
            // the cache.
            out.delete();
            return null;
        }
    }

    private void deleteCached(List<String> paths) {
        for (String p : paths) {
            new File(p).delete();
        }
    }

    /**
     * 大图页删除了动态（EventMsg 14）后刷新
     */
    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        // Refetching the selected album's photos drops the deleted one; the album strip and its
        // counts are not reloaded.
        if (msg.getMsgCode() == 14) {
            requestPhotos();
        }
    }

    /**
     * 相册名称列表，选中的相册高亮
     */
    private class AlbumNameAdapter extends BaseQuickAdapter<PhotoListBean.ResultBean, BaseViewHolder> {

        AlbumNameAdapter(List<PhotoListBean.ResultBean> data) {
            super(R.layout.item_album_name, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoListBean.ResultBean item) {
            helper.setText(R.id.tv_album_name, item.getPhotoName());
            helper.setText(R.id.tv_album_count, item.getCount() + "张");
            // getAdapterPosition matches mSelected because the strip has no header rows; album
            // clicks call notifyDataSetChanged so this runs again for every row.
            helper.itemView.setSelected(helper.getAdapterPosition() == mSelected);
        }
    }
}
