// Stand-in for the reading library's image type (org.geometerplus, not here): a book's cover.
package org.geometerplus.zlibrary.core.image;

public interface ZLImage {
}
