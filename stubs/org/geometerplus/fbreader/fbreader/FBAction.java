// Stand-in for the reading library's action base (org.geometerplus, not here): an action of the
// reading application, run by its id with the parameters of what set it off.
package org.geometerplus.fbreader.fbreader;

public abstract class FBAction {
    protected final FBReaderApp Reader;

    protected FBAction(FBReaderApp reader) {
        Reader = reader;
    }

    protected abstract void run(Object... params);
}
