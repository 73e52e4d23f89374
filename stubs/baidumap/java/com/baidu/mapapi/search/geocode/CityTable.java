// Stand-in for the Baidu map SDK (com.baidu.mapapi): the stand-in's own table of city coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * Approximate city-centre coordinates (degrees) of the capitals of China's 34 provincial-level
 * divisions and of some other large cities. Each capital row also names its province (or region),
 * so a text naming only the province finds the capital. Names are matched as substrings, without
 * the 省/市/自治区 suffixes, so "广东省深圳市南山区" finds 深圳.
 */
final class CityTable {

    private CityTable() {
    }

    /** {city, province or "" , latitude, longitude} */
    private static final Object[][] ROWS = {
            // the four municipalities
            {"北京", "", 39.9042, 116.4074},
            {"天津", "", 39.3434, 117.3616},
            {"上海", "", 31.2304, 121.4737},
            {"重庆", "", 29.5630, 106.5516},
            // provincial capitals
            {"石家庄", "河北", 38.0428, 114.5149},
            {"太原", "山西", 37.8706, 112.5489},
            {"沈阳", "辽宁", 41.8057, 123.4315},
            {"长春", "吉林", 43.8171, 125.3235},
            {"哈尔滨", "黑龙江", 45.8038, 126.5350},
            {"南京", "江苏", 32.0603, 118.7969},
            {"杭州", "浙江", 30.2741, 120.1551},
            {"合肥", "安徽", 31.8206, 117.2272},
            {"福州", "福建", 26.0745, 119.2965},
            {"南昌", "江西", 28.6820, 115.8579},
            {"济南", "山东", 36.6512, 117.1201},
            {"郑州", "河南", 34.7466, 113.6254},
            {"武汉", "湖北", 30.5928, 114.3055},
            {"长沙", "湖南", 28.2282, 112.9388},
            {"广州", "广东", 23.1291, 113.2644},
            {"海口", "海南", 20.0440, 110.1999},
            {"成都", "四川", 30.5728, 104.0668},
            {"贵阳", "贵州", 26.6470, 106.6302},
            {"昆明", "云南", 24.8801, 102.8329},
            {"西安", "陕西", 34.3416, 108.9398},
            {"兰州", "甘肃", 36.0611, 103.8343},
            {"西宁", "青海", 36.6171, 101.7782},
            {"台北", "台湾", 25.0330, 121.5654},
            // capitals of the autonomous regions
            {"呼和浩特", "内蒙古", 40.8426, 111.7492},
            {"南宁", "广西", 22.8170, 108.3665},
            {"拉萨", "西藏", 29.6520, 91.1721},
            {"银川", "宁夏", 38.4872, 106.2309},
            {"乌鲁木齐", "新疆", 43.8256, 87.6168},
            // special administrative regions
            {"香港", "", 22.3193, 114.1694},
            {"澳门", "", 22.1987, 113.5439},
            // other large cities
            {"深圳", "", 22.5431, 114.0579},
            {"苏州", "", 31.2990, 120.5853},
            {"青岛", "", 36.0671, 120.3826},
            {"大连", "", 38.9140, 121.6147},
            {"宁波", "", 29.8683, 121.5440},
            {"厦门", "", 24.4798, 118.0894},
            {"东莞", "", 23.0207, 113.7518},
            {"佛山", "", 23.0215, 113.1214},
            {"无锡", "", 31.4912, 120.3119},
            {"温州", "", 27.9938, 120.6994},
    };

    /**
     * Coordinates for the first text (city option, then address) that names a city of the table,
     * or failing that a province (giving its capital). Null when no text names anything known.
     */
    static LatLng find(String... texts) {
        for (String text : texts) {
            LatLng found = match(text, 0);
            if (found == null) {
                found = match(text, 1);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row whose name in the given column occurs earliest in text. */
    private static LatLng match(String text, int column) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Object[] best = null;
        int bestAt = Integer.MAX_VALUE;
        for (Object[] row : ROWS) {
            String name = (String) row[column];
            if (name.isEmpty()) {
                continue;
            }
            int at = text.indexOf(name);
            if (at >= 0 && at < bestAt) {
                best = row;
                bestAt = at;
            }
        }
        return best == null ? null : new LatLng((Double) best[2], (Double) best[3]);
    }
}
