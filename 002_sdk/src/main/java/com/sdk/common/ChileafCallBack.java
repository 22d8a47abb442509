/*
 * Callback base whose onComplete ignores the result unless a subclass overrides it.
 */
package com.sdk.common;

public abstract class ChileafCallBack<T> {
    public  void onComplete(T result){}
}
