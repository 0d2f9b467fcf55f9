// Stand-in for the multithread downloader library (com.ygzhang.multithread, not here): the
// manager holds no downloads, so releasing it frees nothing.
package com.ygzhang.multithread.manager;

public class MultiThreadSupportManager {

    public void release() {
    }
}
