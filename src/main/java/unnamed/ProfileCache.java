/*
 * Keeps a process-wide map from user id to profile, filled asynchronously by the IM SDK. On
 * creation and on each login notification, it requests profiles for one-to-one conversation peers
 * and for members of all cached groups. A group-added event fetches that group's members. Blocked
 * users and ids already cached are skipped, and getProfile only sees what callbacks have stored so
 * far.
 */
package unnamed;

import com.vallenix.android.im.presentation.event.GroupEvent;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupAssistant;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 用户信息本地缓存，实现对用户信息的同步、获取和更新操作
 */
public class ProfileCache implements Observer {

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built cache.
	 */
	private static volatile ProfileCache instance;
	/**
	 * Written only by the profile callback and emptied by reset; ids not yet fetched return null
	 * from getProfile.
	 */
	private Map<String, TIMUserProfile> profiles = new HashMap<>();

	public static ProfileCache getInstance() {
		if (instance == null) {
			synchronized (ProfileCache.class) {
				if (instance == null) {
					instance = new ProfileCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Registers for login and group events, then refreshes, so the first getInstance call already
	 * starts the remote fetches.
	 */
	private ProfileCache() {
		ImLoginObservable.getInstance().addObserver(this);
		GroupEvent.getInstance().addObserver(this);
		refresh();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof ImLoginObservable) {
			refresh();
		} else if (observable instanceof GroupEvent && data instanceof GroupEvent.NotifyCmd) {
			GroupEvent.NotifyCmd change = (GroupEvent.NotifyCmd) data;
			if (change.type == GroupEvent.NotifyType.ADD) {
				loadGroupMembers(((TIMGroupCacheInfo) change.data).getGroupInfo().getGroupId());
			}
		}
	}

	public void refresh() {
		loadConversationProfiles();
		loadAllGroupMembers();
	}

	/**
	 * Builds the request from one-to-one conversations whose peer is neither blocked nor cached;
	 * group members come from loadAllGroupMembers.
	 */
	public void loadConversationProfiles() {
		List<String> list = new ArrayList<>();
		List<TIMConversation> allList = TIMManagerExt.getInstance().getConversationList();
		for (TIMConversation conversation : allList) {
			if (conversation.getType() == TIMConversationType.C2C
					&& !BlockList.getInstance().isBlocked(conversation.getPeer())
					&& !profiles.containsKey(conversation.getPeer())) {
				list.add(conversation.getPeer());
			}
		}
		fetchProfiles(list);
	}

	/**
	 * The lock covers only issuing the request, since results arrive later in the callback. An
	 * empty list sends nothing.
	 */
	synchronized private void fetchProfiles(List<String> list) {
		if (ArrayUtils.isEmpty(list)) {
			return;
		}

		TIMFriendshipManager.getInstance().getUsersProfile(list, true, new TIMValueCallBack() {
			// Errors are dropped. Missing profiles are requested again on the next refresh,
			// because they are still absent from the map.
			@Override
			public void onError(int error, String message) {

			}

			@Override
			public void onSuccess(Object o) {
				onProfilesLoaded((List<TIMUserProfile>) o);
			}

			// Stores each returned profile under its identifier, replacing any earlier entry for
			// the same id.
			public void onProfilesLoaded(List<TIMUserProfile> list) {
				if (ArrayUtils.isEmpty(list)) {
					return;
				}

				for (TIMUserProfile profile : list) {
					profiles.put(profile.getIdentifier(), profile);
				}
			}
		});
	}

	public void loadGroupMembers(String groupId) {
		fetchGroupMembers(groupId);
	}

	/**
	 * Requests members for every group in the SDK's local group cache; nothing happens when that
	 * cache is empty.
	 */
	public void loadAllGroupMembers() {
		List<TIMGroupCacheInfo> allGroups = TIMGroupAssistant.getInstance().getGroups(null);
		if (ArrayUtils.isEmpty(allGroups)) {
			return;
		}

		for (TIMGroupCacheInfo info : allGroups) {
			fetchGroupMembers(info.getGroupInfo().getGroupId());
		}
	}

	/**
	 * Two-step fetch: list the group's members, then pass the ids that are neither blocked nor
	 * cached on to fetchProfiles.
	 */
	synchronized private void fetchGroupMembers(String groupId) {
		TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack() {
			@Override
			public void onError(int error, String message) {

			}

			@Override
			public void onSuccess(Object o) {
				onMembersLoaded((List<TIMGroupMemberInfo>) o);
			}

			public void onMembersLoaded(List<TIMGroupMemberInfo> list) {
				if (ArrayUtils.isEmpty(list)) {
					return;
				}

				List<String> idList = new ArrayList<>();
				for (TIMGroupMemberInfo info : list) {
					if (!BlockList.getInstance().isBlocked(info.getUser())
							&& !profiles.containsKey(info.getUser())) {
						idList.add(info.getUser());
					}
				}
				fetchProfiles(idList);
			}
		});
	}

	public TIMUserProfile getProfile(String identify) {
		return profiles.get(identify);
	}

	/**
	 * Unregisters the current instance, clears the map and drops the singleton, so the next
	 * getInstance builds a new cache that refreshes from scratch.
	 */
	public void reset() {
		if (instance == null) {
			return;
		}
		ImLoginObservable.getInstance().deleteObserver(instance);
		GroupEvent.getInstance().deleteObserver(instance);
		profiles.clear();
		instance = null;
	}
}
