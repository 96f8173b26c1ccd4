package unnamed;

/**
 * Holds one lazily created BitmapCache; getExternalCacheDir creates it under a class lock, and the
 * volatile field lets other threads see it fully built.
 */
public class AppSingleton extends BitmapCache{

    private static volatile AppSingleton instance;

    private AppSingleton(){
    }

    public static AppSingleton getExternalCacheDir(){
        if (instance == null) {
            synchronized (AppSingleton.class) {
                if(instance == null){
                    instance = new AppSingleton();
                }
            }
        }
        return instance;
    }

}
