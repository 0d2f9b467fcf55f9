// Stand-in for the iclicash (DianGuan) ad SDK: one delivered ad. DataType 1 is a picture ad;
// DataContent 1 one picture with title and text; lastError is empty when an ad came.
package com.iclicash.advlib.core;

public class ICliBundle {
    public String lastError;
    public int DataType;
    public int DataContent;
    public String[] bmpurlarr;
    public String title;
    public String img_extra_title;
    public String img_extra_desc;
}
