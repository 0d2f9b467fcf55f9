// Stand-in for the reading library's application object (org.geometerplus, not here).
package org.geometerplus.zlibrary.core.application;

public abstract class ZLApplication {
}
