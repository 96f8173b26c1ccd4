package unnamed;

/**
 * Hears about one IM group. Implementations override the spelling they use; each default passes
 * the event on to the next spelling, so every implementation receives it.
 */
public interface GroupInfoListener {

    default void onGroupInfoChanged(GroupInfoPresenter.GroupInfo groupInfo) {
        onSuccess(groupInfo);
    }

    default void onSuccess(GroupInfoPresenter.GroupInfo groupInfo) {
        onUnreadChanged(groupInfo);
    }

    default void onUnreadChanged(GroupInfoPresenter.GroupInfo groupInfo) {
    }

    /** The group with this id was deleted or left. */
    default void onGroupDeleted(String groupId) {
        onFailed(groupId);
    }

    default void onFailed(String groupId) {
        onGroupLeft(groupId);
    }

    default void onGroupLeft(String groupId) {
    }
}
