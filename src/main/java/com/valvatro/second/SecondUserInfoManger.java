/*
 * Keeps a per-user greenDAO SQLite store of groups and friends, and passes fetched group and user
 * details on to RongIM. init must run first to create the single instance. openDB then reads the
 * logged-in user id from the "config" preferences, opens that user's database and sets the three
 * DAOs and the per-user completion keys that the sync methods read. syncAllUserInfo pulls the
 * group list and friend relationships through AsyncTaskManager requests, and records completion
 * with SPUtils so that later calls skip the network. Lookups read the local tables. Other methods
 * fetch single users, renew the login token and reconnect, or save a group icon bitmap to internal
 * storage.
 */
package com.valvatro.second;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valvatro.second.db.Friend;
import com.valvatro.second.greendao.DaoMaster;
import com.valvatro.second.greendao.DaoSession;
import com.valvatro.second.greendao.IMbackGroundEntityDao;
import com.valvatro.second.greendao.SecondGroupEntityDao;
import com.valvatro.second.greendao.SecondUserEntityDao;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.entity.SecondUserEntity;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.pinyin.CharacterParser;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.server.response.GetGroupResponse;
import com.valvatro.second.server.response.GetTokenResponse;
import com.valvatro.second.server.response.GetUserInfoByIdResponse;
import com.valvatro.second.server.response.UserRelationshipResponse;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.utils.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SecondUserInfoManger {
    private static final String TAG = "SecondUserInfoManger";
    private final Context mContext;
    private final AsyncTaskManager mAsyncTaskManager;
    /**
     * Issues the server calls made inside each request's doInBackground; it is created once in the
     * constructor and shared by every request.
     */
    private  final SealAction action;

    /**
     * The DAOs stay null until openDB runs; most methods below check for null and then silently do
     * nothing or return null.
     */
    private SecondGroupEntityDao groupDao;
    private SecondUserEntityDao userDao;
    private IMbackGroundEntityDao groundEntityDao;//一些本地的后台数据放到这里
    private String currentUserId;

    /**
     * These keys hold the user id, so each user who logs in on the device has separate sync flags
     * and runs the first sync again.
     */
    private String key_group_done ;
    private String key_friend_done ;


    /**
     * Each call builds a new helper, database handle and session and replaces all three DAOs, so
     * it must be called again after the stored user id changes.
     */
    public void openDB() {
        // Reads the id that login stored under "userid", falling back to an empty string when none
        // is stored; the database file name and the two flag keys are built from it.
        currentUserId = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(mContext, currentUserId + ".db", null).getWritableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(db);
        DaoSession mDaoSession = mDaoMaster.newSession();
        groupDao = mDaoSession.getSecondGroupEntityDao();
        userDao = mDaoSession.getSecondUserEntityDao();
        groundEntityDao = mDaoSession.getIMbackGroundEntityDao();
        key_group_done = currentUserId + "_GetGroupInfoDone";
        key_friend_done = currentUserId + "_GetFriendInfoDone";
    }

    public void closeDB() {
    }

    private static SecondUserInfoManger sInstance;

    /**
     * Returns null until init has been called.
     */
    public static SecondUserInfoManger getInstance() {
        return sInstance;
    }

    /**
     * Each call replaces the instance; the new instance's DAOs and flag keys stay unset until
     * openDB is called on it.
     */
    public static void init(Context context) {
        NLog.d(TAG, "SealUserInfoManager init");
        sInstance = new SecondUserInfoManger(context);
    }


    /**
     * Only stores collaborators; it does not open the database, which openDB does per user.
     */
    private SecondUserInfoManger(Context context) {
        mContext = context;
        mAsyncTaskManager = AsyncTaskManager.getInstance(context);
        action = new SealAction(context);
    }


    public SecondGroupEntityDao getGroupDao() {
        return groupDao;
    }


    public SecondUserEntityDao getUserDao() {
        return userDao;
    }

    public IMbackGroundEntityDao getGroundEntityDao() {
        return groundEntityDao;
    }

    /**
     * Starts both requests without waiting for either one. Each checks its own completion flag, so
     * they expect openDB to have set the keys and DAOs beforehand.
     */
    public void syncAllUserInfo() {
        syncGroupsInfo();
        syncFriendsInfo();
    }


    private void syncGroupsInfo() {

        // The cast relies on SPUtils returning a Boolean when given a boolean default.
        boolean isDone = (boolean) SPUtils.get(mContext, key_group_done,false);
        if(isDone){
            return;
        }

        NLog.e("SecondUserInfoManger", "syncGroupsInfo()");
        //同步所有的群的信息
        mAsyncTaskManager.request(273, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Returns the server response that onSuccess later casts to GetGroupResponse.
                return action.getGroups();

            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetGroupResponse groupResponse = (GetGroupResponse) result;
                    // Only a 200 code writes anything. The flag below is set only after every
                    // group in the result has been stored, so a failed or rejected request leaves
                    // it false and the next sync tries again.
                    if (groupResponse.getCode() == 200) {
                        List<GetGroupResponse.ResultBean> groupRels = groupResponse.getResult();
                        SecondGroupEntity groupEntity;
                        for (GetGroupResponse.ResultBean rel : groupRels) {
                            groupEntity = new SecondGroupEntity(rel.getId(), rel.getCreatorId(), rel.getName(), rel.getPortraitUri(),rel.getType());
                            // insertOrReplace overwrites a group that is already stored with the
                            // server's copy instead of failing on the duplicate.
                            groupDao.insertOrReplace(groupEntity);
                            groupEntity.refreshRongGroupInfo();
                        }

                        // An empty group list still marks the sync as done.
                        SPUtils.put(mContext, key_group_done, true);
                    }
                }
            }

            // Failures are ignored here; because the flag stays unset, the next syncAllUserInfo
            // retries.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * Returns a Group only from the local table; for an empty id or a missing row it returns null
     * at once. The server fetch only fills the table, so the group becomes available on a later
     * call.
     */
    public Group getGroupById(final String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            SecondGroupEntity groupEntity = getGroupEntityByID(groupId);
            if (groupEntity != null) {
                return groupEntity.toRongGroup();
            } else {
                //如果本地没有，先不去服务器上获取了，等所有群信息都获取到本地了，下次访问时再尝试获取，除非找到了，不然不再请求
                boolean isDone = (boolean) SPUtils.get(mContext, key_group_done,false);
                if(isDone){
                    mAsyncTaskManager.request(4369, new OnDataListener() {
                        @Override
                        public Object doInBackground(int requestCode, String id) throws HttpException {
                            return action.getGroupInfo(groupId);

                        }

                        @Override
                        public void onSuccess(int requestCode, Object result) {
                            GetGroupInfoResponse response = (GetGroupInfoResponse) result;
                            // A null response or any code other than 200 leaves the table
                            // unchanged.
                            if (response != null && response.getCode() == 200) {
                                GetGroupInfoResponse.ResultBean group = response.getResult();
                                if (group != null) {
                                    SecondGroupEntity newGroup = new SecondGroupEntity(group.getId(), group.getCreatorId(), group.getName(), group.getPortraitUri(),group.getType());
                                    groupDao.insertOrReplace(newGroup);
                                    newGroup.refreshRongGroupInfo();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int requestCode, int state, Object result) {

                        }
                    });
                }
            }
        }
        return null;
    }

    /**
     * Does nothing if openDB has not run or the group is null; an existing row with the same key
     * is replaced.
     */
    public void putGroupToDB(SecondGroupEntity group) {
        if(groupDao != null && group != null){
            groupDao.insertOrReplace(group);
        }
    }

    /**
     * Looks the row up by group id before deleting it; an unknown id is a no-op.
     */
    public void deleteGroupFromDB(String groupID) {
        if(groupDao == null || TextUtils.isEmpty(groupID)){
            return;
        }
        SecondGroupEntity groupEntity = getGroupEntityByID(groupID);
        if( groupEntity != null ){
            groupDao.delete(groupEntity);
        }
    }

    /**
     * The only lookup that opens the database itself when the DAO is missing. greenDAO's unique()
     * returns null for no match and throws if more than one row carries the same group id.
     */
    public SecondGroupEntity getGroupEntityByID(String targetId) {
        if (!TextUtils.isEmpty(targetId)) {
            if (groupDao == null) {
                openDB();
            }
            SecondGroupEntity entity = groupDao.queryBuilder().where(SecondGroupEntityDao.Properties.GroupId.eq(targetId)).unique();
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when the database is not open, so callers must check
     * for null.
     */
    public List<SecondGroupEntity> getAllGroupsFromDB() {
        if(groupDao != null){
            return groupDao.loadAll();
        }
        return null;
    }

    /**
     * True only when a stored group has type 2. For example, a stored group of type 1, or an id
     * with no row, gives false.
     */
    public boolean isShopGroup(String groupId){
        SecondGroupEntity group = getGroupEntityByID(groupId);


        if( group != null ){
            return (2  ==  group.getType());
        }
        return false;
    }

    /**
     * Updates only RongIM's user cache and writes nothing to the local table. The display name
     * wins over the nickname unless it is empty; for example, display name "" and nickname "Ann"
     * give "Ann".
     */
    public void getUserInfo(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
            mAsyncTaskManager.request(274, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return action.getUserInfoById(userId);

                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    if (result != null) {
                        GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
                        if (response.getResult() != null && response.getCode() == 200) {
                            String name;
                            if (TextUtils.isEmpty(response.getResult().getDisplayName())) {
                                name = response.getResult().getNickname();
                            } else {
                                name = response.getResult().getDisplayName();
                            }
                            String portrait = response.getResult().getPortraitUri();
                            // A null portrait becomes an empty Uri instead of making Uri.parse
                            // fail.
                            UserInfo userInfo = new UserInfo(userId, name, Uri.parse(portrait == null ? "" : portrait));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {

                }
            });
    }

    /**
     * Stores the fetched user in the local table through putUserToDB, which does nothing if the
     * DAO is not open; RongIM's cache is not touched here.
     */
    public void getUserInfo(final String userId, boolean saveToDB) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mAsyncTaskManager.request(274, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getUserInfoById(userId);

            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
                    if (response.getResult() != null && response.getCode() == 200) {
                        // Keeps the nickname and the display name in separate fields so that
                        // either can be shown later.
                        SecondUserEntity user = new SecondUserEntity(response.getResult().getId(), response.getResult().getNickname(), response.getResult().getDisplayName(), response.getResult().getPortraitUri());
                        getInstance().putUserToDB(user);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }


    /**
     * Fetches a fresh token, saves it under "loginToken" and, if it is not empty, reconnects
     * RongIM with it.
     */
    public void reGetToken() {
        mAsyncTaskManager.request(546, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getToken();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetTokenResponse response = (GetTokenResponse) result;
                    if (response.getCode() == 200) {
                        String token = response.getResult().getToken();
                        // commit writes synchronously, so the token is persisted before the
                        // connection attempt begins.
                        mContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                                .edit().putString("loginToken", token).commit();
                        if (!TextUtils.isEmpty(token)) {
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {
                                    Log.e(TAG, "reToken still Incorrect");
                                }

                                @Override
                                public void onSuccess(String userid) {
                                    // After a successful connection, the user id returned by
                                    // RongIM is stored under "loginid".
                                    mContext.getSharedPreferences("config", Context.MODE_PRIVATE)
                                            .edit().putString("loginid", userid).commit();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {
                                    Log.e(TAG, "reToken occur error ErrorCode =" + e);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }


    /**
     * Returns results from getFriends and getFriendByID; onError may receive null or a short
     * message.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T var);

        public abstract void onError(String errString);
    }

    public String saveDefaultGroupIcon(Bitmap basePic, String groupName) {

        String savePath = mContext.getFilesDir().getAbsolutePath();
        File appPic = new File(savePath);
        // Creates the files directory if it is missing, so that opening the output stream does not
        // fail.
        if (!appPic.exists()) {
            appPic.mkdirs();
        }

        groupName = groupName+".jpg";
        File file = new File(appPic, groupName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean success = basePic.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            if (success) {
                return ("file://" + file.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void refreshDefaultGroupIcon(Group group, final SyncGroupCallback callback){

    }

    /**
     * Holds separate success and error hooks for group refresh work.
     */
    public abstract static class SyncGroupCallback {
        /**
         * 错误回调
         */
        public abstract void onError();

        /**
         * 成功回调
         */
        public abstract void onSuccess();
    }


    /**
     * Builds Friend objects from the server's relationship list. onSuccess fires only when the
     * list is non-empty, so an empty list, a null response or a non-200 code calls neither
     * callback; only a request failure calls onError("error").
     */
    public void getFriends(final ResultCallback<List<Friend>> listResultCallback) {
        mAsyncTaskManager.request(819, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getAllUserRelationship();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                UserRelationshipResponse response = (UserRelationshipResponse) result;
                List<Friend> list;
                if (response != null && response.getCode() == 200) {
                    List<UserRelationshipResponse.ResultBean> relationship = response.getResult();
                    if (relationship != null && relationship.size() > 0) {
                        list = new ArrayList<>();
                        for (UserRelationshipResponse.ResultBean r : relationship) {
                            // Only relationships with status 20 become friends; all other statuses
                            // are skipped.
                            if (r.getStatus() == 20) {
                                UserRelationshipResponse.ResultBean.UserBean rs = r.getUser();
                                if (rs != null) {
                                    // Multiplying updatedAt by 1L widens it to long. The last two
                                    // arguments are CharacterParser spellings of the nickname and
                                    // the display name.
                                    Friend f = new Friend(rs.getId(),
                                            rs.getNickname(), Uri.parse(rs.getPortraitUri()),
                                            r.getDisplayName(), rs.getRegion(),
                                            rs.getPhone(), "" + r.getStatus(),
                                            r.getUpdatedAt() * 1L,
                                            CharacterParser.getInstance().getSpelling(rs.getNickname()),
                                            CharacterParser.getInstance().getSpelling(r.getDisplayName()));
                                    list.add(f);
                                }
                            }
                        }
                        if (listResultCallback != null) {
                            listResultCallback.onSuccess(list);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                if (listResultCallback != null) {
                    listResultCallback.onError("error");
                }
            }
        });
    }

    /**
     * An empty id reports onError(null) synchronously and starts no request.
     */
    public void getFriendByID(final String friendId, final ResultCallback<Friend> friendResultCallback) {
        if (TextUtils.isEmpty(friendId)) {
            if (friendResultCallback != null) {
                friendResultCallback.onError(null);
            }
            return;
        }
        mAsyncTaskManager.request(13105, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getUserInfoById(friendId);

            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
                    GetUserInfoByIdResponse.ResultBean rs = response.getResult();
                    // A null result or a non-200 code calls neither callback.
                    if (rs != null && response.getCode() == 200) {
                        // Uses the four-argument Friend constructor, so region, phone and
                        // spellings are not filled in; a null portrait becomes an empty Uri.
                        Friend r = new Friend(rs.getId(), rs.getNickname(), Uri.parse(rs.getPortraitUri() == null ? "" : rs.getPortraitUri()), rs.getDisplayName());
                        if (friendResultCallback != null) {
                            friendResultCallback.onSuccess(r);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                if (friendResultCallback != null) {
                    friendResultCallback.onError(null);
                }
            }
        });
    }

    /**
     * 本地同步所有好友信息
     */
    private void syncFriendsInfo() {

        // Runs at most once per user after a successful non-empty response, as recorded by the
        // flag key.
        boolean isDone = (boolean) SPUtils.get(mContext, key_friend_done,false);
        if(isDone){
            return;
        }
        mAsyncTaskManager.request(13104, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getAllUserRelationship();

            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                UserRelationshipResponse response = (UserRelationshipResponse) result;
                if (response != null && response.getCode() == 200) {
                    List<UserRelationshipResponse.ResultBean> relationship = response.getResult();
                    if (relationship != null && relationship.size() > 0) {
                        for (UserRelationshipResponse.ResultBean r : relationship) {
                            // Stores only status-20 relationships that carry user data, checking
                            // the DAO on each entry.
                            if (r.getStatus() == 20 && userDao != null && r.getUser() != null) {
                                // The row is keyed by the relationship's friend id, with the
                                // nickname taken from the embedded user and the display name from
                                // the relationship.
                                SecondUserEntity user = new SecondUserEntity(r.getFriendId(), r.getUser().getNickname(), r.getDisplayName(), r.getUser().getPortraitUri());
                                userDao.insertOrReplace(user);
                            }
                        }
                        // Set only when the list is non-empty, so an empty friend list leaves the
                        // flag false and the next sync asks again.
                        SPUtils.put(mContext, key_friend_done, true);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * Silently skipped when the DAO is not open; an existing row with the same key is replaced.
     */
    public void putUserToDB(SecondUserEntity user) {
        if(userDao != null && user != null){
            userDao.insertOrReplace(user);
        }
    }

    /**
     * Looks the row up first, so an unknown id deletes nothing.
     */
    public void deleteUserFromDB(String userID) {
        if(userDao == null || TextUtils.isEmpty(userID)){
            return;
        }

        SecondUserEntity userEntity = getUserEntityByID(userID);
        if( userEntity != null ){
            userDao.delete(userEntity);
        }
    }

    /**
     * Unlike the group lookup, this does not open the database, so it returns null until openDB
     * has run.
     */
    public SecondUserEntity getUserEntityByID(String targetId) {
        if (!TextUtils.isEmpty(targetId) && userDao != null) {
            SecondUserEntity entity = userDao.queryBuilder().where(SecondUserEntityDao.Properties.UserId.eq(targetId)).unique();
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 更新本地数据库中好友的displayName
     * @param friendID
     * @param displayName
     */
    public void updateFriendDisplayName(String friendID, String displayName){

        // An empty display name is rejected, so this method cannot clear a stored name.
        if(TextUtils.isEmpty(friendID) || TextUtils.isEmpty(displayName) || userDao == null){
            return;
        }

        // Read-modify-write: the stored row is changed and saved back with insertOrReplace, and an
        // unknown friend id changes nothing.
        SecondUserEntity userEntity = getUserEntityByID(friendID);
        if( userEntity != null ){
            userEntity.setDisplayName(displayName);
            putUserToDB(userEntity);
        }
    }

    /**
     * Returns null rather than an empty list when the database is not open.
     */
    public List<SecondUserEntity> getAllFriendsFromDB() {
        if(userDao != null){
            return userDao.loadAll();
        }
        return null;
    }
}
