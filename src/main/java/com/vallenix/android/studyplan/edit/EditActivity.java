/*
 * Runs one screen for both creating a new study plan and editing an existing one: the router URL
 * sets create mode, and the planId path variable decides whether a plan is fetched. onCreate
 * builds three lists (the plan's tasks, the task templates and the skins). loadPlanData then zips
 * the plan with the plan config, fills the shared plan, planConfig and originalPlan fields, and
 * every later action changes plan in place. Adding, editing and deleting tasks and picking skins
 * only touch local state and adapters. savePlan sends it all to the server, first creating a plan
 * when needed, then updating the title and skin, then uploading the tasks as JSON.
 */
package com.vallenix.android.studyplan.edit;

import io.reactivex.Observable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.studyplan.data.Plan;
import com.vallenix.android.studyplan.data.PlanConfig;
import com.vallenix.android.studyplan.data.Skin;
import com.vallenix.android.studyplan.data.Task;
import com.vallenix.android.studyplan.data.TaskTemplate;

import java.util.HashMap;

import unnamed.AliLogUploader;
import unnamed.AppRuntime;
import unnamed.ApiObserver;
import androidx.recyclerview.widget.DividerItemDecoration;
import io.reactivex.schedulers.Schedulers;
import unnamed.JsonUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.MemberManager;
import unnamed.NetworkCalls;
import unnamed.PlanApi;
import unnamed.R;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import unnamed.RetrofitManager;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.TaskTemplateAdapter;

/**
 * The create pattern has no planId segment, which is why loadPlanData treats a planId of zero or
 * less as a new plan.
 */
@Route({"/{kePrefix}/studyplan/create",
        "/{kePrefix}/studyplan/{planId}/edit",
        })
public class EditActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;

    // Greater than zero means an existing plan to fetch; otherwise loading starts from an empty
    // Plan.
    @PathVariable
    private long planId;

    @BindView
    TitleBar titleBar;
    @BindView
    RecyclerView planRecyclerView;
    PlanAddapter planAdapter;


    @BindView
    ImageView taskTemplate;

    @BindView
    ImageView skin;

    @BindView
    RecyclerView taskTemplateRecyclerView;
    TaskTemplateAdapter taskTemplateAdapter;

    @BindView
    RecyclerView skinRecyclerView;
    SkinAdapter skinAdapter;

    // Working copy that every task and skin action changes in place; null until loadPlanData
    // succeeds, and the handlers that read it assume loading has finished.
    Plan plan;

    // Server config holding the task templates, the skins and the member and non-member task caps;
    // on load a local default skin with id 0 is inserted at index 0 of its skinList.
    PlanConfig planConfig;

    // 编辑页是用于 新建/编辑 同一个页面
    // 编辑上的区别是：编辑中的保存是更新计划和更新任务的网络请求
    //              新建中的保存是 新建一个空计划，再更新计划和更新任务
    boolean createMode = false;

    // Starts false and changes only after a successful membership sync in onMemberSynced; it gates
    // member-only skins and the non-member task cap.
    boolean member = false;

    // Clone of plan taken right after loading. It stays null if loading fails, and then back exits
    // without asking.
    Plan originalPlan;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any router URL containing "create" switches to create mode, which changes how savePlan
        // starts and where the screen goes after saving.
        if (getIntent().getStringExtra("com.vallenix.android.router.url").contains("create")) {
            createMode = true;
        }

        // Views and adapters must exist before loading, because the load callback pushes data into
        // them.
        initViews();

        loadPlanData();
    }

    // 是否定制了某个科目的VIP
    public static boolean hasAnySubject() {
        // Returns true as soon as one of the four subject prefixes reports membership; it returns
        // false only if none of them do.
        for (String prefix : new String[]{"xingce","sydw","syzc","shenlun"}) {
            if (MemberManager.getInstance().isMember(prefix)) {
                return true;
            }
        }
        return false;
    }

    // Membership refresh callback: on failure it logs a warning tagged with module "plan" and
    // leaves member unchanged; on success it recomputes member. It returns true in both cases.
    private Boolean onMemberSynced(Boolean succ){
        if (!succ) {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("module", "plan");
            AliLogUploader.getInstance().log("warning", ext, "sync memeber fail");
        } else {
            member = hasAnySubject();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        hasAnySubject();
        // Runs on every resume, so member is recomputed after returning from other screens, such
        // as the member center this activity can open.
        MemberManager.getInstance().refreshWithCallback(this::onMemberSynced);
    }

    private void initViews(){
        titleBar.setListener(new TitleBar.EmptyTitleBarListener(){
            @Override
            public void onRightClick() {
                savePlan();

            }
        });

        planAdapter = new PlanAddapter(new PlanAddapter.TaskViewHolder.TaskActionListener() {
            @Override
            public void onEdit(int position, Task task) {
                editTask(position, task);
            }

            @Override
            public void onDelete(int position, Task task) {
                // Deletion asks for confirmation first; only the positive button removes the task.
                new AlertDialog.AlertDialogBuilder(getActivity())
                        .setManager(dialogManager)
                        .setTitle("确认删除该任务？")
                        .setListener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositiveClick() {
                                deleteTask(position, task);
                            }
                        })
                        .build().show();
            }
        });
        planRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(
                R.drawable.studyplan_edit_list_divider));
        planRecyclerView.addItemDecoration(itemDecoration);
        planRecyclerView.setAdapter(planAdapter);

        // Three rows that scroll horizontally, so the templates fill column by column.
        GridLayoutManager layoutManager = new GridLayoutManager(getBaseContext(),3,LinearLayoutManager.HORIZONTAL,false);
        taskTemplateRecyclerView.setLayoutManager(layoutManager);
        taskTemplateAdapter = new TaskTemplateAdapter((position, template) -> addTask(position, template));
        taskTemplateRecyclerView.setAdapter(taskTemplateAdapter);


        skinRecyclerView.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
        skinAdapter = new SkinAdapter(skin -> selectSkin(skin));
        skinRecyclerView.setAdapter(skinAdapter);

        // The template tab starts selected; the two tab handlers toggle the icons' selected state
        // and swap which list is visible.
        taskTemplate.setSelected(true);
        taskTemplate.setOnClickListener(this::onTaskTemplateTab);
        skin.setOnClickListener(this::onSkinTab);

    }

    private void selectSkin(Skin skin){
        // A non-member picking a member-only skin gets a dialog linking to the member center, and
        // the current selection stays as it was.
        if (!member && skin.member) {
            new AlertDialog.AlertDialogBuilder(getActivity())
                    .setManager(dialogManager)
                    .setMessage("只有会员才能使用此皮肤")
                    .setPositiveText("了解会员")
                    .setNegativeText("我知道了")
                    .setListener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            Router.getInstance().open(getActivity(), "/xingce/member/center");
                        }
                    })
                    .build().show();
            return;
        }

        // Single selection: clear every flag, then mark the chosen skin.
        for (Skin s : planConfig.skinList) {
            s.selected = false;
        }

        skin.selected = true;
        // Only the skin id is copied into plan, and a new Skin is created when the plan has none
        // yet.
        if (plan.skin == null) {
            plan.skin = new Skin();
        }
        plan.skin.id = skin.id;
        skinAdapter.notifyDataSetChanged();
    }

    private void onTaskTemplateTab(View view) {
        taskTemplate.setSelected(true);
        skin.setSelected(false);

        taskTemplateRecyclerView.setVisibility(View.VISIBLE);
        skinRecyclerView.setVisibility(View.GONE);
    }

    private void onSkinTab(View view) {
        taskTemplate.setSelected(false);
        skin.setSelected(true);

        taskTemplateRecyclerView.setVisibility(View.GONE);
        skinRecyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        // Asks only when a snapshot exists and plan differs from it by Plan.equals; "save"
        // finishes the screen through savePlan on success, and "discard" finishes at once.
        if (originalPlan != null && !originalPlan.equals(plan)) {
            new AlertDialog.AlertDialogBuilder(getActivity())
                    .setManager(dialogManager)
                    .setMessage("是否保存当前修改")
                    .setPositiveText("保存")
                    .setNegativeText("放弃")
                    .setListener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            savePlan();
                        }

                        @Override
                        public void onNegativeClick() {
                            finish();
                        }
                    })
                    .build().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_activity;
    }

    // Pairs the plan with its config so the zip can emit both in one response.
    static class DataHub extends BaseData {
        public Plan plan;
        public PlanConfig planConfig;

        public DataHub(Plan plan, PlanConfig planConfig) {
            this.plan = plan;
            this.planConfig = planConfig;
        }
    }

    private void loadPlanData(){
        dialogManager.showProgress(this, "");

        Observable<? extends BaseRsp> planObservable;
        // Existing plans are fetched; otherwise an empty Plan wrapped in a code-1 response lets
        // the zip below run the same way.
        if (planId > 0) {
             planObservable = RetrofitManager.getInstance()
                     .getService(PlanApi.getPointsUrl(), PlanApi.class)
                     .getPlanDetail(planId);
        } else {
            planObservable = Observable.fromCallable(()->emptyPlanRsp()) ;
        }

        // zip waits for both sources; the combined response has code 1 only if both succeeded, and
        // -1 otherwise.
        Observable.zip(planObservable,
                RetrofitManager.getInstance()
                        .getService(PlanApi.getPointsUrl(), PlanApi.class)
                        .getPlanConfigs(),
                (rsp1, rsp2) -> zipPlanAndConfig(rsp1, rsp2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object t) {
                        onDataLoaded((BaseRsp<DataHub>) t);
                    }

                    public void onDataLoaded(BaseRsp<DataHub> result){
                        // A code other than 1 is sent to onError, which also dismisses the
                        // progress dialog.
                        if (result.getCode() != 1) {
                            onError(new Exception("error code:" + result.getCode()));
                            return;
                        }



                        DataHub data = result.getData();
                        plan = data.plan;
                        // The snapshot is taken before any edits, so later changes to plan make it
                        // differ.
                        originalPlan = (Plan) plan.clone();
                        planConfig = data.planConfig;
                        planAdapter.setPlan(plan);
                        planAdapter.notifyDataSetChanged();

                        // A type-1 template may appear once per plan, so any task already using
                        // one disables it. Example: tasks with template ids 3 and 5 disable type-1
                        // templates 3 and 5, while templates of other types stay enabled.
                        for (Task t : plan.userPlanTasks) {
                            for (TaskTemplate template: planConfig.taskTemplateList) {
                                if (template.type == 1 && t.templateId == template.id) {
                                    template.enable = false;
                                }
                            }
                        }
                        taskTemplateAdapter.setTemplates(planConfig.taskTemplateList);
                        taskTemplateAdapter.notifyDataSetChanged();

                        // A default skin with id 0 is prepended, so id 0 stands for no custom
                        // skin; updatePlan also sends 0 when plan.skin is null.
                        Skin defaultSkin = new Skin();
                        defaultSkin.id = 0;
                        planConfig.skinList.add(0, defaultSkin);

                        // 默认皮肤
                        if (plan.skin != null && plan.skin.id >0) {
                            for (Skin skin : planConfig.skinList) {
                                if (skin.id == plan.skin.id) {
                                    skin.selected = true;
                                }
                            }
                        } else {
                            defaultSkin.selected = true;
                        }

                        skinAdapter.setSkins(planConfig.skinList);
                        skinAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dialogManager.dismissProgress();
                    }

                    @Override
                    public void onComplete() {

                        dialogManager.dismissProgress();
                    }
                });


    }

    // Response for a new plan: code 1 and a fresh Plan; this method sets no id on it.
    private static BaseRsp emptyPlanRsp() throws Exception {
        BaseRsp rsp = new BaseRsp();
        rsp.setCode(1);
        Plan plan = new Plan();
        rsp.setData(plan);
        return rsp;
    }

    // Combines the two responses into one DataHub response, setting code 1 only if both report
    // success.
    private static BaseRsp zipPlanAndConfig(BaseRsp plan, BaseRsp config) throws Exception {
        BaseRsp rsp = new BaseRsp();
        if (plan.isSuccess() && config.isSuccess()) {
            rsp.setCode(1);
            DataHub dataHub = new DataHub((Plan) plan.getData(), (PlanConfig) config.getData());
            rsp.setData(dataHub);
        } else {
            rsp.setCode(-1);
        }
        return rsp;
    }

    private void addTask(int position, TaskTemplate template) {
        // The member cap applies to everyone and is checked first; the non-member cap applies only
        // while member is false. Example with caps 8 and 3: a non-member with 3 tasks is stopped
        // by the second check, and a member with 8 tasks by the first.
        if (plan.userPlanTasks.size() >= planConfig.maxTaskCountMember) {
            new AlertDialog.AlertDialogBuilder(getActivity())
                    .setManager(dialogManager)
                    .setMessage(String.format("会员每天最多可添加%s个任务，保证质量完成任务更重要哦", planConfig.maxTaskCountMember))
                    .setPositiveText("知道了")
                    .build().show();
            return;
        }

        if (!member && plan.userPlanTasks.size() >= planConfig.maxTaskCountNonmember) {
            new AlertDialog.AlertDialogBuilder(getActivity())
                    .setManager(dialogManager)
                    .setMessage(String.format("非会员每天最多添加%s个计划，会员每天可添加%s个计划，成为会员更多权益等你享受", planConfig.maxTaskCountNonmember, planConfig.maxTaskCountMember))
                    .setNegativeText("我知道了")
                    .setPositiveText("了解会员")
                    .setListener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            Router.getInstance().open(getActivity(), "/xingce/member/center");
                        }
                    })
                    .build().show();
            return;
        }

        // Type-1 templates give a fixed title that cannot be edited; other templates open the
        // dialog with an empty, editable title.
        String title = "";
        boolean editable = true;
        if (template.type == 1) {
            title = template.title;
            editable = false;
        }

        new TaskEditDialog(EditActivity.this, dialogManager, title, "", editable, new TaskEditDialog.OnTaskEditListener() {
            @Override
            public void onConfirm(String title, String hint) {
                // The task is added only on confirm; a type-1 template is then disabled so it
                // cannot be added twice.
                plan.userPlanTasks.add(new Task(title, hint, template));
                planAdapter.notifyDataSetChanged();

                if (template.type == 1) {
                    template.enable = false;
                    taskTemplateAdapter.notifyItemChanged(position);
                }

            }
        }).show();

    }

    private void editTask(int position, Task task) {
        TaskEditDialog dialog;

        TaskEditDialog.OnTaskEditListener listener = new TaskEditDialog.OnTaskEditListener() {
            @Override
            public void onConfirm(String title, String hint) {
                task.title = title;
                task.description = hint;
                planAdapter.notifyItemChanged(position);
            }
        };

        // The editable flag is true only for type-2 tasks; confirming writes the title and
        // description back into the same Task object.
        dialog = new TaskEditDialog(EditActivity.this,
                dialogManager, task.title, task.description, task.type == 2, listener);

        dialog.show();
    }

    private void deleteTask(int position, Task task) {
        // Removes by object rather than by position.
        plan.userPlanTasks.remove(task);
        planAdapter.notifyDataSetChanged();

        // Type-2 tasks return here. For other tasks, the first template with the same id is
        // enabled again so it can be added once more.
        if (task.type == 2) {
            return;
        }

        for (int i=0; i<planConfig.taskTemplateList.size(); i++) {
            TaskTemplate template = planConfig.taskTemplateList.get(i);
            if (template.id == task.templateId) {
                template.enable = true;
                taskTemplateAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void savePlan() {

        dialogManager.showProgress(this, "正在保存");

        Observable<BaseRsp<Plan>> observable;
        // In create mode with no server id yet, an empty plan is first created on the server;
        // otherwise the local plan is wrapped in a code-1 response, so both paths feed the same
        // chain. Once plan.id is set, a retry skips creation.
        if (createMode && plan.id <= 0) {
            observable = RetrofitManager.getInstance()
                    .getService(PlanApi.getPointsUrl(), PlanApi.class)
                    .addPlan();
        } else {
            BaseRsp rsp = new BaseRsp();
            rsp.setCode(1);
            rsp.setData(plan);
            observable = Observable.just(rsp);
        }

        // The steps run in order: optional create, then title and skin through updatePlan, then
        // tasks through updatePlanTasks; each flatMap starts only after the previous step emits.
        observable
                .flatMap((Function<BaseRsp<Plan>, ObservableSource<BaseRsp<Plan>>>) result -> updatePlan(result))
                .flatMap((Function<BaseRsp<Plan>, ObservableSource<BaseRsp<String>>>) result -> updatePlanTasks(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<String>>() {
                    @Override
                    public void onData(BaseRsp<String> result) {
                        // In create mode this sends a broadcast and opens the new plan's detail
                        // page, using the id that updatePlan copied into plan, before the screen
                        // closes.
                        if (createMode) {
                            AppRuntime.getInstance().sendBroadcastAction("studyplan.today.finish");
                            Router.getInstance().open(getActivity(), String.format("/%s/studyplan/%s/detail", kePrefix, plan.id));
                        }

                        finish();
                    }

                    @Override
                    public void onApiError(ApiException exception) {
                        super.onApiError(exception);
                    }

                    @Override
                    public void onFinish() {
                        dialogManager.dismissProgress();
                    }
                });
    }

    private Observable updatePlan(BaseRsp<Plan> result) throws Exception {
        Plan newPlan = result.getData();
        // Copies the server id into the local plan so updatePlanTasks and the detail route use it.
        plan.id = newPlan.id;
        int skinId = plan.skin != null ? plan.skin.id: 0;
        return RetrofitManager.getInstance()
                .getService(PlanApi.getPointsUrl(), PlanApi.class)
                .updatePlan(newPlan.id, plan.title, skinId);
    }

    // Uploads the whole task list serialized to JSON for plan.id; the incoming result is not read.
    private Observable updatePlanTasks(BaseRsp<Plan> result) throws Exception {
        return RetrofitManager.getInstance()
                .getService(PlanApi.getPointsUrl(), PlanApi.class)
                .savePayload(plan.id, JsonUtils.toJson(plan.userPlanTasks));
    }
}
