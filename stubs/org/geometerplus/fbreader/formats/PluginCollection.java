// Stand-in for the reading library's plug-in registry (org.geometerplus, not here): the app's
// plug-ins for its book types, the online book ("17kTN") and the local text book ("txt").
package org.geometerplus.fbreader.formats;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.fbreader.formats.m17k.MTxtNovelPlugin;
import org.geometerplus.fbreader.formats.txt.MTxtPlugin;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public final class PluginCollection {
    private static final PluginCollection INSTANCE = new PluginCollection();
    private final Map<String, JavaFormatPlugin> myPlugins = new HashMap<>();

    private PluginCollection() {
        for (JavaFormatPlugin plugin : new JavaFormatPlugin[]{new MTxtNovelPlugin(), new MTxtPlugin()}) {
            myPlugins.put(plugin.supportedFileType(), plugin);
        }
    }

    public static PluginCollection Instance() {
        return INSTANCE;
    }

    public JavaFormatPlugin getPlugin(ZLFile file) {
        return myPlugins.get(file.getExtension());
    }
}
