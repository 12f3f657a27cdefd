/*
 * Callbacks that report a sync's item total, progress, completion and failure.
 */
package com.crm.tigris.tig;

public interface DBHandlerListener {

    void getTotalCount(int count);

    void syncProgress(int progressCount);

    void onSyncComplete();

    void onSyncError();
}
