/*
 * In-memory cache of membership data, filled by one chained refresh. The refresh first loads
 * static member info and rebuilds the prefix-to-type and type-to-info maps. For a logged-in user
 * it then loads the user's state for each member type, the trial details for the same types, and
 * an interview remark count for type 5. Getters call ensureLoaded, which starts a background
 * refresh when a logged-in user has no cached states, and then answer from whatever is cached at
 * that moment. The concurrent maps let network threads write while callers read.
 */
package unnamed;

import io.reactivex.ObservableSource;

import io.reactivex.Observable;

import androidx.annotation.Nullable;

import com.vallenix.android.business.vip.data.InterviewRemarkCount;
import com.vallenix.android.business.vip.data.UniUser;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.data.MemberInfo;
import com.vallenix.android.module.vip.data.TrailMember;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class MemberStateManager2 {
    private static final MemberStateManager2 INSTANCE = new MemberStateManager2();
    // member types requested when no member info could be loaded
    private static final Set<Integer> VIP_TYPES = new HashSet<>(Arrays.asList(1, 2, 4, 5));


    /**
     * Maps each tiku prefix to its member type; several prefixes can share one type, e.g. two
     * prefixes listed in type 2's info both map to 2.
     */
    private Map<String, Integer> prefixToType = new ConcurrentHashMap<>();
    private Map<Integer, UserMemberState> userMemberStates = new ConcurrentHashMap<>();
    private Map<Integer, TrailMember> trailMembers = new ConcurrentHashMap<>();
    private Map<Integer, MemberInfo> memberInfos = new ConcurrentHashMap<>();
    private MemberStateManager2() {
    }

    public static MemberStateManager2 getInstance() {
        return INSTANCE;
    }

    @Nullable
    public UserMemberState getUserMemberState(String tikuPrefix) {
        ensureLoaded();
        // An empty prefix, or one missing from the static info, returns null even after loading.
        if (CollectionUtils.isEmpty(tikuPrefix) || !prefixToType.containsKey(tikuPrefix)) {
            return null;
        }
        return userMemberStates.get(prefixToType.get(tikuPrefix));
    }

    @Nullable
    public TrailMember getTrailMemberByPrefix(String tikuPrefix) {
        ensureLoaded();
        if (CollectionUtils.isEmpty(tikuPrefix) || !prefixToType.containsKey(tikuPrefix)) {
            return null;
        }
        return trailMembers.get(prefixToType.get(tikuPrefix));
    }

    TrailMember getTrailMember(int memberType) {
        ensureLoaded();
        return trailMembers.get(memberType);
    }

    public List<MemberInfo> getMemberInfos() {
        ensureLoaded();
        List<MemberInfo> list = new LinkedList<>();
        // Only types whose state reports isMember and that also have static info are kept, sorted
        // by ascending member type, e.g. states for types 4 and 1 give infos [1, 4].
        for (int type : userMemberStates.keySet()) {
            UserMemberState state = userMemberStates.get(type);
            if (state != null && state.isMember() && memberInfos.containsKey(type)) {
                list.add(memberInfos.get(type));
            }
        }
        Collections.sort(list, (o1, o2) -> compareMemberType(o1, o2));
        return list;
    }

    private static int compareMemberType(MemberInfo o1, MemberInfo o2) {
        return o1.getMemberType() - o2.getMemberType();
    }

    public void refresh(Transformer<Boolean, Boolean> finish) {
        // Static info gets up to two retries and then falls back to the infos that were cached
        // when refresh was called; a failure while handling them falls back to VIP_TYPES. Each
        // later retry(2L) resubscribes the whole chain above it, so a failed state or trial
        // request also re-runs the earlier requests. The finish callback receives the emitted true
        // on success, or false after a final error.
        NetworkCalls.requestAsync(this::fetchMemberInfos)
                .retry(2L)
                .onErrorReturnItem(new LinkedList<>(memberInfos.values()))
                .flatMap(this::handleMemberInfos)
                .onErrorReturnItem(VIP_TYPES)
                .flatMap(this::fetchUserMemberStates)
                .retry(2L)
                .flatMap(this::fetchTrailMembers)
                .retry(2L)
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean data) {
                        super.onNext(data);
                        if (finish != null) {
                            finish.apply(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (finish != null) {
                            finish.apply(false);
                        }
                    }
                });
    }

    private List<MemberInfo> fetchMemberInfos() throws Exception {
        return NetworkCalls.requestObject(MemberApiUrls.getMemberStaticConfigUrl(), new RequestParams(),
                new TypeToken<List<MemberInfo>>() {
                }.getType());
    }

    /**
     * An empty list leaves the caches untouched, and a non-empty one replaces them. The types
     * passed on are the cached info types, or VIP_TYPES when none are cached.
     */
    private ObservableSource<Set<Integer>> handleMemberInfos(List<MemberInfo> data) throws Exception {
        if (CollectionUtils.isNotEmpty(data)) {
            prefixToType.clear();
            memberInfos.clear();
            for (MemberInfo memberInfo : data) {
                if (CollectionUtils.isNotEmpty(memberInfo.getTikuPrefixs())) {
                    for (String tikuPrefix : memberInfo.getTikuPrefixs()) {
                        prefixToType.put(tikuPrefix, memberInfo.getMemberType());
                    }
                }
                memberInfos.put(memberInfo.getMemberType(), memberInfo);
            }
        }
        Set<Integer> types = new HashSet<>(memberInfos.keySet());
        return Observable.just(CollectionUtils.isEmpty(types) ? VIP_TYPES : types);
    }

    /**
     * The user record is fetched before the states and is attached only to the type 1 state; an
     * empty state map keeps the previous states. Types are sent joined by commas, e.g. {1, 2, 4,
     * 5} as "1,2,4,5" in the set's iteration order.
     */
    private ObservableSource<Set<Integer>> fetchUserMemberStates(Set<Integer> types) throws Exception {
        if (!UserSession.getInstance().isLoggedIn()) {
            return Observable.just(types);
        }
        UniUser uniUser = NetworkCalls.requestObject(MemberApiUrls.getShenlunUserUrl(UserSession.getInstance()
                        .getUserIdOrThrow()), new RequestParams(), UniUser.class,
                false);

        RequestParams params = new RequestParams();
        params.addParam("types", StringUtils2.join(types, ","));
        Map<Integer, UserMemberState> stateMap = NetworkCalls.requestObject(MemberApiUrls.getHomeMembersUrl(), params, new TypeToken<Map<Integer,
                UserMemberState>>() {
        }.getType());
        if (CollectionUtils.isNotEmpty(stateMap)) {
            userMemberStates.clear();
            userMemberStates.putAll(stateMap);
        }
        UserMemberState shenlunUserState = userMemberStates.get(1);
        if (shenlunUserState != null) {
            shenlunUserState.setUniUser(uniUser);
        }
        return Observable.just(types);
    }

    /**
     * Trial details are merged into the cache without clearing it, so a type missing from this
     * reply keeps its earlier entry.
     */
    private ObservableSource<Boolean> fetchTrailMembers(Set<Integer> types) throws Exception {
        if (!UserSession.getInstance().isLoggedIn()) {
            return Observable.just(true);
        }

        RequestParams params = new RequestParams();
        params.addParam("types", StringUtils2.join(types, ","));
        Map<Integer, TrailMember> trailMap = NetworkCalls.requestObject(MemberApiUrls.getTrialDetailsUrl(), params, new TypeToken<Map<Integer,
                TrailMember>>() {
        }.getType());
        if (CollectionUtils.isNotEmpty(trailMap)) {
            trailMembers.putAll(trailMap);
        }
        fetchInterviewRemarkCount(userMemberStates);
        return Observable.just(true);
    }

    /**
     * Returns false when it had to start a refresh. The refresh is asynchronous, so the caller
     * still reads the caches before they are filled.
     */
    private boolean ensureLoaded() {
        if (UserSession.getInstance().isLoggedIn() && CollectionUtils2.isEmpty(userMemberStates)) {
            refresh(null);
            return false;
        }
        return true;
    }

    /**
     * Empties all four caches, so the next getter call for a logged-in user starts a reload
     * through ensureLoaded.
     */
    public void clear() {
        prefixToType.clear();
        trailMembers.clear();
        userMemberStates.clear();
        memberInfos.clear();
    }

    /**
     * Skipped for logged-out and tourist sessions and when there is no type 5 state; a failed
     * request is logged and leaves the state without a count.
     */
    private void fetchInterviewRemarkCount(Map<Integer, UserMemberState> userMemberStates) {
        if (!UserSession.getInstance().isLoggedIn() || UserSession.getInstance().isTouristLoggedIn()) {
            return;
        }
        UserMemberState state = userMemberStates.get(5);
        if (state == null) {
            return;
        }
        try {
            InterviewRemarkCount remarkCount = NetworkCalls.requestObject(MemberApiUrls.getMyBenefitUrl(), null, InterviewRemarkCount.class);
            state.setInterviewRemarkCount(remarkCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
