/*
 * What a shared list holds when it goes to the share screen: the point library's lists, an
 * exported point file, or the WMS layer configuration.
 */
package com.melvilor.cloud;

public enum ShareFunctionType {
    TYPE_FUNCTION_POINT_LIST,
    TYPE_FUNCTION_STAKE_POINT_LIST,
    TYPE_FUNCTION_PILING_POINT_LIST,
    TYPE_FUNCTION_FORMAT_POINT_EXPORT,
    TYPE_FUNCTION_WMS_CONFIG_LIST;

    public int getCode() {
        return ordinal();
    }
}
