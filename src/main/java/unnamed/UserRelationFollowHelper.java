/*
 * Wraps a RelationViewModel to toggle a user's follow state and report the outcome once. Each
 * toggle resets the shared state, replaces the owner's observers, and then fires the request.
 * handleFollowResult acts on the loaded or error code: it flips the relation's flag when the
 * result belongs to that relation, calls the callback, and detaches the observers.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.moment.user.data.UserRelation;

public class UserRelationFollowHelper {
    private RelationViewModel followViewModel;

    public UserRelationFollowHelper() {
        // Built directly rather than through ViewModelProvider, so it lives exactly as long as
        // this helper.
        followViewModel = new RelationViewModel();
    }

    public void toggleFollow(LifecycleOwner owner, UserRelation entity, Transformer<Boolean,Boolean> callback) {
        if (entity == null) {
            return;
        }
        // The state is reset to -1 and earlier observers are dropped before observing. This keeps
        // an earlier toggle's final 1 or 2 from reaching the new observer and leaves only one
        // observer per owner.
        followViewModel.getRelationState(true).removeObservers(owner);
        // getRelationState(false) returns the same stream without resetting it. Codes -1 and 0
        // fall to the default branch.
        followViewModel.getRelationState(false).observe(owner, state -> {
            handleFollowResult(callback, owner, entity, state);
        });
        followViewModel.toggleFollow(entity);
    }

    private void handleFollowResult(Transformer<Boolean,Boolean> callback, LifecycleOwner owner, UserRelation relation, LoadState2 loadState) {
        switch (loadState.getCode()) {
            case 1: // loaded
                // An identity check, so a result carrying a different relation object does not
                // flip this one. The callback still receives true.
                if (relation == loadState.getRelation()) { // 只更新本次请求对应的关系
                    relation.setIsFollow(!relation.isFollow());
                }
                if (callback != null) {
                    callback.apply(true);
                }
                // Removing through getRelationState(true) also resets the state to -1, ready for
                // the next toggle.
                followViewModel.getRelationState(true).removeObservers(owner);
                break;
            case 2: // error
                String msg = loadState.getMessage();
                // An empty server message falls back to 关注失败 before the toast is shown.
                if (CollectionUtils.isEmpty(msg)) {
                    msg = "关注失败";
                }
                ToastUtils.show(msg);

                if (callback != null) {
                    callback.apply(false);
                }
                followViewModel.getRelationState(true).removeObservers(owner);
                break;
            default:
                break;
        }
    }
}
