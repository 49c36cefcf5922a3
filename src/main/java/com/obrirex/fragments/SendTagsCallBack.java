/*
 * Callback for a task starting, ending and reporting integer status changes.
 */
package com.obrirex.fragments;

public interface SendTagsCallBack {
    void onTaskStarts();

    void onTaskEnds();

    void onStatusChange(int status);
}
