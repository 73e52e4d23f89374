/*
 * Per-user store of chat background images, backed by a greenDAO table keyed by conversation
 * target. getInstance returns one shared object but reloads the user id, the image folder and the
 * DAO on every call. The fields therefore reflect the user at the most recent call. getIMbg looks
 * up a file, copyFile places a new image in the user's folder, and setIMbg saves an entity and
 * announces it.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.text.TextUtils;

import com.valvatro.second.SecondApplication;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.greendao.IMbackGroundEntityDao;
import com.valvatro.second.secondui.entity.IMbackGroundEntity;
import com.valvatro.second.server.utils.NLog;

import io.rong.common.FileUtils;
import io.rong.eventbus.EventBus;

import java.io.File;

public class IMBackgroundUtils {

    private String SP_IM_CURRENT_PATH;
    private String IM_BG_PATH;
    private IMbackGroundEntityDao groundEntityDao;

    private IMBackgroundUtils(){
    }

    /**
     * The userid and the store are read again on each use, so that after signing in as another
     * user the backgrounds are that user's.
     */
    private IMBackgroundUtils load(){
        SP_IM_CURRENT_PATH = SecondApplication.getInstance().getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
        // Example: user id u1 gives <dataDir>/im_bg/u1/. An empty id leaves an empty folder
        // segment.
        IM_BG_PATH = SecondApplication.getInstance().getApplicationInfo().dataDir + File.separator+"im_bg" +File.separator+ SP_IM_CURRENT_PATH +File.separator;
        groundEntityDao = SecondUserInfoManger.getInstance().getGroundEntityDao();
        return this;
    }

    public String getIM_BG_PATH() {
        return IM_BG_PATH;
    }

    public static IMBackgroundUtils getInstance(){
        return IMBackgroundUtils.IMBackgroundUtilsHolder.sInstance.load();
    }

    private static class IMBackgroundUtilsHolder{
        private static final IMBackgroundUtils sInstance = new IMBackgroundUtils();
    }

    /**
     * 获取会话的聊天背景文件，不存在时返回null
     */
    public File getIMbg(String targetId){
        NLog.e("IMBackgroundUtils","targetId="+targetId);
        // Null is returned both for an empty target and when no DAO is available.
        if (TextUtils.isEmpty(targetId)||groundEntityDao==null){
            return null;
        }
        NLog.e("IMBackgroundUtils","targetId="+targetId);
        // unique() expects at most one row for a target id.
        IMbackGroundEntity unique = groundEntityDao.queryBuilder().where(IMbackGroundEntityDao.Properties.TargetId.eq(targetId)).unique();
        if (unique==null|| TextUtils.isEmpty(unique.getBgFilePath())){
            return null;
        }else {
            File file = new File(unique.getBgFilePath());
            // A row whose file has since been deleted is treated as having no background.
            if (!file.exists()){
                return null;
            }else {
                return file;
            }
        }
    }

    public File copyFile(String inputFile){

        File newFile = null;

        if (!TextUtils.isEmpty(inputFile)){
            // The name comes from the current time in milliseconds. Each copy is a new file, and
            // earlier copies stay in the folder. An empty input path returns null without copying.
            String name = System.currentTimeMillis() + ".jpg";

            newFile = FileUtils.copyFile(new File(inputFile), IM_BG_PATH,name);
        }

        return newFile;
    }

    public void setIMbg(IMbackGroundEntity entity){
        if (entity==null){
            return;
        }
        if (groundEntityDao!=null){
            // insertOrReplace overwrites a row with the same key. The entity is posted on the Rong
            // EventBus only after it is saved, so listeners that read the store see it. When the
            // DAO is null, nothing is saved or posted.
            groundEntityDao.insertOrReplace(entity);
            EventBus.getDefault().post(entity);
        }
    }
}
