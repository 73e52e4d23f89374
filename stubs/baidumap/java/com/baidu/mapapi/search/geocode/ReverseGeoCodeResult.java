// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members this app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Answer to a reverse geocode; the app never asks for one, so it carries nothing more. */
public class ReverseGeoCodeResult extends SearchResult {
}
