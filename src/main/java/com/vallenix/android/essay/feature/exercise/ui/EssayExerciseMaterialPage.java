/*
 * Shows a paper's reading materials as swipeable tabbed pages, lets the reader highlight ranges in
 * each, and runs a countdown. setupViews builds a MaterialPagerAdapter, a UbbSelectionController
 * for highlighting, and the pager and countdown listeners; setPaperSolution then hands the
 * materials to the adapter. Highlights are stored in QuestionMarkManager under the paper id and a
 * material id. They are read when a page is built and changed through the selection controller.
 * Page changes update a "current/total" label and go to a MaterialSlideListener, and the
 * countdown's end goes to a CountDownFinishListener.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.data.question.Material;
import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.ui.CountDownView;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.ChineseNumbers;
import unnamed.DimenUtils;
import unnamed.QuestionMarkManager;
import unnamed.UbbImageListener;
import unnamed.UbbSelectionController;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.IntRange;

public class EssayExerciseMaterialPage extends FbLinearLayout {
    @BindView
    CountDownView jamCountDownView;
    @BindView
    TabLayout tabLayout;
    @BindView
    ViewPager viewPager;
    @BindView
    ViewGroup materialTitleContainer;
    @BindView
    TextView materialTitleView;
    @BindView
    TextView materialPositionView;

    /**
     * Set only by setPaperSolution, and the mark callbacks read it without a check, so marks
     * assume it is set.
     */
    protected PaperSolution paperSolution;
    protected MaterialPagerAdapter adapter;
    /**
     * One instance serves as delegate for every page's UbbView, and it is reset on page change so
     * a selection does not carry over.
     */
    protected UbbSelectionController markHelper;

    private CountDownFinishListener countDownListener;
    /**
     * Zero-based index of the selected page, kept for the position label.
     */
    private int currentPosition;

    private MaterialSlideListener materialSlideListener;

    public EssayExerciseMaterialPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EssayExerciseMaterialPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayExerciseMaterialPage(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_exercise_material_page, this, true);
        ButterKnife.bind(this);
        setupViews();
    }

    protected void setupViews() {
        adapter = new MaterialPagerAdapter();
        adapter.setMarkListProvider(new MarkListProvider() {
            @Override
            public List<IntRange> getMarkList(int material) {
                // The index maps into paperSolution's material list, which is the list
                // setPaperSolution gave the adapter, so page and material line up.
                return QuestionMarkManager.getInstance().getMarks(1, paperSolution.getId(), paperSolution.getMaterials().get(material).getId());
            }
        });
        markHelper = new UbbSelectionController((FbActivity) getContext(),
                new UbbSelectionController.MarkCallback() {
                    @Override
                    public void addMark(IntRange range) {
                        // Add, remove and list act on the page the pager currently shows, so a
                        // mark is stored against the visible material.
                        QuestionMarkManager.getInstance().addMark(1, paperSolution.getId(),
                                paperSolution.getMaterials().get(viewPager.getCurrentItem()).getId(), range);
                    }

                    @Override
                    public void removeMark(IntRange range) {
                        QuestionMarkManager.getInstance().delete(1, paperSolution.getId(),
                                paperSolution.getMaterials().get(viewPager.getCurrentItem()).getId(), range);
                    }

                    @Override
                    public List<IntRange> getMarks() {
                        return QuestionMarkManager.getInstance().getMarks(1,
                                paperSolution.getId(), paperSolution.getMaterials().get(viewPager.getCurrentItem()).getId());
                    }
                });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (markHelper != null) {
                    // Clears any selection in progress on the page being left.
                    markHelper.reset();
                }
                currentPosition = position;
                updatePosition();
                if (materialSlideListener != null) {
                    materialSlideListener.onSlide(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached before setupWithViewPager so the tabs can read page titles from
        // it.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        jamCountDownView.setWatcher(new CountDownView.Watcher() {
            @Override
            public void onFinish() {
                // The timer is stopped and hidden before the listener runs.
                jamCountDownView.stop();
                jamCountDownView.setVisibility(GONE);
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }

            @Override
            public void onTick(long l) {

            }
        });
    }

    public void setPaperSolution(PaperSolution paperSolution) {
        this.paperSolution = paperSolution;
        adapter.setMaterials(paperSolution.getMaterials());
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the header from tabs to a fixed title with the position label.
     */
    public void showMaterialTitle(String text) {
        tabLayout.setVisibility(GONE);
        materialTitleContainer.setVisibility(VISIBLE);
        materialTitleView.setText(text);
        updatePosition();
    }

    /**
     * E.g. currentPosition 1 with 3 materials shows "2/3"; before a paper is set it does nothing.
     */
    public void updatePosition() {
        if (paperSolution == null) {
            return;
        }
        materialPositionView.setText((currentPosition + 1) + "/" + paperSolution.getMaterials().size());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void showCountDown() {
        jamCountDownView.setVisibility(VISIBLE);
    }

    public void hideCountDown() {
        jamCountDownView.setVisibility(GONE);
    }

    public void updateCountDown(long millis) {
        jamCountDownView.start(millis);
    }

    public void stopCountDown() {
        jamCountDownView.stop();
    }

    public void setCountDownListener(CountDownFinishListener listener) {
        countDownListener = listener;
    }

    /**
     * Indexes outside 0..count-1 are ignored, so calls made before materials arrive do nothing.
     */
    public void setCurrentMaterial(int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    public void setMaterialSlideListener(MaterialSlideListener materialSlideListener) {
        this.materialSlideListener = materialSlideListener;
    }

    public interface CountDownFinishListener {
        void onFinish();
    }

    public interface MaterialSlideListener {
        void onSlide(int position);
    }

    public interface MarkListProvider {
        List<IntRange> getMarkList(int position);
    }

    /**
     * Builds one UbbView page per material, and each page is keyed by its own root view.
     */
    class MaterialPagerAdapter extends PagerAdapter {
        private ArrayList<Material> materials = new ArrayList<Material>();
        private MarkListProvider markListProvider;

        private MaterialPagerAdapter() {
        }

        public void setMarkListProvider(MarkListProvider markListProvider) {
            this.markListProvider = markListProvider;
        }

        /**
         * Null or empty lists are ignored; otherwise materials are appended.
         */
        public void addMaterials(List<Material> materialList) {
            if (materialList == null || materialList.size() == 0) {
                return;
            }
            materials.addAll(materialList);
        }

        /**
         * Clearing first makes this a replace; with null it just empties the adapter.
         */
        public void setMaterials(List<Material> materialList) {
            materials.clear();
            addMaterials(materialList);
        }

        public Material getMaterial(int position) {
            return materials.get(position);
        }

        @Override
        public int getCount() {
            return materials.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gives material one, as a Chinese numeral.
            return "材料" + ChineseNumbers.toChinese(position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = LayoutInflater.from(container.getContext())
                    .inflate(AppResources3.layout.essay_exercise_material_item_view, null);
            UbbView content = (UbbView) root.findViewById(AppResources3.id.material_content);
            // A selectable, indented text view with the shared markHelper as delegate, so
            // selections on any page go through the same mark callbacks.
            content.setIndent(2);
            content.setTextColor(Color.parseColor("#333333"));
            content.setScrollView((ViewGroup) root.findViewById(AppResources3.id.material_scroll));
            content.setUbb(getMaterial(position).getContent());
            content.setPadding(DimenUtils.dp2px(15), DimenUtils.dp2px(15), DimenUtils.dp2px(15),
                    DimenUtils.dp2px(65));
            content.setSelectable(true);
            content.setDelegate(markHelper);
            content.setImageProcessor(new UbbImageListener());
            // Without a provider the page shows no stored marks.
            if (markListProvider != null) {
                content.setMarkList(markListProvider.getMarkList(position));
            }

            // The root is added and returned, so isViewFromObject matches by identity and
            // destroyItem can remove it.
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
