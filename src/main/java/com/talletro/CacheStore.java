package com.talletro;

import java.io.File;

/**
 * Resolves the cache folder of each plugin hook under the plugin's data folder.
 */
public class CacheStore {

    private final File dataFolder;

    public CacheStore(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    public File getPluginCacheDir(String name) {
        return new File(new File(dataFolder, "cache"), name);
    }
}
