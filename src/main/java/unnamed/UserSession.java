/*
 * Holds the logged-in user, cached in a field and stored as an object in "business.common.pref"
 * alongside the account, password and last user id. onLogin and onTouristLogin store the user and
 * announce "action.account.login" by local broadcast, and setUser also announces "quiz.change"
 * with the user's quiz. logout announces "user.logout" before wiping the user and the CookieStore.
 * Logged-in status means a user with an id is present; tourist status is delegated to
 * TouristSession.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;

public class UserSession extends BaseUserSession {

    private static volatile UserSession instance;

    private UserSession() {

    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public String getUserAccount() {
        return PrefHelper.getValue("business.common.pref", "user.account", "");
    }

    public void setUserAccount(String userAccount) {
        PrefHelper.putValue("business.common.pref", "user.account", userAccount);
    }

    public String getUserPassword() {
        return PrefHelper.getValue("business.common.pref", "user.password", "");
    }

    public void setUserPassword(String userPassword) {
        PrefHelper.putValue("business.common.pref", "user.password", userPassword);
    }

    public void clearPassword() {
        setUserPassword("");
    }

    public Quiz getQuiz() {
        User user = getUser();
        return user != null ? user.getQuiz() : null;
    }

    public int getQuizId() {
        User user = getUser();
        return user != null && user.getQuiz() != null ? user.getQuiz().getId() : 0;
    }

    public boolean isLoggedIn() {
        return getNullableUserId() != null;
    }

    public boolean isTouristLoggedIn() {
        return TouristSession.getInstance().hasTouristAccount();
    }

    /**
     * Three ways to read the id: throw NotLoginException, fall back to 0 in getUserId, or return
     * null from getNullableUserId when no user is loaded.
     */
    public int getUserIdOrThrow() throws NotLoginException {
        Integer id = getNullableUserId();
        if (id == null) {
            throw new NotLoginException();
        }
        return id;
    }

    public int getUserId() {
        Integer id = getNullableUserId();
        return id == null ? 0 : id;
    }

    public Integer getNullableUserId() {
        User user = getUser();
        return user != null ? user.getId() : null;
    }

    /**
     * The tourist token is cleared before the user is stored, so listeners of the login broadcast
     * already see a non-tourist session.
     */
    public void onLogin(String account, User user) {
        TouristSession.getInstance().clearTouristToken();
        setUser(user);
        setUserAccount(account);
        LocalBroadcastManager.getInstance(ActivityStack.getInstance().getApplication()).sendBroadcast(new Intent("action.account.login"));
    }

    /**
     * A tourist gets a bare User holding only its uid, and the uid as text becomes the account, so
     * 42 gives "42".
     */
    public void onTouristLogin(int uid, String token) {
        User user = new User();
        user.setId(uid);
        setUser(user);
        setUserAccount(""+uid);
        TouristSession.getInstance().setTouristToken(token);
        LocalBroadcastManager.getInstance(ActivityStack.getInstance().getApplication()).sendBroadcast(new Intent("action.account.login"));
    }

    public String getNickname() {
        User user = getUser();
        return user == null || user.getNickname() == null ? "" : user.getNickname();
    }

    private User user;
    /**
     * Loads from preferences on first use only. If loading throws or nothing is stored, the field
     * stays null and the load is tried again on the next call.
     */
    public User getUser() {
        if (user == null) {
            try {
                user = (User) PrefHelper.getObject("business.common.pref",
                        "login.user", User.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Updates the cached field and the stored copy together. For a non-null user it also records
     * the last uid and broadcasts "quiz.change". Clearing with null sends nothing and leaves the
     * last uid in place.
     */
    public void setUser(User user) {
        this.user = user;
        PrefHelper.putValue("business.common.pref","login.user", user);
        if (user != null) {
            setLastUid(user.getId());
            Intent intent = new Intent("quiz.change");
            intent.putExtra("quiz", user.getQuiz());
            LocalBroadcastManager.getInstance(ActivityStack.getInstance().getApplication()).sendBroadcast(intent);
        }
    }
    
    public int getLastUid() {
        return PrefHelper.getValue("business.common.pref", "login.last.uid", 0);
    }
    
    private void setLastUid(int id) {
        PrefHelper.putValue("business.common.pref", "login.last.uid", id);
    }

    private void clearUser() {
        setUser((User) null);
        CookieStore.getInstance().clear();
    }

    /**
     * The logout broadcast goes out first, so receivers still get the current uid. clearUser then
     * stores null and clears the cookies a second time.
     */
    public void logout() {
        LocalBroadcastManager.getInstance(ActivityStack.getInstance().getApplication())
                .sendBroadcast(new Intent("user.logout").putExtra("uid", getUserId()));
        CookieStore.getInstance().clear();
        clearUser();
    }
}
