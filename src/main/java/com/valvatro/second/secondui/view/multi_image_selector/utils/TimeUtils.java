/*
 * Formats millisecond timestamps as date strings, and reads a file's last-modified time as its
 * photo date, falling back to a fixed date when no file exists at the path.
 */
package com.valvatro.second.secondui.view.multi_image_selector.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */

public class TimeUtils {
    /**
     * 时间格式化
     *
     * @param pattern 时间格式
     */
    public static String timeFormat(long time, String pattern) {
        // A new formatter is built on each call, so no formatter instance is kept between calls.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 获取图片的拍摄日期
     */
    public static String formatPhotoDate(long time) {
        return timeFormat(time, "yyyy-MM-dd");
    }

    /**
     * 获取标准格式时间 yyyy-MM-dd
     */
    public static String formatPhotoDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            return formatPhotoDate(file.lastModified());
        }
        // A missing file gets this fixed string rather than null.
        return "1970-01-01";
    }
}
