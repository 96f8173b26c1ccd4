package com.vallenix.android.module.book.video;

import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

/**
 * The book's video page for a question-bank course (route "/book/{tiCourse}"). Nothing in the
 * code lists a book's videos, so the page names the course it was opened for.
 */
@Route("/book/{tiCourse}")
public class BookVideoActivity extends BaseActivity {

    @PathVariable
    String tiCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.book_video_course)).setText(tiCourse);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_video;
    }
}
