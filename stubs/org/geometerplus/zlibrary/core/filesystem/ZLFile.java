// Stand-in for the reading library's file type (org.geometerplus, not here).
package org.geometerplus.zlibrary.core.filesystem;

public abstract class ZLFile {
}
