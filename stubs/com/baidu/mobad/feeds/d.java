// Stand-in for the Baidu feeds SDK's request parameters (obfuscated names as the app calls them):
// d.a_2 is the builder, c(int) the download-confirm policy, a() builds.
package com.baidu.mobad.feeds;

public class d {

    public static class a_2 {

        public a_2 c(int policy) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
