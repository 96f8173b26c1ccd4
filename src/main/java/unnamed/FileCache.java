/*
 * Base for on-disk caches. It computes directories under the storage root from EnvironmentInfo and
 * makes sure they exist when a cache is created. isInternal chooses between dirName under the
 * per-user-token app directory and dirName directly under the root, and file lookups resolve
 * within that choice.
 */
package unnamed;

import java.io.File;

public abstract class FileCache {

    protected abstract String getDirName();

    protected abstract boolean isInternal();

    /**
     * Calls the abstract getDirName and isInternal before subclass fields are initialized, so they
     * must return values that do not depend on those fields.
     */
    protected FileCache() {
        FileUtils2.ensureDir(getRootDir());
        FileUtils2.ensureDir(getAppDir());
        boolean isInternalCache = isInternal();
        if(isInternalCache){
            FileUtils2.ensureDir(getInternalCacheDir());
        }else{
            FileUtils2.ensureDir(getExternalCacheDir());
        }
    }

    public File getRootDir(){
        return EnvironmentInfo.getInstance().getStorageDir();
    }

    public File getAppDir(){
        // Rebuilt on every call from the current user token.
        String token = AppRuntime.getInstance().getUserToken();
        return new File(getRootDir(), token);
    }

    public File getCacheDir(){
        boolean isInternalCache = isInternal();
        return isInternalCache ? getInternalCacheDir() : getExternalCacheDir();
    }
    
    private File getInternalCacheDir(){
        return new File(getAppDir(), getDirName());
    }
    
    private File getExternalCacheDir(){
        return new File(getRootDir(), getDirName());
    }
    
    protected boolean exists(String fileName){
        return getFile(fileName).exists();
    }

    /**
     * Resolves inside the cache directory chosen by isInternal.
     */
    protected File getFile(String fileName){
        File cacheDir = getCacheDir();
        return new File(cacheDir, fileName);
    }
}
