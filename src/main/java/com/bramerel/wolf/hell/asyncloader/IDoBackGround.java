/*
 * Callbacks for BaseActivity.doBackGround: the background work first, then completion on the main
 * thread.
 */
package com.bramerel.wolf.hell.asyncloader;

public interface IDoBackGround {
    void onDoBackGround(boolean isCancelled);

    void onComplelted();
}
