/*
 * Returns the ChileafApi from ChileafApiUtil.getInstance(), so callers depend only on the
 * interface.
 */
package com.sdk.common;

public class ChileafApiFactory {
    public static ChileafApi getInstance(){
        return ChileafApiUtil.getInstance();
    }
}
