/* Plain stand-in for the Baidu Map SDK search (not served; its online search can't be had): the base of the geocoder results, with its error code. */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
