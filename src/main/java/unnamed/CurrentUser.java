package unnamed;

import com.tencent.imsdk.TIMUserProfile;

/**
 * The IM account signed in on this device: its identifier (the IM user id), its signature and,
 * once fetched, its profile.
 */
public class CurrentUser {
    private static final CurrentUser instance = new CurrentUser();

    private volatile String identifier;
    private volatile String userSig;
    private volatile TIMUserProfile profile;

    private CurrentUser() {
    }

    public static CurrentUser getInstance() {
        return instance;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * A new identifier drops the profile of the previous one.
     */
    public void setIdentifier(String identifier) {
        if (identifier == null || !identifier.equals(this.identifier)) {
            profile = null;
        }
        this.identifier = identifier;
    }

    /**
     * The IM user id is the identifier.
     */
    public String getUserId() {
        return identifier;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public TIMUserProfile getProfile() {
        return profile;
    }

    public void setProfile(TIMUserProfile profile) {
        this.profile = profile;
    }
}
