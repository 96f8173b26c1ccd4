/*
 * Renders a study-summary step of the camp report. For an unlocked step, bind inflates the study
 * layout into the content container once and fills the key point and summary. bindExpandable then
 * collapses or expands the content, bindImages fills up to three image slots, and bindNote fills
 * an existing note and its image grid. Taps on images and on the add-note and edit-note buttons
 * become ApiRequests opened through Router. The expand flag lives on the step item, so a rebind
 * restores the state the user left.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class StudyNoteStepViewHolder extends LockableStepHolder {
    /**
     * Stage id placed into the note-editor URL; it is fixed for the life of the holder.
     */
    private final int stageId;

    StudyNoteStepViewHolder(ViewGroup parent, int stageId) {
        super(parent);
        this.stageId = stageId;
    }

    @Override
    protected void bind(final CampSummary summary,
                        final CampReportStep step,
                        final Transformer<CampReportStep, Boolean> requestCallback) {
        super.bind(summary, step, requestCallback);
        ViewGroup contentContainer = itemView.findViewById(R.id.content_container);
        // Locked steps hide the container and skip all binding below, so earlier content stays in
        // place but hidden.
        contentContainer.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
        if (!step.isUnLocked()) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams()).topMargin = DensityUtils.dp2px(15f);

        ViewBinder3 viewBinder3 = new ViewBinder3(contentContainer);
        // The keypoint view doubles as a marker that the study layout was already added, so a
        // rebind reuses it instead of adding a second copy.
        TextView keypointView = viewBinder3.findView(R.id.keypoint);
        if (keypointView == null) {
            View contentView = LayoutInflater.from(contentContainer.getContext())
                    .inflate(R.layout.camp_summary_study, contentContainer, false);
            contentContainer.addView(contentView);
        }

        final String coursePrefix = summary.getCoursePrefix();
        final int exerciseId = summary.getExerciseId();
        final CampReportStep.StudySummaryStepItem item =
                (CampReportStep.StudySummaryStepItem)step.getItem();
        // Holds whether a note already exists: when true the note group is shown and the add-note
        // button hidden, and when false the reverse.
        boolean canAddNote = item.getNote() != null;
        boolean hasImages = CollectionUtils.isNotEmpty(item.getImageUrls());
        String noteContent = null;
        if (canAddNote) {
            noteContent = item.getNote().getContent();
        }
        // These visibilities assume expanded content. bindExpandable, called next, hides the note,
        // image and add-note views again when the item is collapsed, so it must run after this
        // chain.
        viewBinder3.setText(R.id.keypoint, new SpanUtils()
                        .append("考点：").setForegroundColor(Utils.getApp().getResources().getColor(R.color.fb_blue))
                        .append(item.getKeynote())
                        .create())
                .setText(R.id.summary, new SpanUtils()
                        .append("总结：").setForegroundColor(Utils.getApp().getResources().getColor(R.color.fb_blue))
                        .append(item.getSummary())
                        .create())
                .setVisibility(R.id.images_group, hasImages ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.note_group, canAddNote ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.add_note, canAddNote ? View.GONE : View.VISIBLE)
                .setOnClick(R.id.add_note, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNoteEditor(summary, item, coursePrefix, exerciseId);
                        Statistics2.logEventWithId(10013208L);
                    }
                });
        // bindImages runs whatever the expand state; a collapsed item only hides images_group, so
        // its slots are already loaded when the user expands.
        bindExpandable(step, requestCallback, viewBinder3, item);
        bindImages(contentContainer, item);
        // Without a note, the add-note button is the only note UI, so bindNote is skipped.
        if (!canAddNote) {
            return;
        }
        bindNote(viewBinder3, summary, item, noteContent);
    }

    private void bindExpandable(final CampReportStep step,
                                final Transformer<CampReportStep, Boolean> requestCallback,
                                final ViewBinder3 viewBinder3,
                                final CampReportStep.StudySummaryStepItem item) {
        // Recomputed from the item so the expand runnable applies the same visibility rules as
        // bind.
        final boolean canAddNote = item.getNote() != null;
        final boolean hasImages = CollectionUtils.isNotEmpty(item.getImageUrls());
        final Runnable expandImpl = new Runnable() {
            @Override
            public void run() {
                showExpandedContent(viewBinder3, canAddNote, hasImages);
            }
        };
        // Already-expanded items show everything at once; otherwise the summary is capped at three
        // lines and only the expand group is visible.
        if (item.isExpand()) {
            expandImpl.run();
        } else {
            TextView summaryView = viewBinder3.findView(R.id.summary);
            summaryView.setMaxLines(3);
            viewBinder3.setVisibility(R.id.note_group, View.GONE)
                    .setVisibility(R.id.images_group, View.GONE)
                    .setVisibility(R.id.add_note, View.GONE)
                    .setVisibility(R.id.expand_group, View.VISIBLE)
                    .setOnClick(R.id.expand, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is set on the item before the callback, so the host sees an
                            // expanded item and a later rebind stays expanded; the views are then
                            // updated in place without waiting for a rebind.
                            item.setExpand(true);
                            requestCallback.apply(step);
                            expandImpl.run();
                        }
                    });
        }
    }

    private static void showExpandedContent(ViewBinder3 viewBinder3, boolean hasNote,
                                     boolean hasImages) {
        viewBinder3.setVisibility(R.id.note_group, hasNote ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.images_group, hasImages ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.add_note, hasNote ? View.GONE : View.VISIBLE);
        TextView summaryView = viewBinder3.findView(R.id.summary);
        // Integer.MAX_VALUE removes the three-line cap set in the collapsed state.
        summaryView.setMaxLines(Integer.MAX_VALUE);
        viewBinder3.setVisibility(R.id.expand_group, View.GONE);
    }

    private void bindImages(final ViewGroup contentContainer,
                            final CampReportStep.StudySummaryStepItem item) {
        // With no URLs, the slots keep whatever they showed before; the caller hides images_group
        // in that case.
        if (CollectionUtils.isNotEmpty(item.getImageUrls())) {
            // The full URL list is wrapped for the viewer even though only three slots exist. For
            // example, with five URLs the slots show the first three, and tapping slot 2 opens the
            // viewer at index 2 over all five.
            final List<Image> imageList = new LinkedList();
            for (String imageUrl : item.getImageUrls()) {
                Image image = new Image();
                image.setPath(imageUrl);
                imageList.add(image);
            }
            final int[] imageViewIds = new int[] {
                    R.id.image1,
                    R.id.image2,
                    R.id.image3
            };
            for (int i = 0; i < imageViewIds.length; ++i) {
                String currentImageUrl = null;
                if (item.getImageUrls().size() > i) {
                    currentImageUrl = item.getImageUrls().get(i);
                }
                ImageView imageView = contentContainer.findViewById(imageViewIds[i]);
                // Slots past the URL count, or with an empty URL, have their bitmap and tap cleared.
                if (TextUtils.isEmpty(currentImageUrl)) {
                    imageView.setImageBitmap(null);
                    imageView.setOnClickListener(null);
                } else {
                    ImageLoader2.load(imageView, currentImageUrl);
                    // Copied into a final local so the anonymous listener captures this slot's
                    // index.
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openImageViewer(contentContainer.getContext(), finalI, imageList);
                        }
                    });
                }
            }
        }
    }

    private void bindNote(final ViewBinder3 viewBinder3,
                          final CampSummary summary,
                          final CampReportStep.StudySummaryStepItem item,
                          String noteContent) {
        // The edit click reads the prefix and exercise id from the summary at click time, not at
        // bind time.
        viewBinder3.setOnClick(R.id.edit_note, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNoteEditor(summary, item,
                                summary.getCoursePrefix(), summary.getExerciseId());
                    }
                })
                .setText(R.id.note_content, noteContent);
        List<String> noteImageList = new LinkedList();
        // Note images come from the note, resolved against the course prefix; only their paths are
        // kept for the adapter.
        for (Image noteImage : item.getNote().getImages(summary.getCoursePrefix())) {
            noteImageList.add(noteImage.getPath());
        }
        // No interceptor is passed, so every tap on a note image opens the viewer.
        bindNoteImages(viewBinder3.findView(R.id.note_images), item, noteImageList, null);
    }

    private boolean openNoteEditor(CampSummary summary,
                                   CampReportStep.StudySummaryStepItem item,
                                   String coursePrefix,
                                   int exerciseId) {
        // Locale.ROOT keeps the %d values in ASCII digits; for example, prefix "abc", stage 3 and
        // exercise 42 give "/abc/trainingCamp/note/3/42". Callers ignore the returned boolean.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format(Locale.ROOT,
                        "/%s/trainingCamp/note/%d/%d", coursePrefix, stageId, exerciseId))
                .addParam("keyPoint", item.getKeynote())
                .addParam("courseId", summary.getCourseId())
                .setType(1993)
                .build();
        return Router.getInstance()
                .open(itemView.getContext(), request);
    }

    private static void bindNoteImages(RecyclerView noteImages,
                                       CampReportStep.StudySummaryStepItem item,
                                       List<String> noteImageList,
                                       IntPairCallback<CampReportStep.StudySummaryStepItem,
                                               Integer, Boolean> interceptor) {
        // An empty list still gets a fresh adapter, so the previous bind's images are dropped from
        // the recycled grid before it is hidden.
        if (CollectionUtils.isEmpty(noteImageList)) {
            noteImages.setAdapter(new NoteImageAdapter(item, noteImageList, 0, interceptor));
            noteImages.setVisibility(View.GONE);
        } else {
            noteImages.setVisibility(View.VISIBLE);

            noteImages.setVisibility(View.VISIBLE);
            // The column count depends on the image count: one image gives one column, exactly
            // four give a 2×2 grid, and any other count gives three columns, so five images fill
            // rows of 3 and 2.
            int spanCount = 1;
            if (noteImageList.size() == 1) {
                spanCount = 1;
            } else if (noteImageList.size() == 4) {
                spanCount = 2;
            } else {
                spanCount = 3;
            }
            noteImages.setLayoutManager(new GridLayoutManager(noteImages.getContext(),
                    spanCount, GridLayoutManager.VERTICAL, false));
            int imageSize = 0;
            // A single image is shown at 166 dp; any larger set uses 80 dp cells.
            if (noteImageList.size() == 1) {
                imageSize = DensityUtils.dp2px(166f);
            } else {
                imageSize = DensityUtils.dp2px(80f);
            }
            final RecyclerView.Adapter adapter =
                    new NoteImageAdapter(item, noteImageList, imageSize, interceptor);
            noteImages.setAdapter(adapter);
        }
    }

    /**
     * Opens the image viewer at initIndex over the whole list, passing the "save" action as given.
     */
    private static void openImageViewer(Context context, int initIndex, List<Image> images) {
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/images/view")
                .addParam("initIndex", initIndex)
                .addParam("images", images)
                .addParam("action", "save")
                .build();
        Router.getInstance().open(context, request);
    }

    /**
     * Adapter for a note's image grid. It holds the URL list passed in and sizes every cell to
     * imageSize pixels. An optional interceptor can claim a tap before the viewer opens.
     */
    static class NoteImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final CampReportStep.StudySummaryStepItem item;
        private final List<String> imageUrls;
        private final IntPairCallback<CampReportStep.StudySummaryStepItem,
                Integer, Boolean> interceptor;
        private final int imageSize;

        private NoteImageAdapter(CampReportStep.StudySummaryStepItem item,
                                 List<String> images, int imageSize,
                                 IntPairCallback<CampReportStep.StudySummaryStepItem,
                                         Integer, Boolean> interceptor) {
            this.imageUrls = images;
            this.imageSize = imageSize;
            this.interceptor = interceptor;
            this.item = item;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.camp_image_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = holder.itemView.findViewById(R.id.image);
            ImageLoader2.load(imageView, imageUrls.get(position));
            // Width and height are set on every bind because cells are recycled and the cell size
            // depends on the image count.
            imageView.getLayoutParams().height = imageSize;
            imageView.getLayoutParams().width = imageSize;
            // position is the index at bind time and selects the viewer's starting image.
            holder.itemView.setOnClickListener(view -> onImageClick(position, view));
        }

        private void onImageClick(int position, View view) {
            List<Image> imageList = new LinkedList();
            for (String imageUrl : imageUrls) {
                Image image = new Image();
                image.setPath(imageUrl);
                imageList.add(image);
            }
            // If the interceptor returns true, the method stops here and the viewer is not opened.
            if (shouldIntercept(position)) {
                return;
            }
            openImageViewer(view.getContext(), position, imageList);
        }

        private boolean shouldIntercept(int position) {
            boolean shouldIntercept = false;
            // A null interceptor, or one that throws (including a null Boolean result, whose
            // unboxing throws), counts as not intercepting, so the default viewer opens.
            try {
                if (interceptor != null) {
                    shouldIntercept = interceptor.apply(item, position);
                }
            } catch (Exception e) {
                shouldIntercept = false;
            }
            return shouldIntercept;
        }

        @Override
        public int getItemCount() {
            // A null list gives zero items.
            return CollectionUtils.isEmpty(imageUrls) ? 0 : imageUrls.size();
        }
    }
}
